/*
 * Pairs one list of CommentDetailBean with an int total; the total is stored separately, so it
 * need not equal the list's size.
 */
package hk.taldazo.zheducation.net.dot.video;

import java.util.List;

/**
 * 一页视频评论及评论总数
 */
public class CommentListResultBean {

    private List<CommentDetailBean> list;
    private int total;

    public List<CommentDetailBean> getList() {
        return list;
    }

    public void setList(List<CommentDetailBean> list) {
        this.list = list;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
