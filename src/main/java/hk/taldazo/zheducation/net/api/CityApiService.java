/*
 * Declares two Retrofit POST endpoints for city data: a full city list that takes no parameters,
 * and a lookup of the city at a given pair of coordinates.
 */
package hk.taldazo.zheducation.net.api;

import cc.anr.dataassistant.module.network.ResponseEntity;

import hk.taldazo.zheducation.net.dot.city.AllCityListResultBean;
import hk.taldazo.zheducation.net.dot.city.LocationCityBean;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface CityApiService {
    @POST("v1/city/list")
    Observable<ResponseEntity<AllCityListResultBean>> getAllCityListResultDto();

    /**
     * Coordinates are sent as Strings, so the caller chooses their text format before the form is
     * encoded.
     */
    @FormUrlEncoded
    @POST("v1/city/location")
    Observable<ResponseEntity<LocationCityBean>> getLocationCity(@Field("longitude") String longitude,
                                                                 @Field("latitude") String latitude);
}
