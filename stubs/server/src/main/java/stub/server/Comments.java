/*
 * Maps comment request paths to handlers that share r.state; list and add first pass through
 * visibleVideo, which checks that the caller may see the video. Replies are comments whose
 * parentId names a top comment, so list counts them in the total but nests them under that
 * comment; likes are the user ids in each comment's praisedBy.
 */
package stub.server;

import hk.taldazo.zheducation.net.dot.video.CommentDetailBean;
import hk.taldazo.zheducation.net.dot.video.CommentListResultBean;
import hk.taldazo.zheducation.net.dot.video.ReplyDetailBean;

import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Part of the stand-in for the app's server: the comments of a video, replies to them (one level:
 * a reply to a reply answers its top comment) and likes of comments.
 */
final class Comments {

    static void register() {
        StubServer.post("v1/comment/list", Comments::list);
        StubServer.post("v1/comment/addComment", Comments::add);
        StubServer.post("v1/comment/praise", Comments::praise);
    }

    /** A page of top comments, newest first, each with its replies oldest first; total counts replies too. */
    private static Object list(Req r) {
        State s = r.state;
        State.User me = r.userOrNull();
        State.Video v = visibleVideo(r);
        List<State.Comment> all = s.comments.stream().filter(c -> c.videoId == v.id).collect(Collectors.toList());
        List<State.Comment> top = all.stream().filter(c -> c.parentId == null)
                .sorted(Comparator.comparingLong((State.Comment c) -> c.addTime).reversed()).collect(Collectors.toList());
        CommentListResultBean b = new CommentListResultBean();
        b.setTotal(all.size());
        b.setList(r.page(top).stream().map(c -> {
            CommentDetailBean d = new CommentDetailBean();
            State.User u = s.users.get(c.userId);
            d.setId(c.id);
            d.setUserName(u == null ? null : u.name);
            d.setUserLogo(u == null ? null : u.logo);
            d.setAddTime(c.addTime);
            d.setContent(c.content);
            d.setPraiseNum(c.praisedBy.size());
            d.setIsPraise(me != null && c.praisedBy.contains(me.id) ? 1 : 0);
            d.setCommentList(all.stream().filter(x -> x.parentId != null && x.parentId == c.id).map(x -> {
                ReplyDetailBean rb = new ReplyDetailBean();
                State.User xu = s.users.get(x.userId);
                rb.setId(x.id);
                rb.setUserName(xu == null ? null : xu.name);
                rb.setUserLogo(xu == null ? null : xu.logo);
                rb.setAddTime(x.addTime);
                rb.setContent(x.content);
                rb.setPraiseNum(x.praisedBy.size());
                rb.setIsPraise(me != null && x.praisedBy.contains(me.id) ? 1 : 0);
                return rb;
            }).collect(Collectors.toList()));
            return d;
        }).collect(Collectors.toList()));
        return b;
    }

    /** A comment, or a reply when commentId is given; the video's owner and the one answered are told. */
    private static Object add(Req r) {
        State s = r.state;
        State.User me = r.user();
        if (me.type == 0) {
            throw Req.fail("请先选择身份");
        }
        State.Video v = visibleVideo(r);
        State.Comment c = new State.Comment();
        c.content = r.need("content", "请输入评论内容");
        if (r.str("commentId") != null) {
            State.Comment to = s.comment(r.integer("commentId"));
            if (to == null || to.videoId != v.id) {
                throw Req.fail("评论不存在");
            }
            c.parentId = to.parentId != null ? to.parentId : to.id;
            if (to.userId != me.id && to.userId != v.userId) {
                s.notify(State.NOTICE_COMMENT, to.userId, me.id, v.id, "回复", c.content);
            }
        }
        c.id = s.newId();
        c.videoId = v.id;
        c.userId = me.id;
        c.addTime = System.currentTimeMillis();
        s.comments.add(c);
        if (v.userId != me.id) {
            s.notify(State.NOTICE_COMMENT, v.userId, me.id, v.id, "评论", c.content);
        }
        return null;
    }

    /** type 1 likes a comment, 2 unlikes it. */
    private static Object praise(Req r) {
        State.User me = r.user();
        State.Comment c = r.state.comment(r.integer("commentId"));
        if (c == null) {
            throw Req.fail("评论不存在");
        }
        Integer type = r.integer("type");
        if (type == null || type != 1 && type != 2) {
            throw Req.fail("参数有误: type");
        }
        if (type == 1) {
            c.praisedBy.add(me.id);
        } else {
            c.praisedBy.remove(me.id);
        }
        return null;
    }

    private static State.Video visibleVideo(Req r) {
        State.Video v = Videos.video(r, "videoId");
        if (!r.state.visible(v, r.userOrNull())) {
            throw Req.fail("无权查看该作品");
        }
        return v;
    }
}
