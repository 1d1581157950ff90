/*
 * Declares two multipart POST endpoints: one uploads files and returns an UploadResultBean, and
 * the other sends speech for recognition and returns a SpeechAsrResult.
 */
package hk.taldazo.zheducation.net.api;

import cc.anr.dataassistant.module.network.ResponseEntity;

import hk.taldazo.zheducation.net.dot.UploadResultBean;
import hk.taldazo.zheducation.net.dot.common.SpeechAsrResult;

import io.reactivex.Observable;

import java.util.List;

import okhttp3.MultipartBody;

import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface UploadApiService {
    /**********************************************************************************************
     * 上传文件接口
     */
    @Multipart
    @POST("v1/common/uploadFile")
    Observable<ResponseEntity<UploadResultBean>> upload(@Part List<MultipartBody.Part> multipartBodyParts);

    /**********************************************************************************************
     * 语音转搜索
     */
    @Multipart
    @POST("v1/common/speechAsr")
    Observable<ResponseEntity<SpeechAsrResult>> speechAsr(@Part List<MultipartBody.Part> multipartBodyParts);
}
