/*
 * Describes one city record as plain strings: the city's names in several languages and spellings,
 * plus its province's names and id. The class is Serializable, so instances can be written with
 * Java serialization. It is also Comparable, so a list of cities can be sorted by the first
 * character of cityPysmall through the compareTo at the end.
 */
package hk.taldazo.zheducation.net.dot.common;

import android.support.annotation.NonNull;

import java.io.Serializable;

/**
 * 城市
 */
public class CityBean implements Serializable, Comparable<CityBean> {

    private String id;
    private String cityName;
    private String cityNameTw;
    private String cityNameEn;
    private String cityPy;
    private String cityPysmall;
    private String provinceName;
    private String provinceNamePy;
    private String provinceNameTw;
    private String provinceNameEn;
    private String provinceId;
    /**
     * topCity and isHot are kept as strings rather than booleans, so whatever flag value arrives
     * is stored and returned unchanged.
     */
    private String topCity;
    private String isHot;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getCityNameTw() {
        return cityNameTw;
    }

    public void setCityNameTw(String cityNameTw) {
        this.cityNameTw = cityNameTw;
    }

    public String getCityNameEn() {
        return cityNameEn;
    }

    public void setCityNameEn(String cityNameEn) {
        this.cityNameEn = cityNameEn;
    }

    public String getCityPy() {
        return cityPy;
    }

    public void setCityPy(String cityPy) {
        this.cityPy = cityPy;
    }

    public String getCityPysmall() {
        return cityPysmall;
    }

    public void setCityPysmall(String cityPysmall) {
        this.cityPysmall = cityPysmall;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public String getProvinceNamePy() {
        return provinceNamePy;
    }

    public void setProvinceNamePy(String provinceNamePy) {
        this.provinceNamePy = provinceNamePy;
    }

    public String getProvinceNameTw() {
        return provinceNameTw;
    }

    public void setProvinceNameTw(String provinceNameTw) {
        this.provinceNameTw = provinceNameTw;
    }

    public String getProvinceNameEn() {
        return provinceNameEn;
    }

    public void setProvinceNameEn(String provinceNameEn) {
        this.provinceNameEn = provinceNameEn;
    }

    public String getProvinceId() {
        return provinceId;
    }

    public void setProvinceId(String provinceId) {
        this.provinceId = provinceId;
    }

    public String getTopCity() {
        return topCity;
    }

    public void setTopCity(String topCity) {
        this.topCity = topCity;
    }

    public String getIsHot() {
        return isHot;
    }

    public void setIsHot(String isHot) {
        this.isHot = isHot;
    }

    /**
     * The result is the difference of two char codes, so "b" against "s" gives 98 - 115 = -17 and
     * the first city sorts earlier. Uppercase letters come before all lowercase ones. Both cities
     * need a non-null, non-empty cityPysmall, or charAt(0) throws. Cities sharing a first letter
     * compare as 0, so a stable sort such as Collections.sort keeps their input order.
     */
    @Override
    public int compareTo(@NonNull CityBean o) {
        // Orders cities by the first letter of cityPysmall only.
        return getCityPysmall().charAt(0) - o.getCityPysmall().charAt(0);
    }
}
