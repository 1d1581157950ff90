/*
 * Holds one private message: its user ids, user name and logo, time, a content type code, text
 * content and a file URL. It has no logic.
 */
package hk.taldazo.zheducation.net.dot.message;

/**
 * 私信
 */
public class FriendMessageBean {

    /**
     * Two user ids are kept, sponsorUserId and userId, and both are boxed, so either may be null.
     * Which one is the other party is not decided here.
     */
    private Integer sponsorUserId;
    private Integer userId;
    private String userName;
    private String userLogo;
    private Long addTime;
    /**
     * A primitive int, so an absent value reads as 0. The codes it takes are not interpreted in
     * this class.
     */
    private int contentType;
    private String content;
    private String fileUrl;

    public Integer getSponsorUserId() {
        return sponsorUserId;
    }

    public void setSponsorUserId(Integer sponsorUserId) {
        this.sponsorUserId = sponsorUserId;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserLogo() {
        return userLogo;
    }

    public void setUserLogo(String userLogo) {
        this.userLogo = userLogo;
    }

    public Long getAddTime() {
        return addTime;
    }

    public void setAddTime(Long addTime) {
        this.addTime = addTime;
    }

    public int getContentType() {
        return contentType;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }
}
