package hk.taldazo.zheducation.net.dot.video;

public class AttentionNumBean {

    /**
     * total is a boxed Integer, so it is null until set rather than zero.
     */
    Integer total;

    public Integer getTotal() {
        return total;
    }

    public void setTotal(Integer total) {
        this.total = total;
    }
}
