/*
 * Holds a located city's id and two name fields, cityName and name, which are stored separately
 * and never copied into each other here.
 */
package hk.taldazo.zheducation.net.dot.city;

/**
 * 定位城市
 */
public class LocationCityBean {

    private String cityId;
    private String cityName;
    private String name;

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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
