/*
 * Holds a parent profile: name, logo and description, a student name with a relation code and its
 * text form, school, grade and class references, and a province, city and county location. It has
 * only getters and setters, so each field reads null until set.
 */
package hk.taldazo.zheducation.net.dot.my;

/**
 * 家长资料
 */
public class UserPatriarchInfoBean {

    private String name;
    private String logo;
    private String description;
    private String studentName;
    /**
     * relation is a boxed code and relationStr is its text form. They are separate fields, so
     * changing one never updates the other, and relation may be null.
     */
    private Integer relation;
    private String relationStr;
    /**
     * schoolId and schoolName form a pair that this class does not check against each other.
     */
    private String schoolId;
    private String schoolName;
    /**
     * gradeId and classId are kept apart while gradeClassName holds one combined name. A change to
     * either id leaves the name untouched unless the name is set too.
     */
    private String gradeId;
    private String classId;
    private String gradeClassName;
    /**
     * These are the same three location id and name pairs as in the teacher and organization
     * beans. They are kept as Strings with no link between an id and its name.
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

    public String getStudentName() {
        return studentName;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }

    public Integer getRelation() {
        return relation;
    }

    public void setRelation(Integer relation) {
        this.relation = relation;
    }

    public String getRelationStr() {
        return relationStr;
    }

    public void setRelationStr(String relationStr) {
        this.relationStr = relationStr;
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
