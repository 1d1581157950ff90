/*
 * Holds one comment: its id, author name and logo, time added, text, a praise count and an
 * isPraise int, with its replies as a list of ReplyDetailBean. An expand flag sits beside these
 * data fields and is read and set through isExpand and setExpand. Unlike VideoBean, it does not
 * implement Serializable.
 */
package hk.taldazo.zheducation.net.dot.video;

import java.util.List;

/**
 * 视频评论及其回复
 */
public class CommentDetailBean {

    private int id;
    private String userName;
    private String userLogo;
    /**
     * A boxed Long, so it can be null when unset, and unboxing a null into a long throws
     * NullPointerException.
     */
    private Long addTime;
    private String content;
    private int praiseNum;
    private int isPraise;
    /**
     * Null until set, so iterating it without a check throws NullPointerException.
     */
    private List<ReplyDetailBean> commentList;
    /**
     * A primitive boolean, false on a new instance until setExpand(true) is called.
     */
    private boolean expand;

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

    public List<ReplyDetailBean> getCommentList() {
        return commentList;
    }

    public void setCommentList(List<ReplyDetailBean> commentList) {
        this.commentList = commentList;
    }

    public boolean isExpand() {
        return expand;
    }

    public void setExpand(boolean expand) {
        this.expand = expand;
    }
}
