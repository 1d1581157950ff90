package stub.server;

import hk.taldazo.zheducation.net.dot.message.CommentMessageBean;
import hk.taldazo.zheducation.net.dot.message.FriendMessageBean;
import hk.taldazo.zheducation.net.dot.message.GoodMessageBean;
import hk.taldazo.zheducation.net.dot.message.SystemMessageBean;
import hk.taldazo.zheducation.net.dot.message.UnreadMessageBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Part of the stand-in for the app's server: notifications (system, praise, comment, course;
 * written by the actions that cause them, see {@link State#notify}) and private messages.
 */
final class Messages {

    static void register() {
        StubServer.post("v1/notification/unreadNum", Messages::unreadNum);
        StubServer.post("v1/notification/systemMessageList", Messages::systemMessageList);
        StubServer.post("v1/notification/commentMessageList", Messages::commentMessageList);
        StubServer.post("v1/notification/praiseMessageList", Messages::praiseMessageList);
        StubServer.post("v1/notification/readMessage", Messages::readMessage);
        StubServer.post("v1/notification/privateMessageUsers", Messages::privateMessageUsers);
        StubServer.post("v1/notification/privateMessageList", Messages::privateMessageList);
        StubServer.post("v1/notification/sendPrivateMessage", Messages::sendPrivateMessage);
        StubServer.post("v1/notification/readUser", Messages::readUser);
    }

    private static Object unreadNum(Req r) {
        State.User me = r.user();
        UnreadMessageBean b = new UnreadMessageBean();
        b.setSystem(unread(r.state, me, State.NOTICE_SYSTEM));
        b.setPraise(unread(r.state, me, State.NOTICE_PRAISE));
        b.setComment(unread(r.state, me, State.NOTICE_COMMENT));
        b.setCourse(unread(r.state, me, State.NOTICE_COURSE));
        return b;
    }

    /** type NOTICE_SYSTEM (default) or NOTICE_COURSE; these carry no id, so listing reads them. */
    private static Object systemMessageList(Req r) {
        Integer type = r.integer("type");
        List<State.Notice> page = r.page(notices(r, type == null ? State.NOTICE_SYSTEM : type));
        List<SystemMessageBean> out = new ArrayList<>();
        for (State.Notice n : page) {
            n.read = true;
            SystemMessageBean b = new SystemMessageBean();
            b.setTitle(n.title);
            b.setContent(n.content);
            b.setAddTime(n.addTime);
            out.add(b);
        }
        return out;
    }

    private static Object commentMessageList(Req r) {
        State s = r.state;
        return r.page(notices(r, State.NOTICE_COMMENT)).stream().map(n -> {
            CommentMessageBean b = new CommentMessageBean();
            State.User from = n.fromUserId == null ? null : s.users.get(n.fromUserId);
            State.Video v = s.video(n.videoId);
            b.setId(String.valueOf(n.id));
            b.setIsRead(n.read ? 1 : 0);
            b.setUserId(n.fromUserId);
            b.setUserName(from == null ? null : from.name);
            b.setUserLogo(from == null ? null : from.logo);
            b.setAddTime(n.addTime);
            b.setContent(n.content);
            b.setVideoLogo(v == null ? null : v.logo);
            return b;
        }).collect(Collectors.toList());
    }

    private static Object praiseMessageList(Req r) {
        State s = r.state;
        return r.page(notices(r, State.NOTICE_PRAISE)).stream().map(n -> {
            GoodMessageBean b = new GoodMessageBean();
            State.User from = n.fromUserId == null ? null : s.users.get(n.fromUserId);
            State.Video v = s.video(n.videoId);
            b.setId(String.valueOf(n.id));
            b.setIsRead(n.read ? 1 : 0);
            b.setUserId(n.fromUserId);
            b.setUserName(from == null ? null : from.name);
            b.setUserLogo(from == null ? null : from.logo);
            b.setAddTime(n.addTime);
            b.setContent(n.content);
            b.setVideoLogo(v == null ? null : v.logo);
            return b;
        }).collect(Collectors.toList());
    }

    private static Object readMessage(Req r) {
        State.User me = r.user();
        String id = r.need("id", "消息不存在");
        State.Notice n = r.state.notices.stream()
                .filter(x -> x.toUserId == me.id && String.valueOf(x.id).equals(id)).findFirst()
                .orElseThrow(() -> Req.fail("消息不存在"));
        n.read = true;
        return null;
    }

    /** One entry per conversation, with the other user and the latest message, newest first. */
    private static Object privateMessageUsers(Req r) {
        State s = r.state;
        State.User me = r.user();
        Map<Integer, State.Letter> latest = new LinkedHashMap<>();
        for (int i = s.letters.size() - 1; i >= 0; i--) {
            State.Letter l = s.letters.get(i);
            if (l.fromUserId == me.id || l.toUserId == me.id) {
                latest.putIfAbsent(l.fromUserId == me.id ? l.toUserId : l.fromUserId, l);
            }
        }
        List<FriendMessageBean> out = new ArrayList<>();
        for (Map.Entry<Integer, State.Letter> e : latest.entrySet()) {
            FriendMessageBean b = bean(e.getValue());
            State.User other = s.users.get(e.getKey());
            b.setUserId(other.id);
            b.setUserName(other.name);
            b.setUserLogo(other.logo);
            out.add(b);
        }
        return r.page(out);
    }

    /** The conversation with userId, newest first. */
    private static Object privateMessageList(Req r) {
        State s = r.state;
        State.User me = r.user();
        int other = s.user(r.integer("userId")).id;
        List<State.Letter> all = s.letters.stream()
                .filter(l -> l.fromUserId == me.id && l.toUserId == other || l.fromUserId == other && l.toUserId == me.id)
                .collect(Collectors.toList());
        Collections.reverse(all); // newest first: page 1 holds the latest messages
        return r.page(all).stream().map(l -> {
            FriendMessageBean b = bean(l);
            State.User from = s.users.get(l.fromUserId);
            b.setUserName(from.name);
            b.setUserLogo(from.logo);
            return b;
        }).collect(Collectors.toList());
    }

    private static Object sendPrivateMessage(Req r) {
        State s = r.state;
        State.User me = r.user();
        State.User to = s.user(r.integer("userId"));
        if (to.id == me.id) {
            throw Req.fail("不能给自己发私信");
        }
        State.Letter l = new State.Letter();
        l.contentType = r.integer("contentType") == null ? 1 : r.integer("contentType");
        if (l.contentType == 1) {
            l.content = r.need("content", "请输入内容");
        } else if (l.contentType == 2 || l.contentType == 3) {
            l.fileUrl = r.need("fileUrl", "请选择图片");
            l.content = r.str("content");
        } else {
            throw Req.fail("参数有误: contentType");
        }
        l.id = s.newId();
        l.fromUserId = me.id;
        l.toUserId = to.id;
        l.fileId = r.str("fileId");
        l.addTime = System.currentTimeMillis();
        s.letters.add(l);
        return null;
    }

    private static Object readUser(Req r) {
        State.User me = r.user();
        int from = r.state.user(r.integer("userId")).id;
        r.state.letters.stream().filter(l -> l.fromUserId == from && l.toUserId == me.id).forEach(l -> l.read = true);
        return null;
    }

    private static FriendMessageBean bean(State.Letter l) {
        FriendMessageBean b = new FriendMessageBean();
        b.setSponsorUserId(l.fromUserId);
        b.setUserId(l.toUserId);
        b.setAddTime(l.addTime);
        b.setContentType(l.contentType);
        b.setContent(l.content);
        b.setFileUrl(l.fileUrl);
        return b;
    }

    /** The caller's notifications of a type, newest first. */
    private static List<State.Notice> notices(Req r, int type) {
        State.User me = r.user();
        List<State.Notice> out = new ArrayList<>();
        for (int i = r.state.notices.size() - 1; i >= 0; i--) {
            State.Notice n = r.state.notices.get(i);
            if (n.toUserId == me.id && n.type == type) {
                out.add(n);
            }
        }
        return out;
    }

    private static int unread(State s, State.User me, int type) {
        return (int) s.notices.stream().filter(n -> n.toUserId == me.id && n.type == type && !n.read).count();
    }
}
