/*
 * Declares the Retrofit endpoints for school membership and school structure. They cover searching
 * schools by name and city, joining a school, listing joined schools, and fetching a school's
 * grade-class list, the classes in one grade, and its grades, subjects and textbook editions.
 * Except for schoolList and myJoinList, every call is keyed by schoolId, sent as a String form
 * field. gradeClass also needs a gradeId.
 */
package hk.taldazo.zheducation.net.api;

import cc.anr.dataassistant.module.network.ResponseEntity;

import hk.taldazo.zheducation.net.dot.school.GradeBean;
import hk.taldazo.zheducation.net.dot.school.GradeClassBean;
import hk.taldazo.zheducation.net.dot.school.SchoolBean;
import hk.taldazo.zheducation.net.dot.school.SubjectBean;
import hk.taldazo.zheducation.net.dot.school.TextBookBean;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface SchoolApiService {

    /**********************************************************************************************
     * 学校列表
     *
     * @param name   学校名称
     * @param cityId 城市ID
     */
    @FormUrlEncoded
    @POST("v1/school/list")
    Observable<ResponseEntity<List<SchoolBean>>> schoolList(@Field("name") String name,
                                                            @Field("cityId") String cityId);

    /**********************************************************************************************
     * 加入学校
     */
    @FormUrlEncoded
    @POST("v1/school/join")
    Observable<ResponseEntity<String>> joinSchool(@Field("schoolId") String id);

    /**********************************************************************************************
     * 已加入的学校列表
     */
    @POST("v1/school/joinList")
    Observable<ResponseEntity<List<SchoolBean>>> myJoinList();


    /**********************************************************************************************
     * 班级年级列表
     */
    @FormUrlEncoded
    @POST("v1/class/schoolGrade")
    Observable<ResponseEntity<List<GradeClassBean>>> schoolGrade(@Field("schoolId") String schoolId);

    /**********************************************************************************************
     * 某个年级下班级列表
     */
    @FormUrlEncoded
    @POST("v1/class/gradeClass")
    Observable<ResponseEntity<List<GradeClassBean>>> gradeClass(@Field("schoolId") String schoolId,
                                                                @Field("gradeId") String gradeId);

    /**********************************************************************************************
     * 年级列表
     */
    @FormUrlEncoded
    @POST("v1/grade/list")
    Observable<ResponseEntity<List<GradeBean>>> gradeList(@Field("schoolId") String schoolId);

    /**********************************************************************************************
     * 学科列表
     */
    @FormUrlEncoded
    @POST("v1/subject/list")
    Observable<ResponseEntity<List<SubjectBean>>> subjectList(@Field("schoolId") String schoolId);

    /**********************************************************************************************
     * 教材版本列表
     */
    @FormUrlEncoded
    @POST("v1/textbook/list")
    Observable<ResponseEntity<List<TextBookBean>>> textbookList(@Field("schoolId") String schoolId);

}
