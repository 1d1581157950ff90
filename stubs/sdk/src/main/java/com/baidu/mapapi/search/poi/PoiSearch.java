// Stand-in for the Baidu Map SDK's com.baidu.mapapi.search.poi.PoiSearch: a nearby search looks
// through the stand-in's place list (StubPlace) for places matching the keyword within the radius,
// nearest first, one page of them, and hands the result to the listener on the main Looper.
package com.baidu.mapapi.search.poi;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.StubPlace;

import java.util.ArrayList;
import java.util.List;

public class PoiSearch {
    private final Handler main = new Handler(Looper.getMainLooper());
    private OnGetPoiSearchResultListener listener;

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    public boolean searchNearby(PoiNearbySearchOption option) {
        List<PoiInfo> found = new ArrayList<>();
        float[] metres = new float[1];
        for (StubPlace place : StubPlace.all()) {
            Location.distanceBetween(option.location.latitude, option.location.longitude,
                    place.location.latitude, place.location.longitude, metres);
            if (metres[0] <= option.radius && place.matches(option.keyword)) {
                PoiInfo info = new PoiInfo();
                info.name = place.name;
                info.address = place.address;
                info.city = place.city;
                info.location = place.location;
                info.distance = Math.round(metres[0]);
                found.add(info);
            }
        }
        found.sort((a, b) -> a.distance - b.distance);
        int from = Math.min(option.pageNum * option.pageCapacity, found.size());
        PoiResult result = new PoiResult(new ArrayList<>(
                found.subList(from, Math.min(from + option.pageCapacity, found.size()))));
        main.post(() -> {
            if (listener != null) {
                listener.onGetPoiResult(result);
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
    }
}
