/*
 * Holds one reply with the same id, author, time, text and praise fields as CommentDetailBean. It
 * has no nested list and no expand flag, so a reply cannot carry replies of its own, and nesting
 * stops at this level.
 */
package hk.taldazo.zheducation.net.dot.video;

/**
 * 评论的回复
 */
public class ReplyDetailBean {

    private int id;
    private String userName;
    private String userLogo;
    /**
     * A boxed Long: null when unset, and unboxing a null into a long throws NullPointerException.
     */
    private Long addTime;
    private String content;
    /**
     * Primitive ints here and in isPraise read 0 when unset, never null.
     */
    private int praiseNum;
    private int isPraise;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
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

    public int getPraiseNum() {
        return praiseNum;
    }

    public void setPraiseNum(int praiseNum) {
        this.praiseNum = praiseNum;
    }

    public int getIsPraise() {
        return isPraise;
    }

    public void setIsPraise(int isPraise) {
        this.isPraise = isPraise;
    }
}
