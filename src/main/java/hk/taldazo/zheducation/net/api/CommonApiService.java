/*
 * Declares shared Retrofit endpoints: province, city and county lookups, feedback submission, a
 * share download link, assisted videos, the latest version, and usage reports for app start and
 * for video download, play and share. The location lookups are chained: getCity takes a provinceId
 * and getCounty takes a cityId.
 */
package hk.taldazo.zheducation.net.api;

import cc.anr.dataassistant.module.network.ResponseEntity;

import hk.taldazo.zheducation.net.dot.common.CityBean;
import hk.taldazo.zheducation.net.dot.common.CountyBean;
import hk.taldazo.zheducation.net.dot.common.LastVersionBean;
import hk.taldazo.zheducation.net.dot.common.ProvinceBean;
import hk.taldazo.zheducation.net.dot.video.ShareUrlBean;
import hk.taldazo.zheducation.net.dot.video.VideoBean;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface CommonApiService {
    @POST("v1/city/province")
    Observable<ResponseEntity<List<ProvinceBean>>> getProvince();


    /**
     * The provinceId chosen from the getProvince results selects the cities here.
     */
    @FormUrlEncoded
    @POST("v1/city/city")
    Observable<ResponseEntity<List<CityBean>>> getCity(@Field("provinceId") String provinceId);

    @FormUrlEncoded
    @POST("v1/city/county")
    Observable<ResponseEntity<List<CountyBean>>> getCounty(@Field("cityId") String cityId);

    /**
     * imgs is a single String, so any set of images has to be packed into that one value by the
     * caller.
     */
    @FormUrlEncoded
    @POST("v1/feedback/submit")
    Observable<ResponseEntity<String>> feedbackSubmit(@Field("content") String content,
                                                      @Field("imgs") String imgs);

    /**
     * Like getProvince, assistedVideoList and getLastVersion, this call posts with no form fields.
     */
    @POST("v1/share/downloadLink")
    Observable<ResponseEntity<ShareUrlBean>> downloadLink();


    @POST("v1/assistedVideo/list")
    Observable<ResponseEntity<List<VideoBean>>> assistedVideoList();

    @POST("v1/version/last")
    Observable<ResponseEntity<LastVersionBean>> getLastVersion();

    @FormUrlEncoded
    @POST("v1/user/startReport")
    Observable<ResponseEntity<String>> playStartReport(@Field("deviceId") String deviceId);

    @FormUrlEncoded
    @POST("v1/video/download")
    Observable<ResponseEntity<String>> reportDownload(@Field("videoId") String videoId);

    /**
     * playTime is a primitive int, so unlike the boxed fields elsewhere it is always sent and can
     * never be dropped by passing null.
     */
    @FormUrlEncoded
    @POST("v1/video/play")
    Observable<ResponseEntity<String>> reportPlay(@Field("videoId") String videoId,
                                                  @Field("playTime") int playTime);

    @FormUrlEncoded
    @POST("v1/video/share")
    Observable<ResponseEntity<String>> reportShare(@Field("videoId") String videoId);
}
