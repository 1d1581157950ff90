/*
 * Declares the account endpoints as a Retrofit interface: each method maps to a POST on a relative
 * path and returns an RxJava Observable that yields the server's ResponseEntity wrapper, holding a
 * result bean or a plain String. The login-related calls (verification code, SMS login, token
 * login and user-id login) all send a signature together with a time value, so callers must
 * produce both for each request. Profile calls come in v1 and v2 pairs for patriarch and teacher
 * data, and the v2 variants identify the class by classId where v1 sends classNo. No state is kept
 * here; each call is independent.
 */
package hk.taldazo.zheducation.net.api;

import cc.anr.dataassistant.module.network.ResponseEntity;

import hk.taldazo.zheducation.net.dot.account.AuditStatusBean;
import hk.taldazo.zheducation.net.dot.account.LoginResultBean;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface AccountApiService {
    @POST("v1/user/auditStatus")
    Observable<ResponseEntity<AuditStatusBean>> auditStatus();

    /**
     * 用户登录
     *
     * @param mobile   手机号码
     * @param signature 签名
     * @param verificationCode 验证码
     * @param deviceToken      设备id
     */
    @POST("v1/user/login")
    @FormUrlEncoded
    Observable<ResponseEntity<LoginResultBean>> smsLogin(@Field("mobile") String mobile,
                                                         @Field("signature") String signature,
                                                         @Field("time") Long time,
                                                         @Field("verificationCode") String verificationCode,
                                                         @Field("deviceToken") String deviceToken);

    /**
     * 修改背景
     * @param backgroundImage 图片url地址
     */
    @FormUrlEncoded
    @POST("v1/user/backgroundImage")
    Observable<ResponseEntity<String>> backgroundImage(@Field("backgroundImage") String backgroundImage);

    /**
     * Sends the same signature, time and deviceToken trio as smsLogin, but with a loginToken
     * instead of a mobile number and code.
     */
    @FormUrlEncoded
    @POST("v1/user/mobileLogin")
    Observable<ResponseEntity<LoginResultBean>> mobileLogin(@Field("loginToken") String loginToken,
                                                            @Field("signature") String signature,
                                                            @Field("time") Long time,
                                                            @Field("deviceToken") String deviceToken);

    /**
     * The same signature and time pair as the login calls goes with the mobile number.
     */
    @FormUrlEncoded
    @POST("v1/sms/verificationCode")
    Observable<ResponseEntity<String>> getVerificationCode(@Field("mobile") String mobile,
                                                           @Field("signature") String signature,
                                                           @Field("time") Long time,
                                                           @Field("type") Integer type);

    /**
     * Sets the patriarch profile in one request: logo, student name, relation, school, grade,
     * class number, gradeClassName and the province, city and county ids. Every field is a String
     * here, including relation, which updatePatriarchInfo sends as an Integer instead, so callers
     * keep two representations of the same value. The reply comes back as a String payload.
     */
    @FormUrlEncoded
    @POST("v1/user/choosePatriarch")
    Observable<ResponseEntity<String>> setChoosePatriarch(@Field("logo") String logo,
                                                          @Field("studentName") String studentName,
                                                          @Field("relation") String relation,
                                                          @Field("schoolId") String schoolId,
                                                          @Field("gradeId") String gradeId,
                                                          @Field("classNo") String classNo,
                                                          @Field("gradeClassName") String gradeClassName,
                                                          @Field("provinceId") String provinceId,
                                                          @Field("cityId") String cityId,
                                                          @Field("countyId") String countyId);

    /**
     * Takes the same fields in the same order as setChoosePatriarch, except that classId replaces
     * classNo. Callers moving to this v2 path must therefore supply the class identifier instead
     * of the class number. Logo, gradeClassName and the location triple are unchanged.
     */
    @FormUrlEncoded
    @POST("v2/user/choosePatriarch")
    Observable<ResponseEntity<String>> setChoosePatriarchV2(@Field("logo") String logo,
                                                            @Field("studentName") String studentName,
                                                            @Field("relation") String relation,
                                                            @Field("schoolId") String schoolId,
                                                            @Field("gradeId") String gradeId,
                                                            @Field("classId") String classId,
                                                            @Field("gradeClassName") String gradeClassName,
                                                            @Field("provinceId") String provinceId,
                                                            @Field("cityId") String cityId,
                                                            @Field("countyId") String countyId);

    /**
     * Sends the school registration fields (name, legalName, idCardNo and certificate) along with
     * the logo and the province, city and county ids. updateSchoolInfo accepts only logo, name,
     * location and description, so legalName, idCardNo and certificate can be set through this
     * call but not changed through that one.
     */
    @FormUrlEncoded
    @POST("v1/user/chooseSchool")
    Observable<ResponseEntity<String>> setChooseSchool(@Field("logo") String logo,
                                                       @Field("name") String name,
                                                       @Field("legalName") String legalName,
                                                       @Field("idCardNo") String idCardNo,
                                                       @Field("certificate") String certificate,
                                                       @Field("provinceId") String provinceId,
                                                       @Field("cityId") String cityId,
                                                       @Field("countyId") String countyId);

    /**
     * Teacher counterpart of setChoosePatriarch. schoolId and subjectId come first, then name,
     * gradeId, classNo and gradeClassName, and the same province, city and county ids close the
     * form. There is no relation or student name, because the teacher's own name is sent in the
     * name field.
     */
    @FormUrlEncoded
    @POST("v1/user/chooseTeacher")
    Observable<ResponseEntity<String>> setChooseTeacher(@Field("logo") String logo,
                                                        @Field("schoolId") String schoolId,
                                                        @Field("subjectId") String subjectId,
                                                        @Field("name") String name,
                                                        @Field("gradeId") String gradeId,
                                                        @Field("classNo") String classNo,
                                                        @Field("gradeClassName") String gradeClassName,
                                                        @Field("provinceId") String provinceId,
                                                        @Field("cityId") String cityId,
                                                        @Field("countyId") String countyId);

    /**
     * Same as setChooseTeacher except classId replaces classNo.
     */
    @FormUrlEncoded
    @POST("v2/user/chooseTeacher")
    Observable<ResponseEntity<String>> setChooseTeacherv2(@Field("logo") String logo,
                                                          @Field("schoolId") String schoolId,
                                                          @Field("subjectId") String subjectId,
                                                          @Field("name") String name,
                                                          @Field("gradeId") String gradeId,
                                                          @Field("classId") String classId,
                                                          @Field("gradeClassName") String gradeClassName,
                                                          @Field("provinceId") String provinceId,
                                                          @Field("cityId") String cityId,
                                                          @Field("countyId") String countyId);

    /**
     * Edits an existing patriarch profile. On top of the setChoosePatriarch fields it adds name
     * and description, and relation is an Integer here. If relation is null, Retrofit leaves the
     * field out, so the server receives no relation at all rather than an empty one.
     */
    @FormUrlEncoded
    @POST("v1/user/updatePatriarchInfo")
    Observable<ResponseEntity<String>> updatePatriarchInfo(@Field("logo") String logo,
                                                           @Field("studentName") String studentName,
                                                           @Field("relation") Integer relation,
                                                           @Field("schoolId") String schoolId,
                                                           @Field("gradeId") String gradeId,
                                                           @Field("classNo") String classNo,
                                                           @Field("gradeClassName") String gradeClassName,
                                                           @Field("provinceId") String provinceId,
                                                           @Field("cityId") String cityId,
                                                           @Field("countyId") String countyId,
                                                           @Field("name") String name,
                                                           @Field("description") String description);

    /**
     * Differs from updatePatriarchInfo only in sending classId instead of classNo.
     */
    @FormUrlEncoded
    @POST("v2/user/updatePatriarchInfo")
    Observable<ResponseEntity<String>> updatePatriarchInfoV2(@Field("logo") String logo,
                                                             @Field("studentName") String studentName,
                                                             @Field("relation") Integer relation,
                                                             @Field("schoolId") String schoolId,
                                                             @Field("gradeId") String gradeId,
                                                             @Field("classId") String classId,
                                                             @Field("gradeClassName") String gradeClassName,
                                                             @Field("provinceId") String provinceId,
                                                             @Field("cityId") String cityId,
                                                             @Field("countyId") String countyId,
                                                             @Field("name") String name,
                                                             @Field("description") String description);


    /**
     * Posts a school profile edit with logo, name, the province, city and county ids, and
     * description. Because null-valued fields are omitted, passing null for any of these sends the
     * form without that field instead of clearing it with an empty string.
     */
    @FormUrlEncoded
    @POST("v1/user/updateSchoolInfo")
    Observable<ResponseEntity<String>> updateSchoolInfo(@Field("logo") String logo,
                                                        @Field("name") String name,
                                                        @Field("provinceId") String provinceId,
                                                        @Field("cityId") String cityId,
                                                        @Field("countyId") String countyId,
                                                        @Field("description") String description);

    /**
     * Adds textbookId, versionname and type to the teacher fields from setChooseTeacher, plus
     * description.
     */
    @FormUrlEncoded
    @POST("v1/user/updateTeacherInfo")
    Observable<ResponseEntity<String>> updateTeacherInfo(@Field("logo") String logo,
                                                         @Field("schoolId") String schoolId,
                                                         @Field("subjectId") String subjectId,
                                                         @Field("name") String name,
                                                         @Field("gradeId") String gradeId,
                                                         @Field("classNo") String classNo,
                                                         @Field("gradeClassName") String gradeClassName,
                                                         @Field("textbookId") String textbookId,
                                                         @Field("versionname") String versionname,
                                                         @Field("type") Integer type,
                                                         @Field("provinceId") String provinceId,
                                                         @Field("cityId") String cityId,
                                                         @Field("countyId") String countyId,
                                                         @Field("description") String description);

    /**
     * Mirrors updateTeacherInfo field for field, with classId in place of classNo. textbookId,
     * versionname, the Integer type and description travel the same way in both versions.
     */
    @FormUrlEncoded
    @POST("v2/user/updateTeacherInfo")
    Observable<ResponseEntity<String>> updateTeacherInfoV2(@Field("logo") String logo,
                                                           @Field("schoolId") String schoolId,
                                                           @Field("subjectId") String subjectId,
                                                           @Field("name") String name,
                                                           @Field("gradeId") String gradeId,
                                                           @Field("classId") String classId,
                                                           @Field("gradeClassName") String gradeClassName,
                                                           @Field("textbookId") String textbookId,
                                                           @Field("versionname") String versionname,
                                                           @Field("type") Integer type,
                                                           @Field("provinceId") String provinceId,
                                                           @Field("cityId") String cityId,
                                                           @Field("countyId") String countyId,
                                                           @Field("description") String description);

    /**
     * A third login route next to smsLogin and mobileLogin. It identifies the account by an
     * Integer userId and reuses the signature, time and deviceToken fields. It returns the same
     * LoginResultBean, so all three login replies can go through one handler. A null userId would
     * be omitted from the form entirely.
     */
    @FormUrlEncoded
    @POST("v1/user/userIdLogin")
    Observable<ResponseEntity<LoginResultBean>> userIdLogin(@Field("userId") Integer userId,
                                                            @Field("signature") String signature,
                                                            @Field("time") Long time,
                                                            @Field("deviceToken") String deviceToken);
}
