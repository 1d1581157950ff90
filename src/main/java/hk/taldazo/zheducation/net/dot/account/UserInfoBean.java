/*
 * Holds the signed-in user's profile fields as getter and setter pairs. It is Serializable, so it
 * can travel whole inside an Intent or Bundle.
 */
package hk.taldazo.zheducation.net.dot.account;

import java.io.Serializable;

/**
 * 登录用户信息
 */
public class UserInfoBean implements Serializable {

    /**
     * Boxed, so it stays null when absent. Callers that unbox it see a NullPointerException, and
     * string keys built from it see "null", e.g. "local_video_" plus a null id gives
     * "local_video_null".
     */
    private Integer userId;
    private String name;
    private String logo;
    private String description;
    private Integer type;
    private int audit;

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public int getAudit() {
        return audit;
    }

    public void setAudit(int audit) {
        this.audit = audit;
    }
}
