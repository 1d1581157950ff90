/*
 * Wraps a single user ID string, given at construction and changeable later through its setter.
 */
package hk.taldazo.zheducation.net.dot.video;

/**
 * @的用户
 */
public class AtUserId {

    private String atUserId;

    public AtUserId(String atUserId) {
        this.atUserId = atUserId;
    }

    public String getAtUserId() {
        return atUserId;
    }

    public void setAtUserId(String atUserId) {
        this.atUserId = atUserId;
    }
}
