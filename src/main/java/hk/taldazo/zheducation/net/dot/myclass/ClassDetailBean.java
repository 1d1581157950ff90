/*
 * Holds a class's details with the same fields as ClassBean, but the id is an Integer. The class
 * is Serializable, so it can be passed whole in an Intent or Bundle.
 */
package hk.taldazo.zheducation.net.dot.myclass;

import java.io.Serializable;

/**
 * 班级详情
 */
public class ClassDetailBean implements Serializable {

    /**
     * This id is an Integer while ClassBean keeps id as a String, so moving an id between them
     * needs a conversion, e.g. "7" to 7 with Integer.valueOf.
     */
    private Integer id;
    private String name;
    private String classSn;
    private String schoolName;
    private String teacherName;
    private Integer createUserId;
    /**
     * The member counts stay Strings, as in ClassBean. None is parsed or checked here, so a value
     * such as "abc" passes through unchanged.
     */
    private String teacherNum;
    private String studentNum;
    private String patriarchNum;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getClassSn() {
        return classSn;
    }

    public void setClassSn(String classSn) {
        this.classSn = classSn;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public Integer getCreateUserId() {
        return createUserId;
    }

    public void setCreateUserId(Integer createUserId) {
        this.createUserId = createUserId;
    }

    public String getTeacherNum() {
        return teacherNum;
    }

    public void setTeacherNum(String teacherNum) {
        this.teacherNum = teacherNum;
    }

    public String getStudentNum() {
        return studentNum;
    }

    public void setStudentNum(String studentNum) {
        this.studentNum = studentNum;
    }

    public String getPatriarchNum() {
        return patriarchNum;
    }

    public void setPatriarchNum(String patriarchNum) {
        this.patriarchNum = patriarchNum;
    }
}
