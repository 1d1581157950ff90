/*
 * Declares the class endpoints as a Retrofit interface returning RxJava Observables of
 * ResponseEntity results. They cover listing joined or managed classes; creating, renaming,
 * dissolving and joining classes; removing and scoring members; and paging through a class's
 * dynamics, students and photos, plus its reports. Paged lists take pageNo and pageSize side by
 * side. The class identifier is typed inconsistently: dissolveClass and updateClassName take an
 * Integer classId, the other calls that name classId take a String, and getClassdetail and
 * getStudentList send it under the field name id.
 */
package hk.taldazo.zheducation.net.api;

import cc.anr.dataassistant.module.network.ResponseEntity;

import hk.taldazo.zheducation.net.dot.myclass.ClassAlbumBean;
import hk.taldazo.zheducation.net.dot.myclass.ClassBean;
import hk.taldazo.zheducation.net.dot.myclass.ClassDetailBean;
import hk.taldazo.zheducation.net.dot.myclass.ClassReportBean;
import hk.taldazo.zheducation.net.dot.myclass.StudentBean;
import hk.taldazo.zheducation.net.dot.video.VideoBean;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface ClassApiService {
    /**
     * 我关注的班级列表
     */
    @FormUrlEncoded
    @POST("v1/class/myJoin")
    Observable<ResponseEntity<List<ClassBean>>> myJoinClassList(@Field("pageNo") Integer pageNo,
                                                                @Field("pageSize") Integer pageSize);

    /**
     * 我管理的班级列表
     */
    @FormUrlEncoded
    @POST("v1/class/list")
    Observable<ResponseEntity<List<ClassBean>>> classList(@Field("classSn") String classSn,
                                                          @Field("schoolId") String schoolId);

    //解散/退出班级
    @FormUrlEncoded
    @POST("v1/class/dissolve")
    Observable<ResponseEntity<String>> dissolveClass(@Field("classId") Integer classId);

    //创建辅助班
    @FormUrlEncoded
    @POST("v1/class/createAuxiliary")
    Observable<ResponseEntity<String>> createAuxiliary(@Field("name") String name,
                                                       @Field("maxJoinNum") Integer maxJoinNum,
                                                       @Field("gradeId") String gradeId,
                                                       @Field("classNo") String classNo,
                                                       @Field("notifierPatriarch") Integer notifierPatriarch);

    /**
     * Takes an Integer classId, as dissolveClass does, so a String id held for the other class
     * calls must be converted before renaming.
     */
    @FormUrlEncoded
    @POST("v1/class/modifyName")
    Observable<ResponseEntity<String>> updateClassName(@Field("classId") Integer classId,
                                                       @Field("name") String name);

    //踢人
    @FormUrlEncoded
    @POST("v1/class/removeMember")
    Observable<ResponseEntity<String>> removeMember(@Field("classId") String classId,
                                                    @Field("userId") Integer userId);

    //评分
    @FormUrlEncoded
    @POST("v1/class/evaluateStudent")
    Observable<ResponseEntity<String>> evaluateStudent(@Field("studentId") Integer studentId,
                                                       @Field("classId") String classId,
                                                       @Field("score") Integer score);

    //创建班级
    @FormUrlEncoded
    @POST("v1/class/create")
    Observable<ResponseEntity<String>> createClass(@Field("schoolId") String schoolId,
                                                   @Field("name") String name,
                                                   @Field("maxJoinNum") Integer maxJoinNum,
                                                   @Field("gradeId") String gradeId,
                                                   @Field("classNo") String classNo,
                                                   @Field("notifierPatriarch") Integer notifierPatriarch);

    /**
     * type is an Integer sent alongside the String classId. If type is null, it is left out of the
     * form rather than sent empty.
     */
    @FormUrlEncoded
    @POST("v1/class/join")
    Observable<ResponseEntity<String>> joinClass(@Field("classId") String classId,
                                                 @Field("type") Integer type);

    /**
     * The field is named id rather than classId, even though it carries a class identifier. The
     * reply is a single ClassDetailBean, not a list.
     */
    @FormUrlEncoded
    @POST("v1/class/detail")
    Observable<ResponseEntity<ClassDetailBean>> getClassdetail(@Field("id") String id);

    /**
     * The path sits under video, not class, even though it lists one class's dynamics.
     */
    @FormUrlEncoded
    @POST("v1/video/classDynamic")
    Observable<ResponseEntity<List<VideoBean>>> getDynamicList(@Field("classId") String classId,
                                                               @Field("pageNo") Integer pageNo,
                                                               @Field("pageSize") Integer pageSize);

    /**
     * Uses the same id field name as getClassdetail and adds pageNo and pageSize. Each page
     * arrives as a list of StudentBean.
     */
    @FormUrlEncoded
    @POST("v1/class/studentList")
    Observable<ResponseEntity<List<StudentBean>>> getStudentList(@Field("id") String id,
                                                                 @Field("pageNo") Integer pageNo,
                                                                 @Field("pageSize") Integer pageSize);


    //图片列表
    @FormUrlEncoded
    @POST("v1/class/photoImgList")
    Observable<ResponseEntity<List<ClassAlbumBean>>> photoImgList(@Field("classId") String classId,
                                                                  @Field("pageNo") Integer pageNo,
                                                                  @Field("pageSize") Integer pageSize);


    /**
     * period is an Integer, so a null period posts only classId. The reply is a list of
     * ClassReportBean.
     */
    @POST("v1/class/report")
    @FormUrlEncoded
    Observable<ResponseEntity<List<ClassReportBean>>> report(@Field("classId") String classId,
                                                             @Field("period") Integer period);
}
