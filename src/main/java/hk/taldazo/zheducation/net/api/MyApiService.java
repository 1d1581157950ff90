/*
 * Declares the Retrofit endpoints for user profiles and social lists. They cover recommended and
 * searched users, one user's profile, excluding a recommended user, follow and fan lists, the
 * teacher, parent and institution info records, the city-wide list, and a user's works, dynamic
 * feed and liked videos. The user lists return List<UserCompleteInfoBean>. The three v1/video
 * calls return List<VideoBean> instead. Paging works the same way in every list: pageNo picks the
 * page and pageSize its length, both sent as form fields.
 */
package hk.taldazo.zheducation.net.api;

import cc.anr.dataassistant.module.network.ResponseEntity;

import hk.taldazo.zheducation.net.dot.my.UserCompleteInfoBean;
import hk.taldazo.zheducation.net.dot.my.UserOrganizationInfoBean;
import hk.taldazo.zheducation.net.dot.my.UserPatriarchInfoBean;
import hk.taldazo.zheducation.net.dot.my.UserTeacherInfoBean;
import hk.taldazo.zheducation.net.dot.video.VideoBean;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface MyApiService {

    /**********************************************************************************************
     * 查找身边处好友列表
     *
     * @param name     用户姓名（昵称）
     * @param pageNo   页号
     * @param pageSize 页容量
     */
    @FormUrlEncoded
    @POST("v1/user/recommend")
    Observable<ResponseEntity<List<UserCompleteInfoBean>>> recommendFriendList(@Field("name") String name,
                                                                               @Field("pageNo") Integer pageNo,
                                                                               @Field("pageSize") Integer pageSize);

    /**********************************************************************************************
     * 搜索用户
     *
     * @param keyword  搜索关键词
     * @param pageNo   页号
     * @param pageSize 页容量
     */
    @FormUrlEncoded
    @POST(" v1/user/list")
    Observable<ResponseEntity<List<UserCompleteInfoBean>>> findUser(@Field("keyword") String keyword,
                                                                    @Field("pageNo") Integer pageNo,
                                                                    @Field("pageSize") Integer pageSize);

    /**********************************************************************************************
     * 查看用户基本资料
     *
     * @param userId 需要查看他人基本信息的用户ID
     */
    @FormUrlEncoded
    @POST("v1/user/userInfo")
    Observable<ResponseEntity<UserCompleteInfoBean>> getUserInfo(@Field("userId") Integer userId);

    /**********************************************************************************************
     * 排除用户
     *
     * @param excludeUserId 不想认识的用户ID
     */
    @FormUrlEncoded
    @POST("v1/user/excludeRecommend")
    Observable<ResponseEntity<String>> excludeRecommend(@Field("excludUserId") Integer excludeUserId);

    /**********************************************************************************************
     * 关注（粉丝）列表
     *
     * @param userId   用户ID
     * @param name     用户姓名（昵称）
     * @param type     类型
     * @param pageNo   页号（当前）
     * @param pageSize 页容量
     */
    @FormUrlEncoded
    @POST("v1/user/attentionList")
    Observable<ResponseEntity<List<UserCompleteInfoBean>>> attentionList(@Field("userId") Integer userId,
                                                                         @Field("name") String name,
                                                                         @Field("type") Integer type,
                                                                         @Field("pageNo") Integer pageNo,
                                                                         @Field("pageSize") Integer pageSize);

    /**********************************************************************************************
     * 粉丝列表
     *
     * @param userId   用户ID
     * @param name     用户姓名（昵称）
     * @param pageNo   页号（当前）
     * @param pageSize 页容量
     */
    @FormUrlEncoded
    @POST("v1/user/fansList")
    Observable<ResponseEntity<List<UserCompleteInfoBean>>> fansList(@Field("userId") Integer userId,
                                                                    @Field("name") String name,
                                                                    @Field("pageNo") Integer pageNo,
                                                                    @Field("pageSize") Integer pageSize);

    /**********************************************************************************************
     * 按关键词查询用户列表
     *
     * @param keyword  搜索关键词
     * @param pageNo   页号
     * @param pageSize 页容量
     */
    @FormUrlEncoded
    @POST("v1/user/list")
    Observable<ResponseEntity<List<UserCompleteInfoBean>>> getUserList(@Field("keyword") String keyword,
                                                                 @Field("pageNo") Integer pageNo,
                                                                 @Field("pageSize") Integer pageSize);

    /**********************************************************************************************
     * 查看老师信息
     */
    @POST("v1/user/teacherInfo")
    Observable<ResponseEntity<UserTeacherInfoBean>> getTeacherInfo();

    /**********************************************************************************************
     * 查看家长信息
     */
    @POST("v1/user/patriarchInfo")
    Observable<ResponseEntity<UserPatriarchInfoBean>> getPatriarchInfo();

    /**********************************************************************************************
     * 查看机构信息
     */
    @POST("v1/user/schoolInfo")
    Observable<ResponseEntity<UserOrganizationInfoBean>> getOrganizationInfo();

    /**********************************************************************************************
     * 制霸全城列表
     *
     * @param cityId   筛选城市
     * @param pageNo   页号（当前）
     * @param pageSize 页容量
     */
    @FormUrlEncoded
    @POST("v1//user/cityWideRecommend")
    Observable<ResponseEntity<List<UserCompleteInfoBean>>> cityWideRecommend(@Field("cityId") String cityId,
                                                                             @Field("pageNo") Integer pageNo,
                                                                             @Field("pageSize") Integer pageSize);

    /**********************************************************************************************
     * 获取我的作品列表
     *
     * @param userId   用户id
     * @param pageNo   页号（当前）
     * @param pageSize 页容量
     */
    @FormUrlEncoded
    @POST("v1/video/works")
    Observable<ResponseEntity<List<VideoBean>>> getWorks(@Field("userId") Integer userId,
                                                         @Field("pageNo") Integer pageNo,
                                                         @Field("pageSize") Integer pageSize);

    /**********************************************************************************************
     * 获取我的动态列表
     *
     * @param userId   用户id
     * @param pageNo   页号（当前）
     * @param pageSize 页容量
     */
    @FormUrlEncoded
    @POST("v1/video/dynamic")
    Observable<ResponseEntity<List<VideoBean>>> getDynamicList(@Field("userId") Integer userId,
                                                               @Field("pageNo") Integer pageNo,
                                                               @Field("pageSize") Integer pageSize);

    /**********************************************************************************************
     * 获取我的点赞列表
     *
     * @param userId   用户id
     * @param pageNo   页号（当前）
     * @param pageSize 页容量
     */
    @FormUrlEncoded
    @POST("v1/video/like")
    Observable<ResponseEntity<List<VideoBean>>> getLikeVideos(@Field("userId") Integer userId,
                                                              @Field("pageNo") Integer pageNo,
                                                              @Field("pageSize") Integer pageSize);
}
