/*
 * Holds one comment notification: who sent it, when, the text, a video image URL and a read flag.
 * All fields have plain getters and setters and no logic.
 */
package hk.taldazo.zheducation.net.dot.message;

/**
 * 评论消息
 */
public class CommentMessageBean {

    /**
     * The id is a String while userId is an Integer, so the two are stored and compared
     * differently.
     */
    private String id;
    /**
     * Boxed like the other numeric fields, so a missing value is null rather than 0, and unboxing
     * it would throw.
     */
    private Integer isRead;
    private Integer userId;
    private String userName;
    private String userLogo;
    /**
     * A boxed time value; its unit is not fixed by this class.
     */
    private Long addTime;
    private String content;
    private String videoLogo;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Integer getIsRead() {
        return isRead;
    }

    public void setIsRead(Integer isRead) {
        this.isRead = isRead;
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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getVideoLogo() {
        return videoLogo;
    }

    public void setVideoLogo(String videoLogo) {
        this.videoLogo = videoLogo;
    }
}
