package hk.taldazo.zheducation.net.dot.video;

public class LableId {
    /**
     * The no-arg form leaves lableId null; the other constructor sets it directly.
     */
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
