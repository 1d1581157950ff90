/*
 * Reads and edits user profiles held in the shared State. complete derives its counters on each
 * call, counting only the dynamic posts the viewer may see. The three role forms (school 1,
 * teacher 2, parent 3) go through own, which fails unless the caller has that role type. The
 * update handlers work on u.copy() and put the result into users only after every check has
 * passed. Their helpers run in a set order: school clears grade and class on a change of school
 * before gradeClass sets new ones, and region checks that each id belongs to the one before it,
 * taking ids not sent from the old profile.
 */
package stub.server;

import hk.taldazo.zheducation.net.dot.account.UserInfoBean;
import hk.taldazo.zheducation.net.dot.my.UserCompleteInfoBean;
import hk.taldazo.zheducation.net.dot.my.UserOrganizationInfoBean;
import hk.taldazo.zheducation.net.dot.my.UserPatriarchInfoBean;
import hk.taldazo.zheducation.net.dot.my.UserTeacherInfoBean;

import java.util.List;
import java.util.stream.Collectors;

/**
 * Part of the stand-in for the app's server: a user's profile, its counters (computed from the
 * state) and the profile forms of teachers, parents and schools.
 */
final class Profiles {

    static void register() {
        StubServer.post("v1/user/userInfo", Profiles::userInfo);
        StubServer.post("v1/user/teacherInfo", Profiles::teacherInfo);
        StubServer.post("v1/user/patriarchInfo", Profiles::patriarchInfo);
        StubServer.post("v1/user/schoolInfo", Profiles::schoolInfo);
        StubServer.post("v2/user/updateTeacherInfo", Profiles::updateTeacherInfo);
        StubServer.post("v2/user/updatePatriarchInfo", Profiles::updatePatriarchInfo);
        StubServer.post("v1/user/updateSchoolInfo", Profiles::updateSchoolInfo);
        StubServer.post("v1/user/backgroundImage", Profiles::backgroundImage);
    }

    /** The user as the login answer carries it. */
    static UserInfoBean info(State.User u) {
        UserInfoBean b = new UserInfoBean();
        b.setUserId(u.id);
        b.setName(u.name);
        b.setLogo(u.logo);
        b.setDescription(u.description);
        b.setType(u.type);
        b.setAudit(u.audit);
        return b;
    }

    /** The user with counters, as viewer (null for a guest) sees them. */
    static UserCompleteInfoBean complete(State s, State.User u, State.User viewer) {
        UserCompleteInfoBean b = new UserCompleteInfoBean();
        b.setId(u.id);
        b.setType(u.type);
        b.setName(u.name);
        b.setLogo(u.logo);
        b.setBackgroundImage(u.backgroundImage);
        b.setDescription(u.description);
        b.setCityName(s.cityName(u.cityId));
        b.setSchoolName(schoolName(s, u));
        b.setIsAttention(s.follows(viewer, u.id) ? 1 : 0);
        b.setPoint(u.point);
        List<State.Video> seen = s.dynamic(u.id).stream().filter(v -> s.visible(v, viewer)).collect(Collectors.toList());
        b.setTotalPraise(seen.stream().mapToInt(v -> v.praisedBy.size()).sum());
        b.setTotalAttention(s.following(u.id).size());
        b.setTotalFans(s.fans(u.id).size());
        b.setTotalVideo(s.works(u.id).size());
        b.setTotalDynamic(seen.size());
        b.setTotalClass((int) s.classes.stream().filter(c -> s.inClass(c, u)).count());
        b.setTotalLike(s.likes(u.id).size());
        return b;
    }

    /** A school's own name, else the name of the school in the profile. */
    static String schoolName(State s, State.User u) {
        State.User school = u.type == 1 ? u : s.school(u.schoolId);
        return school == null ? null : school.name;
    }

    static String relationStr(Integer relation) {
        return relation == null ? "" : relation == 1 ? "父亲" : relation == 2 ? "母亲" : "家长";
    }

    private static Object userInfo(Req r) {
        Integer id = r.integer("userId");
        State.User u = id == null ? r.user() : r.state.user(id);
        return complete(r.state, u, r.userOrNull());
    }

    private static Object teacherInfo(Req r) {
        State s = r.state;
        State.User u = own(r, 2);
        UserTeacherInfoBean b = new UserTeacherInfoBean();
        b.setName(u.name);
        b.setLogo(u.logo);
        b.setDescription(u.description);
        b.setSchoolId(u.schoolId);
        b.setSchoolName(schoolName(s, u));
        b.setSubjectId(u.subjectId);
        State.Item subject = State.item(s.subjects, u.subjectId);
        b.setSubjectName(subject == null ? null : subject.name);
        b.setGradeId(u.gradeId);
        b.setClassId(u.classId);
        b.setGradeClassName(u.gradeClassName);
        b.setTeacherType(u.teacherType);
        b.setTeacherTypeStr(u.teacherType == null ? "" : u.teacherType == 1 ? "班主任" : "任课教师");
        b.setTextbookId(u.textbookId);
        b.setVersionname(u.versionname);
        b.setProvinceId(u.provinceId);
        b.setCityId(u.cityId);
        b.setCountyId(u.countyId);
        b.setProvinceName(s.province(u.provinceId) == null ? null : s.province(u.provinceId).name);
        b.setCityName(s.cityName(u.cityId));
        b.setCountyName(s.county(u.countyId) == null ? null : s.county(u.countyId).name);
        return b;
    }

    private static Object patriarchInfo(Req r) {
        State s = r.state;
        State.User u = own(r, 3);
        UserPatriarchInfoBean b = new UserPatriarchInfoBean();
        b.setName(u.name);
        b.setLogo(u.logo);
        b.setDescription(u.description);
        b.setStudentName(u.studentName);
        b.setRelation(u.relation);
        b.setRelationStr(relationStr(u.relation));
        b.setSchoolId(u.schoolId);
        b.setSchoolName(schoolName(s, u));
        b.setGradeId(u.gradeId);
        b.setClassId(u.classId);
        b.setGradeClassName(u.gradeClassName);
        b.setProvinceId(u.provinceId);
        b.setCityId(u.cityId);
        b.setCountyId(u.countyId);
        b.setProvinceName(s.province(u.provinceId) == null ? null : s.province(u.provinceId).name);
        b.setCityName(s.cityName(u.cityId));
        b.setCountyName(s.county(u.countyId) == null ? null : s.county(u.countyId).name);
        return b;
    }

    private static Object schoolInfo(Req r) {
        State s = r.state;
        State.User u = own(r, 1);
        UserOrganizationInfoBean b = new UserOrganizationInfoBean();
        b.setName(u.name);
        b.setLogo(u.logo);
        b.setLegalName(u.legalName);
        b.setIdCardNo(u.idCardNo);
        b.setCertificate(u.certificate);
        b.setDescription(u.description);
        b.setProvinceId(u.provinceId);
        b.setCityId(u.cityId);
        b.setCountyId(u.countyId);
        b.setProvinceName(s.province(u.provinceId) == null ? null : s.province(u.provinceId).name);
        b.setCityName(s.cityName(u.cityId));
        b.setCountyName(s.county(u.countyId) == null ? null : s.county(u.countyId).name);
        return b;
    }

    private static Object updateTeacherInfo(Req r) {
        State.User u = own(r, 2).copy();
        common(r, u);
        school(r, u);
        subject(r, u);
        if (r.str("textbookId") != null) {
            if (State.item(r.state.textbooks, r.str("textbookId")) == null) {
                throw Req.fail("教材不存在");
            }
            u.textbookId = r.str("textbookId");
        }
        u.versionname = keep(r, "versionname", u.versionname);
        u.teacherType = r.integer("type") != null ? r.integer("type") : u.teacherType;
        gradeClass(r, u);
        r.state.users.put(u.id, u);
        return null;
    }

    private static Object updatePatriarchInfo(Req r) {
        State.User u = own(r, 3).copy();
        common(r, u);
        u.studentName = keep(r, "studentName", u.studentName);
        u.relation = r.integer("relation") != null ? r.integer("relation") : u.relation;
        school(r, u);
        gradeClass(r, u);
        r.state.users.put(u.id, u);
        return null;
    }

    private static Object updateSchoolInfo(Req r) {
        State.User u = own(r, 1).copy();
        common(r, u);
        r.state.users.put(u.id, u);
        return null;
    }

    private static Object backgroundImage(Req r) {
        r.user().backgroundImage = r.need("backgroundImage", "请选择背景图片");
        return null;
    }

    /** The caller, who must have the role type. */
    private static State.User own(Req r, int type) {
        State.User u = r.user();
        if (u.type != type) {
            throw Req.fail("身份不符");
        }
        return u;
    }

    /** Name, logo, description and region of every profile form. */
    private static void common(Req r, State.User u) {
        u.name = keep(r, "name", u.name);
        u.logo = keep(r, "logo", u.logo);
        if (r.has("description")) {
            u.description = r.raw("description").trim();
        }
        region(r, u);
    }

    /** A sent, non-blank field, else the old value. */
    private static String keep(Req r, String name, String old) {
        return r.str(name) != null ? r.str(name) : old;
    }

    /** Province, city and county ids, each checked and belonging to the one before it. */
    static void region(Req r, State.User u) {
        State s = r.state;
        String p = keep(r, "provinceId", u.provinceId);
        String c = keep(r, "cityId", u.cityId);
        String co = keep(r, "countyId", u.countyId);
        if (p != null && s.province(p) == null
                || c != null && (s.city(c) == null || !s.city(c).provinceId.equals(p))
                || co != null && (s.county(co) == null || !s.county(co).cityId.equals(c))) {
            throw Req.fail("地址有误");
        }
        u.provinceId = p;
        u.cityId = c;
        u.countyId = co;
    }

    /** The school; another school drops the grade and class of the old one (a class given follows). */
    static void school(Req r, State.User u) {
        String id = r.str("schoolId");
        if (id != null) {
            if (r.state.school(id) == null) {
                throw Req.fail("学校不存在");
            }
            if (!id.equals(u.schoolId)) {
                u.gradeId = null;
                u.classId = null;
                u.gradeClassName = null;
            }
            u.schoolId = id;
        }
    }

    static void subject(Req r, State.User u) {
        String id = r.str("subjectId");
        if (id != null) {
            if (State.item(r.state.subjects, id) == null) {
                throw Req.fail("学科不存在");
            }
            u.subjectId = id;
        }
    }

    /** Grade and class; a class given joins the user to it (so: the last change of a form). */
    static void gradeClass(Req r, State.User u) {
        String grade = r.str("gradeId");
        if (grade != null) {
            if (State.item(r.state.grades, grade) == null) {
                throw Req.fail("年级不存在");
            }
            u.gradeId = grade;
        }
        String classId = r.str("classId");
        if (classId != null) {
            State.Clazz c = r.state.clazz(classId);
            if (c == null) {
                throw Req.fail("班级不存在");
            }
            c.members.add(u.id);
            u.classId = classId;
        }
        u.gradeClassName = keep(r, "gradeClassName", u.gradeClassName);
    }
}
