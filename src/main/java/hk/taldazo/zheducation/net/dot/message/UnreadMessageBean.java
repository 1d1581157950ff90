/*
 * Holds four unread counts, for system, praise, comment and course messages. As primitive ints,
 * each reads 0 when never set and is never null. Nothing here sums or checks them, so negative
 * values pass through unchanged.
 */
package hk.taldazo.zheducation.net.dot.message;

/**
 * 未读消息数
 */
public class UnreadMessageBean {

    private int system;
    private int praise;
    private int comment;
    private int course;

    public int getSystem() {
        return system;
    }

    public void setSystem(int system) {
        this.system = system;
    }

    public int getPraise() {
        return praise;
    }

    public void setPraise(int praise) {
        this.praise = praise;
    }

    public int getComment() {
        return comment;
    }

    public void setComment(int comment) {
        this.comment = comment;
    }

    public int getCourse() {
        return course;
    }

    public void setCourse(int course) {
        this.course = course;
    }
}
