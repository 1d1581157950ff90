// Stand-in for the Baidu Map SDK's com.baidu.mapapi.search.sug.SuggestionSearch: suggests up to 10
// places of the stand-in's place list (StubPlace) whose name, address or kind holds the keyword,
// those in the option's city first (like Baidu without citylimit, other cities are not left out),
// and hands them to the listener on the main Looper.
package com.baidu.mapapi.search.sug;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.StubPlace;

import java.util.ArrayList;
import java.util.List;

public class SuggestionSearch {
    private final Handler main = new Handler(Looper.getMainLooper());
    private OnGetSuggestionResultListener listener;

    public static SuggestionSearch newInstance() {
        return new SuggestionSearch();
    }

    public void setOnGetSuggestionResultListener(OnGetSuggestionResultListener listener) {
        this.listener = listener;
    }

    public boolean requestSuggestion(SuggestionSearchOption option) {
        List<SuggestionResult.SuggestionInfo> found = new ArrayList<>();
        for (StubPlace place : StubPlace.all()) {
            if (place.matches(option.keyword)) {
                SuggestionResult.SuggestionInfo info = new SuggestionResult.SuggestionInfo();
                info.key = place.name;
                info.address = place.address;
                info.city = place.city;
                info.pt = place.location;
                found.add(info);
            }
        }
        found.sort((a, b) -> Boolean.compare(!sameCity(a.city, option.city), !sameCity(b.city, option.city)));
        SuggestionResult result = new SuggestionResult(new ArrayList<>(found.subList(0, Math.min(10, found.size()))));
        main.post(() -> {
            if (listener != null) {
                listener.onGetSuggestionResult(result);
            }
        });
        return true;
    }

    private static boolean sameCity(String city, String wanted) {
        return wanted != null && !wanted.isEmpty() && (city.contains(wanted) || wanted.contains(city));
    }
}
