package hk.taldazo.zheducation.module.my.adapter;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.sug.SuggestionResult;

/**
 * A place shown in the POI lists, built from a nearby-search POI or a search suggestion.
 * Latitude and longitude are kept as Strings, because PublishActivity reads them back from the
 * result intent with getStringExtra. A place without coordinates keeps them null.
 */
public class PoiBean {

    private String name;
    private int distance;
    private String latitude;
    private String longitude;

    public PoiBean(PoiInfo poiInfo) {
        name = poiInfo.getName();
        distance = poiInfo.getDistance();
        if (poiInfo.getLocation() != null) {
            latitude = String.valueOf(poiInfo.getLocation().latitude);
            longitude = String.valueOf(poiInfo.getLocation().longitude);
        }
    }

    /**
     * A suggestion has no distance, so it stays 0 and the list shows none.
     */
    public PoiBean(SuggestionResult.SuggestionInfo suggestionInfo) {
        name = suggestionInfo.getKey();
        if (suggestionInfo.getPt() != null) {
            latitude = String.valueOf(suggestionInfo.getPt().latitude);
            longitude = String.valueOf(suggestionInfo.getPt().longitude);
        }
    }

    public String getName() {
        return name;
    }

    public int getDistance() {
        return distance;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }
}
