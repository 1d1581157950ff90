package stub.server;

import hk.taldazo.zheducation.net.dot.school.GradeBean;
import hk.taldazo.zheducation.net.dot.video.AttentionNumBean;
import hk.taldazo.zheducation.net.dot.school.SchoolBean;
import hk.taldazo.zheducation.net.dot.school.SchoolGroupBean;
import hk.taldazo.zheducation.net.dot.school.SchoolGroupItemBean;
import hk.taldazo.zheducation.net.dot.school.SubjectBean;
import hk.taldazo.zheducation.net.dot.school.TextBookBean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * Part of the stand-in for the app's server: schools (the search, joining, the caller's schools),
 * their grades, subjects and textbooks, and the school channels of the home page. A school's
 * channels: type 1 its own posts to the school (reclassify 1 news, 2 notices, 3 showcase), type 2
 * what its members share with the school, type 3 one per class of the caller (reclassify 6
 * notices, 4 homework, 5 explanations). The badge of the school tab counts the school and class
 * posts the caller may see that were added after a time.
 */
final class Schools {

    static void register() {
        StubServer.post("v1/school/list", Schools::list);
        StubServer.post("v1/school/join", Schools::join);
        StubServer.post("v1/school/joinList", r -> beans(r.state, r.state.mySchools(r.user())));
        StubServer.post("v1/grade/list", Schools::grades);
        StubServer.post("v1/subject/list", Schools::subjects);
        StubServer.post("v1/textbook/list", Schools::textbooks);
        StubServer.post("v1/video/mySchoolGroup", Schools::groups);
        StubServer.post("v1/video/mySchoolVideo", Schools::videos);
        StubServer.post("v1/video/mySchoolNewNum", Schools::newNum);
    }

    /** The school of the field schoolId, or a failure. */
    static State.User school(Req r) {
        State.User school = r.state.school(r.need("schoolId", "请选择学校"));
        if (school == null) {
            throw Req.fail("学校不存在");
        }
        return school;
    }

    /** A school's grades in the order of the grade list (all grades when it lists none). */
    static List<State.Item> grades(State s, State.User school) {
        return s.grades.stream().filter(g -> school.gradeIds == null || school.gradeIds.contains(g.id)).collect(Collectors.toList());
    }

    private static List<SchoolBean> beans(State s, List<String> ids) {
        List<SchoolBean> out = new ArrayList<>();
        for (String id : ids) {
            State.User u = s.school(id);
            SchoolBean b = new SchoolBean();
            b.setUserId(String.valueOf(u.id));
            b.setName(u.name);
            b.setProvinceName(s.province(u.provinceId) == null ? null : s.province(u.provinceId).name);
            b.setCityName(s.cityName(u.cityId));
            b.setCountyName(s.county(u.countyId) == null ? null : s.county(u.countyId).name);
            out.add(b);
        }
        return out;
    }

    /** Approved schools whose name contains name, in cityId when given. */
    private static Object list(Req r) {
        String name = r.str("name");
        String cityId = r.str("cityId");
        return beans(r.state, r.state.users.values().stream()
                .filter(u -> u.type == 1 && u.audit == 3 && (name == null || u.name != null && u.name.contains(name))
                        && (cityId == null || cityId.equals(u.cityId)))
                .map(u -> String.valueOf(u.id)).collect(Collectors.toList()));
    }

    private static Object join(Req r) {
        State.User me = r.user();
        if (me.type == 0) {
            throw Req.fail("请先选择身份");
        }
        State.User school = school(r);
        if (school.audit != 3) {
            throw Req.fail("该学校尚未通过审核");
        }
        r.state.joinedSchools.computeIfAbsent(me.id, k -> new LinkedHashSet<>()).add(String.valueOf(school.id));
        return null;
    }

    private static Object grades(Req r) {
        State s = r.state;
        List<State.Item> grades = r.str("schoolId") == null ? s.grades : grades(s, school(r));
        return grades.stream().map(g -> {
            GradeBean b = new GradeBean();
            b.setId(g.id);
            b.setName(g.name);
            return b;
        }).collect(Collectors.toList());
    }

    /** Subjects, the same for every school (which must exist when given). */
    private static Object subjects(Req r) {
        if (r.str("schoolId") != null) {
            school(r);
        }
        return r.state.subjects.stream().map(i -> {
            SubjectBean b = new SubjectBean();
            b.setId(i.id);
            b.setName(i.name);
            return b;
        }).collect(Collectors.toList());
    }

    /** Textbook versions, the same for every school (which must exist when given). */
    private static Object textbooks(Req r) {
        if (r.str("schoolId") != null) {
            school(r);
        }
        return r.state.textbooks.stream().map(i -> {
            TextBookBean b = new TextBookBean();
            b.setId(i.id);
            b.setName(i.name);
            return b;
        }).collect(Collectors.toList());
    }

    /** The caller's schools, each with its channels and how many posts the caller may see in each. */
    private static Object groups(Req r) {
        State s = r.state;
        State.User me = r.user();
        List<SchoolGroupBean> out = new ArrayList<>();
        for (String id : s.mySchools(me)) {
            State.User school = s.school(id);
            List<SchoolGroupItemBean> groups = new ArrayList<>();
            groups.add(group(s, me, 1, id, "学校动态", school.logo));
            groups.add(group(s, me, 2, id, "校友分享", school.logo));
            for (State.Clazz c : s.classes) {
                if (id.equals(c.schoolId) && s.inClass(c, me)) {
                    groups.add(group(s, me, 3, String.valueOf(c.id), c.name, school.logo));
                }
            }
            SchoolGroupBean b = new SchoolGroupBean();
            b.setSchoolId(id);
            b.setSchoolName(school.name);
            b.setGroups(groups);
            out.add(b);
        }
        return out;
    }

    private static SchoolGroupItemBean group(State s, State.User me, int type, String id, String name, String logo) {
        SchoolGroupItemBean b = new SchoolGroupItemBean();
        b.setId(id);
        b.setType(type);
        b.setName(name);
        b.setLogo(logo);
        b.setTotalVideo((int) s.videos.stream().filter(channel(s, type, id, null)).filter(v -> s.visible(v, me)).count());
        return b;
    }

    /** The posts of a channel, of one reclassify when given. */
    private static Predicate<State.Video> channel(State s, int type, String id, Integer reclassify) {
        Predicate<State.Video> p;
        if (type == 1 || type == 2) {
            p = v -> v.shareType == 2 && id.equals(v.shareSchoolId) && (type == 1) == id.equals(String.valueOf(v.userId));
        } else {
            p = v -> v.shareType == 3 && id.equals(v.shareClassId);
        }
        return reclassify == null ? p : p.and(v -> reclassify.equals(v.shareReclassify));
    }

    /** startTime "yyyy-MM-dd HH:mm:ss" (local time; a post counts from the next second on), or "0" for all. */
    private static Object newNum(Req r) {
        State s = r.state;
        State.User me = r.user();
        String startTime = r.need("startTime", "参数有误: startTime");
        long since;
        try {
            since = startTime.equals("0") ? 0 : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(startTime).getTime() + 1000;
        } catch (ParseException e) {
            throw Req.fail("参数有误: startTime");
        }
        AttentionNumBean b = new AttentionNumBean();
        b.setTotal((int) s.videos.stream().filter(v -> v.shareType != 1 && v.addTime >= since && s.visible(v, me)).count());
        return b;
    }

    /** A channel's posts (type, id and reclassify as mySchoolGroup gave them), newest first. */
    private static Object videos(Req r) {
        State s = r.state;
        State.User me = r.user();
        Integer type = r.integer("type");
        String id = r.need("id", "参数有误: id");
        if (type == null || type < 1 || type > 3) {
            throw Req.fail("参数有误: type");
        }
        boolean allowed = type == 3 ? s.clazz(id) != null && s.inClass(s.clazz(id), me) : s.mySchools(me).contains(id);
        if (!allowed) {
            throw Req.fail(type == 3 ? "您不是该班级成员" : "您还没有加入该学校");
        }
        return Videos.page(r, s.newest(channel(s, type, id, r.integer("reclassify"))));
    }
}
