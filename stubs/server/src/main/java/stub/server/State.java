package stub.server;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Part of the stand-in for the app's server: everything it knows, in memory. Reference data,
 * seeded users and videos come from the data file stub-server/data.json (a class-path resource,
 * else found under stubs/server/src/main/resources or src/main/resources of the working
 * directory); all the rest is built by requests. Guarded by the server: one request at a time.
 */
public final class State {

    public static final int NOTICE_SYSTEM = 1;
    public static final int NOTICE_PRAISE = 2;
    public static final int NOTICE_COMMENT = 3;
    public static final int NOTICE_COURSE = 4;

    public static final class Province {
        public String id;
        public String name;
    }

    public static final class City {
        public String id;
        public String name;
        public String provinceId;
        public String py;
        public String pysmall;
        public boolean hot;
        public double lng;
        public double lat;
    }

    public static final class County {
        public String id;
        public String cityId;
        public String name;
    }

    /** A grade, subject, textbook version or topic. */
    public static final class Item {
        public String id;
        public String name;
    }

    public static final class Version {
        public int lastVersion;
        public int lowestVersion;
        public String note;
        public String apk;
    }

    /** A user; type 0 no role, 1 school (audit 1 in review, 3 approved), 2 teacher, 3 parent. */
    public static final class User implements Cloneable {
        public int id;
        public String mobile;
        public int type;
        public int audit;
        public String name;
        public String logo;
        public String description;
        public String backgroundImage;
        public String provinceId;
        public String cityId;
        public String countyId;
        public String schoolId;
        public String subjectId;
        public String gradeId;
        public String classId;
        public String gradeClassName;
        public String textbookId;
        public String versionname;
        public Integer teacherType;
        public String studentName;
        public Integer relation;
        public String legalName;
        public String idCardNo;
        public String certificate;
        public int point;
        public String deviceToken;
        /** A school's grades (ids of {@link State#grades}); none listed means all. */
        public List<String> gradeIds;

        /** A copy to change; {@link State#users} takes it when the whole change succeeded. */
        public User copy() {
            try {
                return (User) clone();
            } catch (CloneNotSupportedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** A published video (fileType 1) or picture (2), or 0 sent without a file type; shareType 1 all, 2 a school, 3 a class. */
    public static final class Video {
        public int id;
        public int userId;
        public int fileType;
        public String fileUrl;
        public String logo;
        public String content;
        public String address;
        public String cityId;
        public Double longitude;
        public Double latitude;
        public long addTime;
        public long duration;
        public String fileSize;
        public List<Integer> lables = new ArrayList<>();
        public List<Integer> atList = new ArrayList<>();
        public int shareType = 1;
        public String shareSchoolId;
        public String shareClassId;
        public Integer shareReclassify;
        public LinkedHashSet<Integer> praisedBy = new LinkedHashSet<>();
        public int plays;
        public int shares;
        public int downloads;
    }

    /** A class of a school, or an auxiliary class (schoolId null); classSn is the number others search. */
    public static final class Clazz {
        public int id;
        public String name;
        public int createUserId;
        public LinkedHashSet<Integer> members = new LinkedHashSet<>();
        public String schoolId;
        public String gradeId;
        public String classNo;
        public String classSn;
        public int maxJoinNum;
        public long addTime;
    }

    /** A comment on a video; parentId is the comment a reply answers. */
    public static final class Comment {
        public int id;
        public int videoId;
        public int userId;
        public Integer parentId;
        public String content;
        public long addTime;
        public LinkedHashSet<Integer> praisedBy = new LinkedHashSet<>();
    }

    /** A bullet comment shown at timePoint of a video. */
    public static final class Screen {
        public int videoId;
        public int userId;
        public String content;
        public long timePoint;
        public long addTime;
    }

    /** A report of a video (type 1-5), or a teacher's score (1-9) of a student in a class. */
    public static final class Mark {
        public Integer userId;
        public int targetId;
        public int classId;
        public int value;
        public long addTime;
    }

    public static final class Follow {
        public int userId;
        public int attentionUserId;
        public long addTime;
    }

    /** A notification of type NOTICE_*, from a user about a video where it applies. */
    public static final class Notice {
        public int id;
        public int type;
        public int toUserId;
        public Integer fromUserId;
        public Integer videoId;
        public String title;
        public String content;
        public long addTime;
        public boolean read;
    }

    /** A private message; contentType 1 text, 2 and 3 an image. */
    public static final class Letter {
        public int id;
        public int fromUserId;
        public int toUserId;
        public int contentType;
        public String content;
        public String fileUrl;
        public String fileId;
        public long addTime;
        public boolean read;
    }

    public static final class Feedback {
        public Integer userId;
        public String content;
        public List<String> imgs;
        public long addTime;
    }

    private static final class Data {
        List<Province> provinces;
        List<City> cities;
        List<County> counties;
        List<Item> grades;
        List<Item> subjects;
        List<Item> textbooks;
        List<Item> topics;
        Version version;
        List<User> schools;
        List<User> users;
        List<Video> videos;
        List<Follow> follows;
        List<Clazz> classes;
        List<Comment> comments;
    }

    /** "http://127.0.0.1:port/", the start of every URL the server hands out. */
    public final String base;
    public final List<Province> provinces;
    public final List<City> cities;
    public final List<County> counties;
    public final List<Item> grades;
    public final List<Item> subjects;
    public final List<Item> textbooks;
    public final List<Item> topics;
    public final Version version;

    public final Map<Integer, User> users = new LinkedHashMap<>();
    public final Map<String, Integer> sessions = new HashMap<>();
    /** The last SMS code sent to each mobile number. */
    public final Map<String, String> smsCodes = new HashMap<>();
    public final List<Follow> follows = new ArrayList<>();
    public final Map<Integer, Set<Integer>> excluded = new HashMap<>();
    public final List<Video> videos = new ArrayList<>();
    public final List<Clazz> classes = new ArrayList<>();
    public final List<Notice> notices = new ArrayList<>();
    public final List<Letter> letters = new ArrayList<>();
    public final List<Feedback> feedbacks = new ArrayList<>();
    public final List<Comment> comments = new ArrayList<>();
    public final List<Screen> screens = new ArrayList<>();
    /** Reports of videos: userId, targetId the video, value the type. */
    public final List<Mark> informs = new ArrayList<>();
    /** Scores: userId the teacher, targetId the student, classId, value the score. */
    public final List<Mark> scores = new ArrayList<>();
    /** How often each keyword was searched. */
    public final Map<String, Integer> keywords = new HashMap<>();
    /** Per user: video id to the time it was last played, oldest first. */
    public final Map<Integer, LinkedHashMap<Integer, Long>> history = new HashMap<>();
    /** Per user: ids of the schools joined by v1/school/join. */
    public final Map<Integer, LinkedHashSet<String>> joinedSchools = new HashMap<>();
    /** Uploaded files by the name under files/. */
    public final Map<String, byte[]> files = new HashMap<>();
    /** Paths (e.g. "v1/user/attentionList") whose next request fails, as a server error does. */
    public final Set<String> failNext = new HashSet<>();
    /** Paths whose next request succeeds with no data, as a server that has no list to give. */
    public final Set<String> noDataNext = new HashSet<>();
    private int seq = 1000;

    State(String base) {
        this.base = base;
        byte[] json = resource("data.json");
        if (json == null) {
            throw new IllegalStateException("stub-server/data.json not found");
        }
        Data d = new Gson().fromJson(new String(json, StandardCharsets.UTF_8), Data.class);
        provinces = d.provinces;
        cities = d.cities;
        counties = d.counties;
        grades = d.grades;
        subjects = d.subjects;
        textbooks = d.textbooks;
        topics = d.topics;
        version = d.version;
        for (User u : d.schools) {
            u.type = 1;
            u.audit = 3;
        }
        List<User> all = new ArrayList<>(d.schools);
        all.addAll(d.users);
        for (User u : all) {
            u.logo = url(u.logo);
            u.backgroundImage = url(u.backgroundImage);
            u.certificate = url(u.certificate);
            users.put(u.id, u);
        }
        for (Video v : d.videos) {
            v.fileUrl = url(v.fileUrl);
            v.logo = url(v.logo);
            videos.add(v);
        }
        follows.addAll(d.follows);
        classes.addAll(d.classes);
        comments.addAll(d.comments);
    }

    /** A new id, above every seeded one. */
    public int newId() {
        return ++seq;
    }

    /** The absolute URL of a path the server serves (e.g. "files/x.png"); absolute ones stay. */
    public String url(String path) {
        return path == null || path.isEmpty() || path.startsWith("http") ? path : base + path;
    }

    /** The user with this id, or a failure. */
    public User user(Integer id) {
        User u = id == null ? null : users.get(id);
        if (u == null) {
            throw Req.fail("用户不存在");
        }
        return u;
    }

    /** The school (a type-1 user) with this id, or null. */
    public User school(String id) {
        User u = id == null || !id.matches("\\d+") ? null : users.get(Integer.valueOf(id));
        return u != null && u.type == 1 ? u : null;
    }

    public Video video(Integer id) {
        for (Video v : videos) {
            if (id != null && v.id == id) {
                return v;
            }
        }
        return null;
    }

    public Comment comment(Integer id) {
        return comments.stream().filter(c -> id != null && c.id == id).findFirst().orElse(null);
    }

    /** The schools of a user: their own (a school), the profile's, joined ones, those of their classes. */
    public List<String> mySchools(User u) {
        LinkedHashSet<String> ids = new LinkedHashSet<>();
        if (u.type == 1) {
            ids.add(String.valueOf(u.id));
        }
        if (u.schoolId != null) {
            ids.add(u.schoolId);
        }
        ids.addAll(joinedSchools.getOrDefault(u.id, new LinkedHashSet<>()));
        classes.stream().filter(c -> c.schoolId != null && inClass(c, u)).forEach(c -> ids.add(c.schoolId));
        ids.removeIf(id -> school(id) == null);
        return new ArrayList<>(ids);
    }

    /** Whether u (null for a guest) is a member or the creator of c, or the school it belongs to. */
    public boolean inClass(Clazz c, User u) {
        return u != null && (c.members.contains(u.id) || c.createUserId == u.id || String.valueOf(u.id).equals(c.schoolId));
    }

    /** Whether viewer (null for a guest) may see v: shared with all, own, or shared with their school or class. */
    public boolean visible(Video v, User viewer) {
        if (v.shareType == 1 || viewer != null && viewer.id == v.userId) {
            return true;
        }
        if (viewer == null) {
            return false;
        }
        if (v.shareType == 2) {
            return mySchools(viewer).contains(v.shareSchoolId);
        }
        Clazz c = clazz(v.shareClassId);
        return c != null && inClass(c, viewer);
    }

    public City nearestCity(double lng, double lat) {
        return cities.stream().min(Comparator.comparingDouble((City c) -> distanceKm(lng, lat, c.lng, c.lat))).orElseThrow();
    }

    public Clazz clazz(String id) {
        for (Clazz c : classes) {
            if (String.valueOf(c.id).equals(id)) {
                return c;
            }
        }
        return null;
    }

    public Province province(String id) {
        return provinces.stream().filter(p -> p.id.equals(id)).findFirst().orElse(null);
    }

    public City city(String id) {
        return cities.stream().filter(c -> c.id.equals(id)).findFirst().orElse(null);
    }

    public County county(String id) {
        return counties.stream().filter(c -> c.id.equals(id)).findFirst().orElse(null);
    }

    public static Item item(List<Item> items, String id) {
        return items.stream().filter(i -> i.id.equals(id)).findFirst().orElse(null);
    }

    public String cityName(String id) {
        City c = city(id);
        return c == null ? null : c.name;
    }

    /** Ids of the users that uid follows, latest first. */
    public List<Integer> following(int uid) {
        List<Integer> ids = new ArrayList<>();
        for (int i = follows.size() - 1; i >= 0; i--) {
            if (follows.get(i).userId == uid) {
                ids.add(follows.get(i).attentionUserId);
            }
        }
        return ids;
    }

    /** Ids of the users that follow uid, latest first. */
    public List<Integer> fans(int uid) {
        List<Integer> ids = new ArrayList<>();
        for (int i = follows.size() - 1; i >= 0; i--) {
            if (follows.get(i).attentionUserId == uid) {
                ids.add(follows.get(i).userId);
            }
        }
        return ids;
    }

    /** Whether a (a user, or null for a guest) follows b. */
    public boolean follows(User a, int b) {
        return a != null && follows.stream().anyMatch(f -> f.userId == a.id && f.attentionUserId == b);
    }

    /** A user's works: the posts shared with everyone, newest first. */
    public List<Video> works(int uid) {
        return newest(v -> v.userId == uid && v.shareType == 1);
    }

    /** A user's dynamic: all their posts, also those shared with a school or class, newest first. */
    public List<Video> dynamic(int uid) {
        return newest(v -> v.userId == uid);
    }

    /** The posts a user likes, newest first. */
    public List<Video> likes(int uid) {
        return newest(v -> v.praisedBy.contains(uid));
    }

    public List<Video> newest(java.util.function.Predicate<Video> which) {
        return videos.stream().filter(which).sorted(Comparator.comparingLong((Video v) -> v.addTime).reversed())
                .collect(Collectors.toList());
    }

    /** Records a notification for user to; from and videoId may be null. */
    public Notice notify(int type, int to, Integer from, Integer videoId, String title, String content) {
        Notice n = new Notice();
        n.id = newId();
        n.type = type;
        n.toUserId = to;
        n.fromUserId = from;
        n.videoId = videoId;
        n.title = title;
        n.content = content;
        n.addTime = System.currentTimeMillis();
        notices.add(n);
        return n;
    }

    /** Distance in kilometres between two points given as longitude and latitude. */
    public static double distanceKm(double lng1, double lat1, double lng2, double lat2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** A file under stub-server/ from the class path, else from the module's folder; null if none. */
    public static byte[] resource(String name) {
        if (name.contains("..")) {
            return null;
        }
        try (InputStream in = State.class.getResourceAsStream("/stub-server/" + name)) {
            if (in != null) {
                return in.readAllBytes();
            }
            for (String dir : new String[]{"stubs/server/src/main/resources/stub-server", "src/main/resources/stub-server"}) {
                Path p = Paths.get(dir, name);
                if (Files.isRegularFile(p)) {
                    return Files.readAllBytes(p);
                }
            }
            return null;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Ids of the users excluded from uid's recommendations. */
    public Set<Integer> excluded(int uid) {
        return excluded.computeIfAbsent(uid, k -> new HashSet<>());
    }
}
