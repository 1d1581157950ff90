// Not an SDK class: the place list that the stand-ins of Baidu's PoiSearch and SuggestionSearch
// search, read from the data file stub_places.txt shipped with stubs/sdk (one place a line:
// name|address|city|kind|latitude|longitude).
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public final class StubPlace {
    public final String name, address, city, kind;
    public final LatLng location;
    private static List<StubPlace> all;

    private StubPlace(String[] f) {
        name = f[0];
        address = f[1];
        city = f[2];
        kind = f[3];
        location = new LatLng(Double.parseDouble(f[4]), Double.parseDouble(f[5]));
    }

    /** Whether the keyword is in the place's name, address or kind. */
    public boolean matches(String keyword) {
        return keyword == null || name.contains(keyword) || address.contains(keyword) || kind.contains(keyword);
    }

    public static synchronized List<StubPlace> all() {
        if (all == null) {
            List<StubPlace> list = new ArrayList<>();
            try (BufferedReader in = new BufferedReader(new InputStreamReader(
                    StubPlace.class.getResourceAsStream("/stub_places.txt"), StandardCharsets.UTF_8))) {
                for (String line; (line = in.readLine()) != null; ) {
                    if (!line.trim().isEmpty() && !line.startsWith("#")) {
                        list.add(new StubPlace(line.split("\\|")));
                    }
                }
            } catch (IOException e) {
                throw new IllegalStateException("stub_places.txt", e);
            }
            all = list;
        }
        return all;
    }
}
