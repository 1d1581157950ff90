/*
 * Pairs two city lists, the hot cities and the China-wide list. Each is a list of CityBean that
 * stays null until set.
 */
package hk.taldazo.zheducation.net.dot.city;

import hk.taldazo.zheducation.net.dot.common.CityBean;
import java.util.List;

/**
 * 全部城市与热门城市
 */
public class AllCityListResultBean {

    private List<CityBean> hotCity;
    private List<CityBean> chinaCity;

    public List<CityBean> getHotCity() {
        return hotCity;
    }

    public void setHotCity(List<CityBean> hotCity) {
        this.hotCity = hotCity;
    }

    public List<CityBean> getChinaCity() {
        return chinaCity;
    }

    public void setChinaCity(List<CityBean> chinaCity) {
        this.chinaCity = chinaCity;
    }
}
