/*
 * Wraps one Integer lableId. The no-argument constructor leaves it null, while the other
 * constructor assigns it directly.
 */
package hk.taldazo.zheducation.net.dot.video;

public class LableId {
    public LableId() {

    }

    public LableId(Integer lableId) {
        this.lableId = lableId;
    }

    Integer lableId;

    public Integer getLableId() {
        return lableId;
    }

    public void setLableId(Integer lableId) {
        this.lableId = lableId;
    }
}
