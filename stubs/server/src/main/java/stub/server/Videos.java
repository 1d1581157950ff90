package stub.server;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import hk.taldazo.zheducation.net.dot.video.AtUserId;
import hk.taldazo.zheducation.net.dot.video.AttentionNumBean;
import hk.taldazo.zheducation.net.dot.video.KeywordBean;
import hk.taldazo.zheducation.net.dot.video.LabelBean;
import hk.taldazo.zheducation.net.dot.video.LableId;
import hk.taldazo.zheducation.net.dot.video.ScreenBean;
import hk.taldazo.zheducation.net.dot.video.ShareUrlBean;
import hk.taldazo.zheducation.net.dot.video.VideoBean;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Part of the stand-in for the app's server: publishing, the video feeds (recommended, followed,
 * city, a user's works, dynamic and likes, search, play history), likes, reports, deletion,
 * bullet comments, topics and the share page.
 */
final class Videos {

    static void register() {
        StubServer.post("v1/video/publish", Videos::publish);
        StubServer.post("v1/video/recommend", Videos::recommend);
        StubServer.post("v1/video/attentionNum", Videos::attentionNum);
        StubServer.post("v1/video/citywide", Videos::citywide);
        StubServer.post("v1/video/works", r -> page(r, r.state.works(owner(r))));
        StubServer.post("v1/video/dynamic", r -> page(r, r.state.dynamic(owner(r))));
        StubServer.post("v1/video/like", r -> page(r, r.state.likes(owner(r))));
        StubServer.post("v1/video/praise", Videos::praise);
        StubServer.post("v1/video/delete", Videos::delete);
        StubServer.post("v1/video/inform", Videos::inform);
        StubServer.post("v1/video/hotKeyword", Videos::hotKeyword);
        StubServer.post("v1/video/searchByKeyword", Videos::search);
        StubServer.post("v1/video/playHistory", Videos::playHistory);
        StubServer.post("v1/video/clearHistory", Videos::clearHistory);
        StubServer.post("v1/video/play", Videos::play);
        StubServer.post("v1/video/share", Videos::share);
        StubServer.post("v1/video/download", Videos::download);
        StubServer.post("v1/share/shareLink", Videos::shareLink);
        StubServer.get("v1/share/video", Videos::sharePage);
        StubServer.post("v1/video/screen", Videos::screens);
        StubServer.post("v1/video/sendScreen", Videos::sendScreen);
        StubServer.post("v1/lable/list", Videos::labels);
    }

    /** The video as viewer (null for a guest) sees it, with its counters. */
    static VideoBean bean(State s, State.Video v, State.User viewer) {
        State.User u = s.users.get(v.userId);
        VideoBean b = new VideoBean();
        b.setId(String.valueOf(v.id));
        b.setUserId(v.userId);
        b.setCreateUserId(v.userId);
        b.setUserType(u == null ? null : u.type);
        b.setUserName(u == null ? null : u.name);
        b.setUserLogo(u == null ? null : u.logo);
        b.setContent(v.content);
        b.setLogo(v.logo);
        b.setFileType(v.fileType == 0 ? null : v.fileType);
        b.setFileUrl(v.fileUrl);
        b.setDuration(v.duration);
        b.setAddTime(v.addTime);
        b.setAddress(v.address);
        b.setCityName(s.cityName(v.cityId));
        b.setLables(v.lables.stream().map(id -> State.item(s.topics, String.valueOf(id)))
                .filter(t -> t != null).map(t -> t.name).collect(Collectors.toList()));
        b.setIsDisabled(0);
        b.setIsPraise(viewer != null && v.praisedBy.contains(viewer.id) ? 1 : 0);
        b.setIsAttention(s.follows(viewer, v.userId) ? 1 : 0);
        b.setTotalPraise(v.praisedBy.size());
        b.setTotalComment((int) s.comments.stream().filter(c -> c.videoId == v.id).count());
        b.setTotalShare(v.shares);
        b.setTotalUser(v.plays);
        return b;
    }

    /** The page of videos the caller may see, as beans. */
    static List<VideoBean> page(Req r, List<State.Video> videos) {
        State.User viewer = r.userOrNull();
        List<State.Video> seen = videos.stream().filter(v -> r.state.visible(v, viewer)).collect(Collectors.toList());
        return r.page(seen).stream().map(v -> bean(r.state, v, viewer)).collect(Collectors.toList());
    }

    /** The video of the field name, or a failure. */
    static State.Video video(Req r, String name) {
        State.Video v = r.state.video(r.integer(name));
        if (v == null) {
            throw Req.fail("视频不存在");
        }
        return v;
    }

    private static Object publish(Req r) {
        State s = r.state;
        State.User me = r.user();
        if (me.type == 0) {
            throw Req.fail("请先选择身份");
        }
        if (me.type == 1 && me.audit != 3) {
            throw Req.fail("学校审核通过后才能发布");
        }
        State.Video v = new State.Video();
        v.fileType = r.integer("fileType") == null ? 0 : r.integer("fileType");
        if (v.fileType != 1 && v.fileType != 2) {
            throw Req.fail("参数有误: fileType");
        }
        v.fileUrl = uploaded(s, r.need("fileUrl", "请上传文件"));
        v.logo = r.str("logo") == null ? (v.fileType == 2 ? v.fileUrl : null) : uploaded(s, r.str("logo"));
        v.content = r.str("content");
        v.shareType = r.integer("shareType") == null ? 1 : r.integer("shareType");
        if (v.shareType == 2) {
            v.shareSchoolId = r.need("shareSchoolId", "请选择学校");
            if (!s.mySchools(me).contains(v.shareSchoolId)) {
                throw Req.fail("您不是该学校成员");
            }
        } else if (v.shareType == 3) {
            v.shareClassId = r.need("shareClassId", "请选择班级");
            State.Clazz c = s.clazz(v.shareClassId);
            if (c == null || !s.inClass(c, me)) {
                throw Req.fail("您不是该班级成员");
            }
        } else if (v.shareType != 1) {
            throw Req.fail("参数有误: shareType");
        }
        v.shareReclassify = r.integer("shareReclassify");
        Gson gson = new Gson();
        try {
            if (r.str("atList") != null) {
                for (AtUserId at : gson.fromJson(r.str("atList"), AtUserId[].class)) {
                    v.atList.add(s.user(at.getAtUserId() == null ? null : Integer.valueOf(at.getAtUserId())).id);
                }
            }
            if (r.str("lables") != null) {
                for (LableId l : gson.fromJson(r.str("lables"), LableId[].class)) {
                    if (State.item(s.topics, String.valueOf(l.getLableId())) == null) {
                        throw Req.fail("话题不存在");
                    }
                    v.lables.add(l.getLableId());
                }
            }
            if (r.str("longitude") != null && r.str("latitude") != null) {
                v.longitude = Double.valueOf(r.str("longitude"));
                v.latitude = Double.valueOf(r.str("latitude"));
                v.cityId = s.nearestCity(v.longitude, v.latitude).id;
            }
        } catch (JsonParseException | IllegalStateException | NumberFormatException e) {
            throw Req.fail("参数有误");
        }
        v.address = r.str("address");
        v.duration = r.integer("videoTime") == null ? 0 : r.integer("videoTime");
        v.fileSize = r.str("fileSize");
        v.id = s.newId();
        v.userId = me.id;
        v.addTime = System.currentTimeMillis();
        s.videos.add(v);
        for (Integer at : v.atList) {
            s.notify(State.NOTICE_SYSTEM, at, me.id, v.id, "有人@了你", me.name + " 在作品中@了你");
        }
        return bean(s, v, me);
    }

    /** A URL the server handed out for an uploaded (or bundled) file, else a failure. */
    private static String uploaded(State s, String url) {
        String name = url.startsWith(s.base + "files/") ? url.substring((s.base + "files/").length()) : null;
        if (name == null || !s.files.containsKey(name) && State.resource("files/" + name) == null) {
            throw Req.fail("文件不存在，请重新上传");
        }
        return url;
    }

    /** type 1: every video the caller may see; type 2: those of the users the caller follows. */
    private static Object recommend(Req r) {
        Integer type = r.integer("type");
        if (type == null || type == 1) {
            return page(r, r.state.newest(v -> true));
        }
        if (type == 2) {
            List<Integer> following = r.state.following(r.user().id);
            return page(r, r.state.newest(v -> following.contains(v.userId)));
        }
        throw Req.fail("参数有误: type");
    }

    /** How many videos of followed users are newer than firstVideoId (all of them without it). */
    private static Object attentionNum(Req r) {
        State s = r.state;
        State.User me = r.user();
        State.Video first = s.video(r.integer("firstVideoId"));
        List<Integer> following = s.following(me.id);
        AttentionNumBean b = new AttentionNumBean();
        b.setTotal((int) s.videos.stream().filter(v -> following.contains(v.userId) && s.visible(v, me)
                && (first == null || v.addTime > first.addTime)).count());
        return b;
    }

    /** The videos of a city, newest first, each with its distance from the point given. */
    private static Object citywide(Req r) {
        String cityId = r.need("cityId", "请选择城市");
        if (r.state.city(cityId) == null) {
            throw Req.fail("城市不存在");
        }
        Double lng;
        Double lat;
        try {
            lng = r.str("longitude") == null ? null : Double.valueOf(r.str("longitude"));
            lat = r.str("latitude") == null ? null : Double.valueOf(r.str("latitude"));
        } catch (NumberFormatException e) {
            throw Req.fail("参数有误: 经纬度");
        }
        List<State.Video> videos = r.state.newest(v -> cityId.equals(v.cityId));
        List<VideoBean> out = page(r, videos);
        for (VideoBean b : out) {
            State.Video v = r.state.video(Integer.valueOf(b.getId()));
            if (lng != null && lat != null && v.longitude != null && v.latitude != null) {
                b.setDistance(String.format("%.1fkm", State.distanceKm(lng, lat, v.longitude, v.latitude)));
            }
        }
        return out;
    }

    /** The user of userId, else the caller. */
    private static int owner(Req r) {
        return r.integer("userId") != null ? r.state.user(r.integer("userId")).id : r.user().id;
    }

    /** type "1" likes, "2" unlikes; a new like tells the owner. */
    private static Object praise(Req r) {
        State.User me = r.user();
        State.Video v = video(r, "videoId");
        String type = r.need("type", "参数有误: type");
        if (type.equals("1")) {
            if (v.praisedBy.add(me.id) && v.userId != me.id) {
                r.state.notify(State.NOTICE_PRAISE, v.userId, me.id, v.id, "点赞", "赞了你的作品");
            }
        } else if (type.equals("2")) {
            v.praisedBy.remove(me.id);
        } else {
            throw Req.fail("参数有误: type");
        }
        return null;
    }

    private static Object delete(Req r) {
        State s = r.state;
        State.Video v = video(r, "id");
        if (v.userId != r.user().id) {
            throw Req.fail("只能删除自己的作品");
        }
        s.videos.remove(v);
        s.comments.removeIf(c -> c.videoId == v.id);
        s.screens.removeIf(c -> c.videoId == v.id);
        return null;
    }

    private static Object inform(Req r) {
        State.Video v = video(r, "videoId");
        Integer type = r.integer("type");
        if (type == null || type < 1 || type > 5) {
            throw Req.fail("请选择举报类型");
        }
        State.Mark m = new State.Mark();
        m.userId = r.userOrNull() == null ? null : r.userOrNull().id;
        m.targetId = v.id;
        m.value = type;
        m.addTime = System.currentTimeMillis();
        r.state.informs.add(m);
        return null;
    }

    /** The ten keywords searched most often. */
    private static Object hotKeyword(Req r) {
        return r.state.keywords.entrySet().stream()
                .sorted(Map.Entry.<String, Integer>comparingByValue().reversed()).limit(10).map(e -> {
                    KeywordBean b = new KeywordBean();
                    b.setKeyword(e.getKey());
                    return b;
                }).collect(Collectors.toList());
    }

    /** Videos whose content or author name contains the keyword; the keyword is counted. */
    private static Object search(Req r) {
        State s = r.state;
        String key = r.need("keyword", "请输入搜索内容");
        if (r.integer("pageNo") == null || r.integer("pageNo") == 1) {
            s.keywords.merge(key, 1, Integer::sum);
        }
        String k = key.toLowerCase();
        return page(r, s.newest(v -> v.content != null && v.content.toLowerCase().contains(k)
                || s.users.containsKey(v.userId) && s.users.get(v.userId).name != null
                && s.users.get(v.userId).name.toLowerCase().contains(k)));
    }

    /** The caller's played videos, last played first. */
    private static Object playHistory(Req r) {
        State s = r.state;
        State.User me = r.user();
        List<Map.Entry<Integer, Long>> played = new ArrayList<>(s.history.getOrDefault(me.id, new LinkedHashMap<>()).entrySet());
        played.sort(Map.Entry.<Integer, Long>comparingByValue().reversed());
        List<VideoBean> out = new ArrayList<>();
        for (Map.Entry<Integer, Long> e : played) {
            State.Video v = s.video(e.getKey());
            if (v != null && s.visible(v, me)) {
                VideoBean b = bean(s, v, me);
                b.setPlayDateTime(e.getValue());
                out.add(b);
            }
        }
        return r.page(out);
    }

    /** Counts a play, and puts it in the caller's history. */
    private static Object play(Req r) {
        State.Video v = video(r, "videoId");
        v.plays++;
        State.User me = r.userOrNull();
        if (me != null) {
            r.state.history.computeIfAbsent(me.id, k -> new LinkedHashMap<>()).put(v.id, System.currentTimeMillis());
        }
        return null;
    }

    private static Object clearHistory(Req r) {
        r.state.history.remove(r.user().id);
        return null;
    }

    private static Object share(Req r) {
        video(r, "videoId").shares++;
        return null;
    }

    private static Object download(Req r) {
        video(r, "videoId").downloads++;
        return null;
    }

    private static Object shareLink(Req r) {
        State.Video v = video(r, "videoId");
        if (!r.state.visible(v, r.userOrNull())) {
            throw Req.fail("视频不存在");
        }
        ShareUrlBean b = new ShareUrlBean();
        b.setUrl(r.state.url("v1/share/video?id=" + v.id));
        return b;
    }

    /** The page a shared link opens: the video or picture with its author and text. */
    private static Object sharePage(Req r) {
        State.Video v = r.state.video(r.integer("id"));
        if (v == null || v.shareType != 1) {
            return Pages.page(404, "作品不存在", "<p>该作品不存在或已删除。</p>");
        }
        State.User u = r.state.users.get(v.userId);
        String media = v.fileType == 1
                ? "<video src=\"" + v.fileUrl + "\" poster=\"" + v.logo + "\" controls style=\"width:100%\"></video>"
                : "<img src=\"" + v.fileUrl + "\" style=\"width:100%\">";
        return Pages.page(200, (u == null ? "" : html(u.name)) + "的作品", media + "<p>" + html(v.content) + "</p>"
                + "<p><a href=\"" + r.state.url("v1/share/download") + "\">下载应用，观看更多</a></p>");
    }

    private static String html(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** The bullet comments of a video from timePoint on, in playing order. */
    private static Object screens(Req r) {
        State s = r.state;
        State.Video v = video(r, "videoId");
        long from = r.integer("timePoint") == null ? 0 : r.integer("timePoint");
        return s.screens.stream().filter(c -> c.videoId == v.id && c.timePoint >= from)
                .sorted(Comparator.comparingLong((State.Screen c) -> c.timePoint).thenComparingLong(c -> c.addTime))
                .map(c -> {
                    ScreenBean b = new ScreenBean();
                    b.setContent(c.content);
                    State.User u = s.users.get(c.userId);
                    b.setUserLogo(u == null ? null : u.logo);
                    return b;
                }).collect(Collectors.toList());
    }

    private static Object sendScreen(Req r) {
        State.User me = r.user();
        State.Screen c = new State.Screen();
        c.videoId = video(r, "videoId").id;
        c.userId = me.id;
        c.content = r.need("content", "请输入弹幕内容");
        c.timePoint = r.integer("timePoint") == null ? 0 : Math.max(0, r.integer("timePoint"));
        c.addTime = System.currentTimeMillis();
        r.state.screens.add(c);
        return null;
    }

    private static Object labels(Req r) {
        return r.state.topics.stream().map(t -> {
            LabelBean b = new LabelBean();
            b.setId(Integer.valueOf(t.id));
            b.setName(t.name);
            return b;
        }).collect(Collectors.toList());
    }
}
