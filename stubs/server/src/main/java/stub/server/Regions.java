/*
 * Answers region lookups from the lists in State, plus a few app-level requests. location parses
 * both coordinates, and a missing or non-numeric one fails as a location error; it returns the
 * city that State.nearestCity picks. feedback stores each entry in state.feedbacks and prints it.
 * lastVersion and downloadLink turn stored paths into full links through State.url.
 */
package stub.server;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import hk.taldazo.zheducation.net.dot.city.AllCityListResultBean;
import hk.taldazo.zheducation.net.dot.city.LocationCityBean;
import hk.taldazo.zheducation.net.dot.common.CityBean;
import hk.taldazo.zheducation.net.dot.common.CountyBean;
import hk.taldazo.zheducation.net.dot.common.FeedbackImg;
import hk.taldazo.zheducation.net.dot.common.LastVersionBean;
import hk.taldazo.zheducation.net.dot.common.ProvinceBean;
import hk.taldazo.zheducation.net.dot.video.ShareUrlBean;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Part of the stand-in for the app's server: provinces, cities and counties from the data file,
 * the city nearest to a point, feedback, the app's download page link and its current version.
 */
final class Regions {

    static void register() {
        StubServer.post("v1/city/province", Regions::provinces);
        StubServer.post("v1/city/city", Regions::cities);
        StubServer.post("v1/city/county", Regions::counties);
        StubServer.post("v1/city/list", Regions::allCities);
        StubServer.post("v1/city/location", Regions::location);
        StubServer.post("v1/feedback/submit", Regions::feedback);
        StubServer.post("v1/share/downloadLink", Regions::downloadLink);
        StubServer.post("v1/version/last", Regions::lastVersion);
    }

    static CityBean city(State s, State.City c) {
        CityBean b = new CityBean();
        b.setId(c.id);
        b.setCityName(c.name);
        b.setCityPy(c.py);
        b.setCityPysmall(c.pysmall);
        b.setProvinceId(c.provinceId);
        b.setProvinceName(s.province(c.provinceId).name);
        b.setIsHot(c.hot ? "1" : "0");
        return b;
    }

    private static Object provinces(Req r) {
        return r.state.provinces.stream().map(p -> {
            ProvinceBean b = new ProvinceBean();
            b.setId(p.id);
            b.setProvinceName(p.name);
            return b;
        }).collect(Collectors.toList());
    }

    private static Object cities(Req r) {
        State s = r.state;
        String province = r.need("provinceId", "请选择省份");
        if (s.province(province) == null) {
            throw Req.fail("省份不存在");
        }
        return s.cities.stream().filter(c -> c.provinceId.equals(province)).map(c -> city(s, c)).collect(Collectors.toList());
    }

    private static Object counties(Req r) {
        String city = r.need("cityId", "请选择城市");
        if (r.state.city(city) == null) {
            throw Req.fail("城市不存在");
        }
        return r.state.counties.stream().filter(c -> c.cityId.equals(city)).map(c -> {
            CountyBean b = new CountyBean();
            b.setId(c.id);
            b.setName(c.name);
            return b;
        }).collect(Collectors.toList());
    }

    /** All cities by their pinyin initials, and the hot ones. */
    private static Object allCities(Req r) {
        State s = r.state;
        AllCityListResultBean b = new AllCityListResultBean();
        b.setChinaCity(s.cities.stream().sorted(Comparator.comparing((State.City c) -> c.pysmall))
                .map(c -> city(s, c)).collect(Collectors.toList()));
        b.setHotCity(s.cities.stream().filter(c -> c.hot).map(c -> city(s, c)).collect(Collectors.toList()));
        return b;
    }

    private static Object location(Req r) {
        double lng;
        double lat;
        try {
            lng = Double.parseDouble(r.need("longitude", "定位失败"));
            lat = Double.parseDouble(r.need("latitude", "定位失败"));
        } catch (NumberFormatException e) {
            throw Req.fail("定位失败");
        }
        State.City nearest = r.state.nearestCity(lng, lat);
        LocationCityBean b = new LocationCityBean();
        b.setCityId(nearest.id);
        b.setCityName(nearest.name);
        b.setName(nearest.name);
        return b;
    }

    /** imgs is the JSON list of FeedbackImg the app sends, or empty. */
    private static Object feedback(Req r) {
        State.Feedback f = new State.Feedback();
        f.userId = r.userOrNull() == null ? null : r.userOrNull().id;
        f.content = r.need("content", "请输入反馈内容");
        f.imgs = new ArrayList<>();
        if (r.str("imgs") != null) {
            try {
                for (FeedbackImg img : new Gson().fromJson(r.str("imgs"), FeedbackImg[].class)) {
                    f.imgs.add(img.getUrl());
                }
            } catch (JsonParseException | IllegalStateException e) {
                throw Req.fail("参数有误: imgs");
            }
        }
        f.addTime = System.currentTimeMillis();
        r.state.feedbacks.add(f);
        System.out.println("[stub-server] 意见反馈 " + f.userId + ": " + f.content + " " + f.imgs);
        return null;
    }

    private static Object downloadLink(Req r) {
        ShareUrlBean b = new ShareUrlBean();
        b.setUrl(r.state.url("v1/share/download"));
        return b;
    }

    private static Object lastVersion(Req r) {
        State.Version v = r.state.version;
        LastVersionBean b = new LastVersionBean();
        b.setLastVersion(v.lastVersion);
        b.setLowestVersion(v.lowestVersion);
        b.setNote(v.note);
        b.setLastVersionUrl(r.state.url(v.apk));
        return b;
    }
}
