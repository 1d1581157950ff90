/*
 * Carries a school's user ID, its name and its province, city and county names as private strings
 * with plain getters and setters. It implements Serializable, and since every field is a String,
 * an instance can be written with Java serialization as it stands.
 */
package hk.taldazo.zheducation.net.dot.school;

import java.io.Serializable;

/**
 * 学校（userId 即学校的用户ID）
 */
public class SchoolBean implements Serializable {

    /**
     * Kept as a String, not a number, so two IDs are compared with equals rather than ==.
     */
    private String userId;
    private String name;
    private String provinceName;
    private String cityName;
    private String countyName;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getCountyName() {
        return countyName;
    }

    public void setCountyName(String countyName) {
        this.countyName = countyName;
    }
}
