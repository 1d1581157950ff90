/*
 * Holds one class member: user id, name and logo, a user type code, the class id, a numberClass
 * value and a score text, all with plain getters and setters.
 */
package hk.taldazo.zheducation.net.dot.myclass;

/**
 * 班级成员
 */
public class StudentBean {

    private Integer userId;
    private String userName;
    private String userLogo;
    /**
     * A primitive int that reads 0 when unset; its codes are not interpreted here.
     */
    private int userType;
    private String classId;
    private String numberClass;
    /**
     * The score is kept as text, not as a number. Nothing here parses it, so any string that is
     * set comes back as it is.
     */
    private String scoreStr;

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserLogo() {
        return userLogo;
    }

    public void setUserLogo(String userLogo) {
        this.userLogo = userLogo;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public String getNumberClass() {
        return numberClass;
    }

    public void setNumberClass(String numberClass) {
        this.numberClass = numberClass;
    }

    public String getScoreStr() {
        return scoreStr;
    }

    public void setScoreStr(String scoreStr) {
        this.scoreStr = scoreStr;
    }
}
