/*
 * Maps class request paths to handlers that share r.state; handlers reach a class by an id field
 * through clazz, and mine or created add the check that the caller belongs to or created it. bean
 * builds the summary that list, detail and myJoin return: it counts teachers (type 2) and parents
 * (type 3) among the members, and counts students as distinct child names, so two parents of one
 * child count as one student. Scores are State.Mark entries in state.scores tied to a class id;
 * students and report read them, and dissolve removes them. The feed and the album take the videos
 * shared to the class (shareType 3) from state.newest; photos keeps only fileType 2 and groups the
 * pictures by local day.
 */
package stub.server;

import hk.taldazo.zheducation.net.dot.myclass.ClassAlbumBean;
import hk.taldazo.zheducation.net.dot.myclass.ClassBean;
import hk.taldazo.zheducation.net.dot.myclass.ClassDetailBean;
import hk.taldazo.zheducation.net.dot.myclass.ClassReportBean;
import hk.taldazo.zheducation.net.dot.myclass.PhotoBean;
import hk.taldazo.zheducation.net.dot.myclass.StudentBean;
import hk.taldazo.zheducation.net.dot.school.GradeClassBean;

import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.stream.Collectors;

/**
 * Part of the stand-in for the app's server: classes of a school and auxiliary classes, each with
 * a class number (classSn) others search to join; members (teachers, and parents standing for
 * their children), scores given by teachers and their report, the class feed and photo album.
 */
final class Classes {

    private static final Random RANDOM = new Random();

    static void register() {
        StubServer.post("v1/class/create", r -> create(r, true));
        StubServer.post("v1/class/createAuxiliary", r -> create(r, false));
        StubServer.post("v1/class/list", Classes::list);
        StubServer.post("v1/class/join", Classes::join);
        StubServer.post("v1/class/detail", Classes::detail);
        StubServer.post("v1/class/studentList", Classes::students);
        StubServer.post("v1/class/removeMember", Classes::removeMember);
        StubServer.post("v1/class/evaluateStudent", Classes::evaluate);
        StubServer.post("v1/class/report", Classes::report);
        StubServer.post("v1/class/photoImgList", Classes::photos);
        StubServer.post("v1/class/modifyName", Classes::modifyName);
        StubServer.post("v1/class/dissolve", Classes::dissolve);
        StubServer.post("v1/class/myJoin", Classes::myJoin);
        StubServer.post("v1/class/schoolGrade", Classes::schoolGrades);
        StubServer.post("v1/class/gradeClass", Classes::gradeClasses);
        StubServer.post("v1/video/classDynamic", Classes::dynamic);
    }

    /** The class of the field name, or a failure. */
    private static State.Clazz clazz(Req r, String name) {
        State.Clazz c = r.state.clazz(r.need(name, "请选择班级"));
        if (c == null) {
            throw Req.fail("班级不存在");
        }
        return c;
    }

    /** The class of the field name, which the caller belongs to. */
    private static State.Clazz mine(Req r, String name) {
        State.Clazz c = clazz(r, name);
        if (!r.state.inClass(c, r.user())) {
            throw Req.fail("您不是该班级成员");
        }
        return c;
    }

    /** The class of the field name, which the caller created. */
    private static State.Clazz created(Req r, String name) {
        State.Clazz c = clazz(r, name);
        if (c.createUserId != r.user().id) {
            throw Req.fail("只有班级创建者可以操作");
        }
        return c;
    }

    private static List<State.User> members(State s, State.Clazz c, int type) {
        return c.members.stream().map(s.users::get).filter(u -> u != null && u.type == type).collect(Collectors.toList());
    }

    /** The creator when a teacher, else the head teacher, else the first teacher among the members. */
    private static String teacherName(State s, State.Clazz c) {
        State.User creator = s.users.get(c.createUserId);
        List<State.User> teachers = members(s, c, 2);
        State.User t = creator != null && creator.type == 2 ? creator : teachers.stream()
                .filter(u -> u.teacherType != null && u.teacherType == 1).findFirst().orElse(teachers.isEmpty() ? null : teachers.get(0));
        return t == null ? "" : t.name;
    }

    private static ClassBean bean(State s, State.Clazz c) {
        List<State.User> parents = members(s, c, 3);
        ClassBean b = new ClassBean();
        b.setId(String.valueOf(c.id));
        b.setName(c.name);
        b.setClassSn(c.classSn);
        State.User school = s.school(c.schoolId);
        b.setSchoolName(c.schoolId == null ? "辅导班" : school == null ? null : school.name);
        b.setTeacherName(teacherName(s, c));
        b.setCreateUserId(c.createUserId);
        b.setTeacherNum(String.valueOf(members(s, c, 2).size()));
        b.setStudentNum(String.valueOf(parents.stream().map(u -> u.studentName == null ? "#" + u.id : u.studentName).distinct().count()));
        b.setPatriarchNum(String.valueOf(parents.size()));
        return b;
    }

    /** A school's class (schoolId) or an auxiliary class, created by a school or teacher with a new class number. */
    private static Object create(Req r, boolean ofSchool) {
        State s = r.state;
        State.User me = r.user();
        if (me.type != 1 && me.type != 2) {
            throw Req.fail("只有学校或老师可以创建班级");
        }
        if (me.type == 1 && me.audit != 3) {
            throw Req.fail("学校审核通过后才能创建班级");
        }
        State.Clazz c = new State.Clazz();
        c.name = r.need("name", "请输入班级名称");
        State.User school = ofSchool ? Schools.school(r) : null;
        if (school != null && me.type == 1 && school.id != me.id) {
            throw Req.fail("只能为本校创建班级");
        }
        Integer max = r.integer("maxJoinNum");
        if (max == null || max <= 0) {
            throw Req.fail("请选择班级人数");
        }
        c.gradeId = r.str("gradeId");
        if (c.gradeId != null && (school == null ? State.item(s.grades, c.gradeId) == null
                : Schools.grades(s, school).stream().noneMatch(g -> g.id.equals(c.gradeId)))) {
            throw Req.fail("年级不存在");
        }
        c.classNo = r.str("classNo");
        if (school != null && c.gradeId != null && c.classNo != null && s.classes.stream().anyMatch(x ->
                String.valueOf(school.id).equals(x.schoolId) && c.gradeId.equals(x.gradeId) && c.classNo.equals(x.classNo))) {
            throw Req.fail("该班级已存在");
        }
        c.schoolId = school == null ? null : String.valueOf(school.id);
        c.maxJoinNum = max;
        c.id = s.newId();
        c.createUserId = me.id;
        c.addTime = System.currentTimeMillis();
        do {
            c.classSn = String.valueOf(100000 + RANDOM.nextInt(900000));
        } while (s.classes.stream().anyMatch(x -> x.classSn.equals(c.classSn)));
        if (me.type == 2) {
            c.members.add(me.id);
        }
        s.classes.add(c);
        if (Integer.valueOf(1).equals(r.integer("notifierPatriarch"))) {
            String text = me.name + " 创建了班级“" + c.name + "”，班级号 " + c.classSn + "，快来加入吧";
            List<Integer> fans = s.fans(me.id);
            s.users.values().stream().filter(u -> u.type == 3 && (school != null
                    ? c.schoolId.equals(u.schoolId) && (c.gradeId == null || c.gradeId.equals(u.gradeId))
                    : fans.contains(u.id)))
                    .forEach(u -> s.notify(State.NOTICE_SYSTEM, u.id, me.id, null, "班级通知", text));
        }
        return null;
    }

    /** Classes by class number, or every class of a school. */
    private static Object list(Req r) {
        State s = r.state;
        String sn = r.str("classSn");
        String schoolId = r.str("schoolId");
        if (sn == null && schoolId == null) {
            throw Req.fail("请输入班级号");
        }
        if (schoolId != null) {
            Schools.school(r);
        }
        return s.classes.stream().filter(c -> (sn == null || sn.equals(c.classSn)) && (schoolId == null || schoolId.equals(c.schoolId)))
                .map(c -> bean(s, c)).collect(Collectors.toList());
    }

    private static Object join(Req r) {
        State s = r.state;
        State.User me = r.user();
        if (me.type != 2 && me.type != 3) {
            throw Req.fail(me.type == 0 ? "请先选择身份" : "学校账号不能加入班级");
        }
        State.Clazz c = clazz(r, "classId");
        if (s.inClass(c, me)) {
            throw Req.fail("您已在该班级中");
        }
        if (c.members.size() >= c.maxJoinNum) {
            throw Req.fail("班级人数已满");
        }
        c.members.add(me.id);
        s.notify(State.NOTICE_SYSTEM, c.createUserId, me.id, null, "班级通知", me.name + " 加入了班级“" + c.name + "”");
        return null;
    }

    private static Object detail(Req r) {
        State.Clazz c = clazz(r, "id");
        ClassBean b = bean(r.state, c);
        ClassDetailBean d = new ClassDetailBean();
        d.setId(c.id);
        d.setName(b.getName());
        d.setClassSn(b.getClassSn());
        d.setSchoolName(b.getSchoolName());
        d.setTeacherName(b.getTeacherName());
        d.setCreateUserId(b.getCreateUserId());
        d.setTeacherNum(b.getTeacherNum());
        d.setStudentNum(b.getStudentNum());
        d.setPatriarchNum(b.getPatriarchNum());
        return d;
    }

    /** Teachers, then parents under their child's name, each parent with their scores and days scored. */
    private static Object students(Req r) {
        State s = r.state;
        State.Clazz c = mine(r, "id");
        List<State.User> all = members(s, c, 2);
        all.addAll(members(s, c, 3));
        return r.page(all).stream().map(u -> {
            List<State.Mark> marks = s.scores.stream().filter(m -> m.classId == c.id && m.targetId == u.id).collect(Collectors.toList());
            StudentBean b = new StudentBean();
            b.setUserId(u.id);
            b.setUserType(u.type);
            b.setUserName(u.type == 3 && u.studentName != null ? u.studentName : u.name);
            b.setUserLogo(u.logo);
            b.setClassId(String.valueOf(c.id));
            b.setScoreStr(marks.size() + "次");
            b.setNumberClass(marks.stream().map(m -> day(m.addTime)).distinct().count() + "天");
            return b;
        }).collect(Collectors.toList());
    }

    private static Object removeMember(Req r) {
        State s = r.state;
        State.Clazz c = created(r, "classId");
        State.User u = s.user(r.integer("userId"));
        if (u.id == c.createUserId) {
            throw Req.fail("不能移除班级创建者");
        }
        if (!c.members.remove(u.id)) {
            throw Req.fail("该用户不在班级中");
        }
        if (String.valueOf(c.id).equals(u.classId)) {
            u.classId = null;
        }
        s.notify(State.NOTICE_SYSTEM, u.id, c.createUserId, null, "班级通知", "你已被移出班级“" + c.name + "”");
        return null;
    }

    /** A teacher of the class (or its creator) scores a student: 1 积极发言 … 6 需要加油. */
    private static Object evaluate(Req r) {
        State s = r.state;
        State.User me = r.user();
        State.Clazz c = mine(r, "classId");
        if (me.type != 2 && c.createUserId != me.id) {
            throw Req.fail("只有老师可以点评");
        }
        State.User student = s.user(r.integer("studentId"));
        if (student.type != 3 || !c.members.contains(student.id)) {
            throw Req.fail("该学生不在班级中");
        }
        Integer score = r.integer("score");
        if (score == null || score < 1 || score > 9) {
            throw Req.fail("请选择点评内容");
        }
        State.Mark m = new State.Mark();
        m.userId = me.id;
        m.targetId = student.id;
        m.classId = c.id;
        m.value = score;
        m.addTime = System.currentTimeMillis();
        s.scores.add(m);
        return null;
    }

    /** How often each score was given in the class today (1), this week (2) or this month (3). */
    private static Object report(Req r) {
        State.Clazz c = mine(r, "classId");
        Integer period = r.integer("period");
        if (period == null || period < 1 || period > 3) {
            throw Req.fail("参数有误: period");
        }
        // 本周 starts on Monday; days are those of local time.
        LocalDate today = LocalDate.now();
        LocalDate from = period == 1 ? today : period == 2 ? today.with(DayOfWeek.MONDAY) : today.withDayOfMonth(1);
        long since = from.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
        Map<Integer, Integer> totals = new TreeMap<>();
        r.state.scores.stream().filter(m -> m.classId == c.id && m.addTime >= since).forEach(m -> totals.merge(m.value, 1, Integer::sum));
        return totals.entrySet().stream().map(e -> {
            ClassReportBean b = new ClassReportBean();
            b.setScore(e.getKey());
            b.setTotal(e.getValue());
            return b;
        }).collect(Collectors.toList());
    }

    /** The pictures posted to the class, newest first, grouped by day (a page of days). */
    private static Object photos(Req r) {
        State s = r.state;
        State.Clazz c = mine(r, "classId");
        Map<String, List<PhotoBean>> days = new LinkedHashMap<>();
        for (State.Video v : s.newest(v -> v.shareType == 3 && String.valueOf(c.id).equals(v.shareClassId) && v.fileType == 2)) {
            PhotoBean p = new PhotoBean();
            p.setImg(v.fileUrl);
            days.computeIfAbsent(day(v.addTime), k -> new ArrayList<>()).add(p);
        }
        List<ClassAlbumBean> out = new ArrayList<>();
        days.forEach((day, imgs) -> {
            ClassAlbumBean b = new ClassAlbumBean();
            b.setAddTime(day);
            b.setImgList(imgs);
            out.add(b);
        });
        return r.page(out);
    }

    private static Object modifyName(Req r) {
        State.Clazz c = created(r, "classId");
        c.name = r.need("name", "请输入班级名称");
        return null;
    }

    private static Object dissolve(Req r) {
        State s = r.state;
        State.Clazz c = created(r, "classId");
        s.classes.remove(c);
        s.scores.removeIf(m -> m.classId == c.id);
        s.users.values().stream().filter(u -> String.valueOf(c.id).equals(u.classId)).forEach(u -> u.classId = null);
        return null;
    }

    /** The classes the caller created or belongs to, newest first. */
    private static Object myJoin(Req r) {
        State s = r.state;
        State.User me = r.user();
        List<State.Clazz> mine = s.classes.stream().filter(c -> s.inClass(c, me))
                .sorted(Comparator.comparingLong((State.Clazz c) -> c.addTime).reversed()).collect(Collectors.toList());
        return r.page(mine).stream().map(c -> bean(s, c)).collect(Collectors.toList());
    }

    /** The grades of a school that have classes. */
    private static Object schoolGrades(Req r) {
        State s = r.state;
        State.User school = Schools.school(r);
        return Schools.grades(s, school).stream()
                .filter(g -> s.classes.stream().anyMatch(c -> String.valueOf(school.id).equals(c.schoolId) && g.id.equals(c.gradeId)))
                .map(g -> item(g.id, g.name)).collect(Collectors.toList());
    }

    /** The classes of one grade of a school, by class number. */
    private static Object gradeClasses(Req r) {
        State.User school = Schools.school(r);
        String grade = r.need("gradeId", "请选择年级");
        return r.state.classes.stream().filter(c -> String.valueOf(school.id).equals(c.schoolId) && grade.equals(c.gradeId))
                .sorted(Comparator.comparingInt((State.Clazz c) -> c.classNo != null && c.classNo.matches("\\d+") ? Integer.parseInt(c.classNo) : 0))
                .map(c -> item(String.valueOf(c.id), c.name)).collect(Collectors.toList());
    }

    private static Object dynamic(Req r) {
        State.Clazz c = mine(r, "classId");
        return Videos.page(r, r.state.newest(v -> v.shareType == 3 && String.valueOf(c.id).equals(v.shareClassId)));
    }

    private static GradeClassBean item(String id, String name) {
        GradeClassBean b = new GradeClassBean();
        b.setId(id);
        b.setName(name);
        return b;
    }

    private static String day(long time) {
        return LocalDate.ofInstant(Instant.ofEpochMilli(time), ZoneId.systemDefault()).toString();
    }
}
