/*
 * Declares the Retrofit endpoints behind the video features. They cover new-video counts, the
 * city, recommended, same-school and keyword feeds, follow and praise toggles, hot keywords, share
 * links, reading and sending on-screen comments, the cloud signature, labels, publishing,
 * comments, reports, deletion and play history. Feeds page with pageNo and pageSize. attentionNum
 * takes the id of the first video and mySchoolNewNum a start time, and both return an
 * AttentionNumBean. On-screen comments carry a Long timePoint, which the sendScreen comment
 * describes as a position within playback.
 */
package hk.taldazo.zheducation.net.api;

import cc.anr.dataassistant.module.network.ResponseEntity;

import hk.taldazo.zheducation.net.dot.account.SignatureResultBean;
import hk.taldazo.zheducation.net.dot.school.SchoolGroupBean;
import hk.taldazo.zheducation.net.dot.video.AttentionNumBean;
import hk.taldazo.zheducation.net.dot.video.CommentListResultBean;
import hk.taldazo.zheducation.net.dot.video.KeywordBean;
import hk.taldazo.zheducation.net.dot.video.LabelBean;
import hk.taldazo.zheducation.net.dot.video.ScreenBean;
import hk.taldazo.zheducation.net.dot.video.ShareUrlBean;
import hk.taldazo.zheducation.net.dot.video.VideoBean;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface VideoApiService {

    /**********************************************************************************************
     * 获取关注(市区)最新的视频(动态视频的NUM)
     *
     * @param firstVideoId 视频ID
     */
    @FormUrlEncoded
    @POST("v1/video/attentionNum")
    Observable<ResponseEntity<AttentionNumBean>> attentionNum(@Field("firstVideoId") String firstVideoId);

    /**********************************************************************************************
     * 获取市区的视频接口
     *
     * @param cityId    用户所在城市ID
     * @param longitude 经度
     * @param latitude  纬度
     * @param pageNo    看第几页
     * @param pageSize  一页返回多少数据
     */
    @FormUrlEncoded
    @POST("v1/video/citywide")
    Observable<ResponseEntity<List<VideoBean>>> cityVideo(@Field("cityId") String cityId,
                                                          @Field("longitude") String longitude,
                                                          @Field("latitude") String latitude,
                                                          @Field("pageNo") Integer pageNo,
                                                          @Field("pageSize") Integer pageSize);

    /**********************************************************************************************
     * 推荐视频列表
     *
     * @param type 类型
     */
    @FormUrlEncoded
    @POST("v1/video/recommend")
    Observable<ResponseEntity<List<VideoBean>>> recommend(@Field("type") Integer type,
                                                          @Field("pageNo") Integer pageNo,
                                                          @Field("pageSize") Integer pageSize);


    /**********************************************************************************************
     * 获取我的同校视频接口
     *
     * @param type     类型
     * @param id       班级id/年级id
     * @param pageNo   页码
     * @param pageSize 页容量
     */
    @FormUrlEncoded
    @POST("v1/video/mySchoolVideo")
    Observable<ResponseEntity<List<VideoBean>>> mySchoolVideo(@Field("type") String type,
                                                              @Field("id") String id,
                                                              @Field("pageNo") Integer pageNo,
                                                              @Field("pageSize") Integer pageSize,
                                                              @Field("reclassify") String reclassify);

    /**********************************************************************************************
     * 获取我的同校(视频)NUM接口
     *
     * @param startTime 开始时间
     */
    @FormUrlEncoded
    @POST(" v1/video/mySchoolNewNum")
    Observable<ResponseEntity<AttentionNumBean>> mySchoolNewNum(@Field("startTime") String startTime);


    /**********************************************************************************************
     * 添加/取消关注
     *
     * @param type   操作类型
     * @param userId 关注用户的ID
     */
    @FormUrlEncoded
    @POST("v1/user/attention")
    Observable<ResponseEntity<String>> attention(@Field("attentionUserId") Integer userId,
                                                 @Field("type") Integer type);

    /**********************************************************************************************
     * 点赞评论/取消点赞
     *
     * @param commentId 评论ID
     * @param type      操作类型
     */
    @FormUrlEncoded
    @POST("v1/comment/praise")
    Observable<ResponseEntity<String>> commentPraise(@Field("commentId") Integer commentId,
                                                     @Field("type") Integer type);

    /**********************************************************************************************
     * 点赞接口
     */
    @FormUrlEncoded
    @POST("v1/video/praise")
    Observable<ResponseEntity<String>> praise(@Field("videoId") String videoId,
                                              @Field("type") String type);

    /**********************************************************************************************
     * 热搜关键词列表
     */
    @POST("v1/video/hotKeyword")
    Observable<ResponseEntity<List<KeywordBean>>> hotKeyword();

    /**********************************************************************************************
     * 分享链接
     *
     * @param videoId 视频ID
     */
    @FormUrlEncoded
    @POST("v1/share/shareLink")
    Observable<ResponseEntity<ShareUrlBean>> shareLink(@Field("videoId") String videoId);

    /**********************************************************************************************
     * 根据关键词搜索视频
     *
     * @param kw       关键词
     * @param pageNo   页码
     * @param pageSize 页容量
     */
    @FormUrlEncoded
    @POST("v1/video/searchByKeyword")
    Observable<ResponseEntity<List<VideoBean>>> searchByKeyword(@Field("keyword") String kw,
                                                                @Field("pageNo") Integer pageNo,
                                                                @Field("pageSize") Integer pageSize);

    /**********************************************************************************************
     * 获取我的学校列表
     */
    @POST("v1/video/mySchoolGroup")
    Observable<ResponseEntity<List<SchoolGroupBean>>> mySchoolGroup();

    /**********************************************************************************************
     * 获取弹幕
     *
     * @param videoId 视频ID
     */
    @FormUrlEncoded
    @POST("v1/video/screen")
    Observable<ResponseEntity<List<ScreenBean>>> getScreen(@Field("videoId") String videoId,
                                                           @Field("timePoint") Long timePoint);

    /**********************************************************************************************
     * 发送弹幕
     *
     * @param videoId   视频ID
     * @param content   发送内容
     * @param timePoint 弹幕时间点，在视频播放中的时间点
     */
    @FormUrlEncoded
    @POST("v1/video/sendScreen")
    Observable<ResponseEntity<String>> sendScreen(@Field("videoId") String videoId,
                                                  @Field("content") String content,
                                                  @Field("timePoint") Long timePoint);

    /**********************************************************************************************
     * 腾讯云签名
     */
    @POST("v1/tencentCloud/signature")
    Observable<ResponseEntity<SignatureResultBean>> signature();

    /**********************************************************************************************
     * 获取所有的标签
     */
    @POST("v1/lable/list")
    Observable<ResponseEntity<List<LabelBean>>> getLableList();

    /**********************************************************************************************
     * 发布视频
     */
    @FormUrlEncoded
    @POST("v1/video/publish")
    Observable<ResponseEntity<VideoBean>> publish(@Field("logo") String logo,
                                                  @Field("fileId") String fileId,
                                                  @Field("fileUrl") String fileUrl,
                                                  @Field("fileType") String fileType,
                                                  @Field("content") String content,
                                                  @Field("shareType") String shareType,
                                                  @Field("address") String address,
                                                  @Field("longitude") String longitude,
                                                  @Field("latitude") String latitude,
                                                  @Field("shareSchoolId") String shareSchoolId,
                                                  @Field("shareClassId") String shareClassId,
                                                  @Field("atList") String atList,
                                                  @Field("lables") String lables,
                                                  @Field("videoTime") Integer videoTime,
                                                  @Field("fileSize") String fileSize,
                                                  @Field("shareReclassify") Integer shareReclassify);

    /**********************************************************************************************
     * 获取视频评论
     *
     * @param videoId  视频ID
     * @param pageNo   页码
     * @param pageSize 页容量
     */

    @FormUrlEncoded
    @POST("v1/comment/list")
    Observable<ResponseEntity<CommentListResultBean>> commentList(@Field("videoId") String videoId,
                                                                  @Field("pageNo") Integer pageNo,
                                                                  @Field("pageSize") Integer pageSize);

    /**********************************************************************************************
     * 添加对应的视频评论
     *
     * @param videoId   视频ID
     * @param commentId 如果对评论，需传递评论ID;添加视频评论，此项不传值
     * @param content   评论内容
     */
    @FormUrlEncoded
    @POST("v1/comment/addComment")
    Observable<ResponseEntity<String>> addComment(@Field("videoId") String videoId,
                                                  @Field("commentId") String commentId,
                                                  @Field("content") String content);

    /**********************************************************************************************
     * 视频举报
     *
     * @param videoId 视频ID
     * @param type    举报类型
     */
    @FormUrlEncoded
    @POST("v1/video/inform")
    Observable<ResponseEntity<String>> inform(@Field("videoId") String videoId,
                                              @Field("type") Integer type);

    /**********************************************************************************************
     * 删除视频
     *
     * @param videoId 视频ID
     */
    @FormUrlEncoded
    @POST("v1/video/delete")
    Observable<ResponseEntity<String>> delete(@Field("id") String videoId);

    /**********************************************************************************************
     * 播放历史
     */
    @FormUrlEncoded
    @POST("v1/video/playHistory")
    Observable<ResponseEntity<List<VideoBean>>> playHistory(@Field("pageNo") Integer pageNo,
                                                            @Field("pageSize") Integer pageSize);

    /**********************************************************************************************
     * 清除播放历史
     */
    @POST("v1/video/clearHistory")
    Observable<ResponseEntity<String>> clearHistory();

}
