/*
 * Declares the Retrofit endpoints for notifications. They cover unread counts, the paged system,
 * comment and praise message lists, the list of private-chat users and one conversation, sending a
 * private message, and marking messages as read. Each method only describes a POST request. A
 * Retrofit instance builds the implementation, and the returned RxJava Observable carries the
 * server's ResponseEntity wrapper. There are two ways to mark messages read: readMessage clears
 * one message by its id, and readUser clears everything one user has sent.
 */
package hk.taldazo.zheducation.net.api;

import cc.anr.dataassistant.module.network.ResponseEntity;

import hk.taldazo.zheducation.net.dot.message.CommentMessageBean;
import hk.taldazo.zheducation.net.dot.message.FriendMessageBean;
import hk.taldazo.zheducation.net.dot.message.GoodMessageBean;
import hk.taldazo.zheducation.net.dot.message.SystemMessageBean;
import hk.taldazo.zheducation.net.dot.message.UnreadMessageBean;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface MessageApiService {

    /**********************************************************************************************
     * 消息列表未读信息条数
     *
     * @return ResponseEntity<UnreadMessageBean>
     */
    @POST("v1/notification/unreadNum")
    Observable<ResponseEntity<UnreadMessageBean>> unreadNum();

    /**********************************************************************************************
     * 系统消息列表
     *
     * @param type     消息类型
     * @param pageNum  页号（当前）
     * @param pageSize 页容量
     */
    @FormUrlEncoded
    @POST("v1/notification/systemMessageList")
    Observable<ResponseEntity<List<SystemMessageBean>>> systemMessageList(@Field("type") Integer type,
                                                                          @Field("pageNo") Integer pageNum,
                                                                          @Field("pageSize") Integer pageSize);

    /**********************************************************************************************
     * 评论消息列表
     *
     * @param pageNum  页号（当前）
     * @param pageSize 页容量
     */
    @FormUrlEncoded
    @POST("v1/notification/commentMessageList")
    Observable<ResponseEntity<List<CommentMessageBean>>> commentMessageList(@Field("pageNo") Integer pageNum,
                                                                            @Field("pageSize") Integer pageSize);

    /**********************************************************************************************
     * 点赞消息列表
     *
     * @param pageNum  页号（当前）
     * @param pageSize 页容量
     */
    @FormUrlEncoded
    @POST("v1/notification/praiseMessageList")
    Observable<ResponseEntity<List<GoodMessageBean>>> praiseMessageList(@Field("pageNo") Integer pageNum,
                                                                        @Field("pageSize") Integer pageSize);

    /**********************************************************************************************
     * 私聊用户列表
     *
     * @param pageNum  页号（当前）
     * @param pageSize 页容量
     */
    @FormUrlEncoded
    @POST("v1/notification/privateMessageUsers")
    Observable<ResponseEntity<List<FriendMessageBean>>> privateMessageUsers(@Field("pageNo") Integer pageNum,
                                                                            @Field("pageSize") Integer pageSize);

    /**********************************************************************************************
     * 私聊消息列表
     *
     * @param userId   用户ID
     * @param pageNum  页号（当前）
     * @param pageSize 页容量
     */
    @FormUrlEncoded
    @POST("v1/notification/privateMessageList")
    Observable<ResponseEntity<List<FriendMessageBean>>> privateMessageList(@Field("userId") Integer userId,
                                                                           @Field("pageNo") Integer pageNum,
                                                                           @Field("pageSize") Integer pageSize);

    /**********************************************************************************************
     * 发送私信
     *
     * @param toUserId    接收人
     * @param contentType 私信内容类型
     * @param content     内容文字
     * @param fileUrl     内容文件URL
     * @param fileId      内容文件ID
     */
    @FormUrlEncoded
    @POST("v1/notification/sendPrivateMessage")
    Observable<ResponseEntity<String>> sendPrivateMessage(@Field("userId") Integer toUserId,
                                                          @Field("contentType") Integer contentType,
                                                          @Field("content") String content,
                                                          @Field("fileUrl") String fileUrl,
                                                          @Field("fileId") String fileId);

    /**********************************************************************************************
     * 把消息设置为已读
     *
     * @param messageId 消息ID
     */
    @FormUrlEncoded
    @POST("v1/notification/readMessage")
    Observable<ResponseEntity<String>> readMessage(@Field("id") String messageId);

    /**********************************************************************************************
     * 把私信消息设置为已读
     * 指定某一个人来把此人发送的消息设置为已读
     *
     * @param userId 用户ID
     */
    @FormUrlEncoded
    @POST("v1/notification/readUser")
    Observable<ResponseEntity<String>> readUser(@Field("userId") Integer userId);

}
