package stub.server;

import hk.taldazo.zheducation.net.dot.my.UserCompleteInfoBean;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * Part of the stand-in for the app's server: following and unfollowing, the lists of followed
 * users, friends (mutual follows) and fans, recommendations and the user search.
 */
final class Follows {

    static void register() {
        StubServer.post("v1/user/attention", Follows::attention);
        StubServer.post("v1/user/attentionList", Follows::attentionList);
        StubServer.post("v1/user/fansList", Follows::fansList);
        StubServer.post("v1/user/recommend", Follows::recommend);
        StubServer.post("v1/user/excludeRecommend", Follows::excludeRecommend);
        StubServer.post("v1/user/list", Follows::search);
        StubServer.post("v1/user/cityWideRecommend", Follows::cityWideRecommend);
    }

    /** type 1 follows, 2 unfollows; a new follower is told by a system notification. */
    private static Object attention(Req r) {
        State s = r.state;
        State.User me = r.user();
        State.User other = s.user(r.integer("attentionUserId"));
        Integer type = r.integer("type");
        if (other.id == me.id) {
            throw Req.fail("不能关注自己");
        }
        if (type == null || type == 1) {
            if (!s.follows(me, other.id)) {
                State.Follow f = new State.Follow();
                f.userId = me.id;
                f.attentionUserId = other.id;
                f.addTime = System.currentTimeMillis();
                s.follows.add(f);
                s.notify(State.NOTICE_SYSTEM, other.id, me.id, null, "新增粉丝", me.name + " 关注了你");
            }
        } else if (type == 2) {
            s.follows.removeIf(f -> f.userId == me.id && f.attentionUserId == other.id);
        } else {
            throw Req.fail("参数有误: type");
        }
        return null;
    }

    /** type 1 the users userId (default: the caller) follows, 2 the friends (mutual follows). */
    private static Object attentionList(Req r) {
        State s = r.state;
        State.User viewer = r.userOrNull();
        int uid = r.integer("userId") != null ? s.user(r.integer("userId")).id : r.user().id;
        Integer type = r.integer("type");
        List<Integer> ids = s.following(uid);
        if (type != null && type == 2) {
            List<Integer> fans = s.fans(uid);
            ids.removeIf(id -> !fans.contains(id));
        }
        return list(r, ids, u -> named(u, r.str("name")), viewer);
    }

    private static Object fansList(Req r) {
        State s = r.state;
        int uid = r.integer("userId") != null ? s.user(r.integer("userId")).id : r.user().id;
        return list(r, s.fans(uid), u -> named(u, r.str("name")), r.userOrNull());
    }

    /** People with a role whom the caller neither follows nor excluded, most followed first. */
    private static Object recommend(Req r) {
        State.User me = r.user();
        return list(r, suggestions(r.state, me, null), u -> named(u, r.str("name")), me);
    }

    private static Object excludeRecommend(Req r) {
        State.User me = r.user();
        r.state.excluded(me.id).add(r.state.user(r.integer("excludUserId")).id);
        return null;
    }

    private static Object search(Req r) {
        State.User me = r.userOrNull();
        String key = r.need("keyword", "请输入搜索内容");
        List<Integer> ids = r.state.users.values().stream()
                .filter(u -> u.type != 0 && (me == null || u.id != me.id) && (named(u, key) || u.mobile != null && u.mobile.contains(key)))
                .map(u -> u.id).collect(Collectors.toList());
        return list(r, ids, u -> true, me);
    }

    /** Suggestions in one city (cityId, if given), most followed first: teachers for a parent, parents for a
     *  teacher, all users for a school. */
    private static Object cityWideRecommend(Req r) {
        State.User me = r.userOrNull();
        int wanted = me == null ? 0 : me.type == 3 ? 2 : me.type == 2 ? 3 : 0;
        return list(r, suggestions(r.state, me, r.str("cityId")), u -> wanted == 0 || u.type == wanted, me);
    }

    private static List<Integer> suggestions(State s, State.User me, String cityId) {
        return s.users.values().stream()
                .filter(u -> u.type != 0 && (me == null || u.id != me.id && !s.follows(me, u.id) && !s.excluded(me.id).contains(u.id)))
                .filter(u -> cityId == null || cityId.equals(u.cityId))
                .sorted(Comparator.comparingInt((State.User u) -> -s.fans(u.id).size()))
                .map(u -> u.id).collect(Collectors.toList());
    }

    private static boolean named(State.User u, String key) {
        return key == null || u.name != null && u.name.contains(key);
    }

    private static List<UserCompleteInfoBean> list(Req r, List<Integer> ids, Predicate<State.User> which, State.User viewer) {
        List<State.User> users = new ArrayList<>();
        for (Integer id : ids) {
            State.User u = r.state.users.get(id);
            if (u != null && which.test(u)) {
                users.add(u);
            }
        }
        return r.page(users).stream().map(u -> Profiles.complete(r.state, u, viewer)).collect(Collectors.toList());
    }
}
