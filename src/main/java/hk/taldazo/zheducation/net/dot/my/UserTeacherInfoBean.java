/*
 * Holds a teacher profile: name, logo and description, school, subject, grade and class
 * references, a teacher type with its text form, a textbook id with a version name, and a
 * province, city and county location. Fields are set and read one by one with no checks, and the
 * boxed teacherType is the only field that is not a String.
 */
package hk.taldazo.zheducation.net.dot.my;

/**
 * 教师资料
 */
public class UserTeacherInfoBean {

    private String name;
    private String logo;
    private String description;
    private String schoolId;
    private String schoolName;
    /**
     * subjectId and subjectName are a pair that nothing here keeps in step; setting one leaves the
     * other as it was.
     */
    private String subjectId;
    private String subjectName;
    private String gradeId;
    /**
     * As in UserPatriarchInfoBean, gradeId and classId are separate from the combined
     * gradeClassName, so all three must be set together to stay consistent.
     */
    private String classId;
    private String gradeClassName;
    /**
     * Boxed, so an unset type is null and unboxing it throws. teacherTypeStr holds a separate text
     * form that is not derived from it.
     */
    private Integer teacherType;
    private String teacherTypeStr;
    private String textbookId;
    /**
     * The lowercase spelling versionname is the field and accessor name as it stands, so code that
     * maps fields by name must use it exactly.
     */
    private String versionname;
    /**
     * The location follows the same id and name pairs as the other profile beans; nothing checks
     * that a city belongs to the province that is set.
     */
    private String provinceId;
    private String provinceName;
    private String cityId;
    private String cityName;
    private String countyId;
    private String countyName;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(String schoolId) {
        this.schoolId = schoolId;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    public String getGradeId() {
        return gradeId;
    }

    public void setGradeId(String gradeId) {
        this.gradeId = gradeId;
    }

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public String getGradeClassName() {
        return gradeClassName;
    }

    public void setGradeClassName(String gradeClassName) {
        this.gradeClassName = gradeClassName;
    }

    public Integer getTeacherType() {
        return teacherType;
    }

    public void setTeacherType(Integer teacherType) {
        this.teacherType = teacherType;
    }

    public String getTeacherTypeStr() {
        return teacherTypeStr;
    }

    public void setTeacherTypeStr(String teacherTypeStr) {
        this.teacherTypeStr = teacherTypeStr;
    }

    public String getTextbookId() {
        return textbookId;
    }

    public void setTextbookId(String textbookId) {
        this.textbookId = textbookId;
    }

    public String getVersionname() {
        return versionname;
    }

    public void setVersionname(String versionname) {
        this.versionname = versionname;
    }

    public String getProvinceId() {
        return provinceId;
    }

    public void setProvinceId(String provinceId) {
        this.provinceId = provinceId;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getCountyId() {
        return countyId;
    }

    public void setCountyId(String countyId) {
        this.countyId = countyId;
    }

    public String getCountyName() {
        return countyName;
    }

    public void setCountyName(String countyName) {
        this.countyName = countyName;
    }
}
