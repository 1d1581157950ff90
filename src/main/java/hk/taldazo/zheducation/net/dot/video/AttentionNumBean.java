/*
 * Wraps a single Integer total, which stays null until it is set.
 */
package hk.taldazo.zheducation.net.dot.video;

public class AttentionNumBean {

    Integer total;

    public Integer getTotal() {
        return total;
    }

    public void setTotal(Integer total) {
        this.total = total;
    }
}
