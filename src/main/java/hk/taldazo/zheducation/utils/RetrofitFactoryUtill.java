/*
 * Builds Retrofit service proxies whose requests all pass through one shared interceptor. The
 * interceptor appends the current session id as a jsessionid query parameter and adds fixed
 * headers describing the app and the device. getInstance hands the interceptor to the
 * data-assistant RetrofitFactory. getUploadInstance assembles its own Retrofit with Gson
 * conversion, RxJava2 call adapters and an HTTP client created with all three numeric arguments
 * set to zero.
 */
package hk.taldazo.zheducation.utils;

import cc.anr.dataassistant.DataAssistantConfig;
import cc.anr.dataassistant.module.network.retrofit.RetrofitFactory;

import hk.taldazo.zheducation.common.CurrentUser;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitFactoryUtill {
    /**
     * Static and shared by both factory methods, so it reads CurrentUser.getSessionId and the
     * device details on every request rather than once at creation.
     */
    static Interceptor myInterceptor = new Interceptor() {
        @Override
        public Response intercept(Chain chain) throws IOException {
            //为请求添加会话参数和公共请求头
            HttpUrl url = chain
                    .request()
                    .url()
                    .newBuilder()
                    .addQueryParameter("jsessionid", CurrentUser.getSessionId())
                    .build();
            Request.Builder requestBuilder = chain
                    .request()
                    .newBuilder();
            requestBuilder.addHeader("appkey", "zhonghong");
            requestBuilder.addHeader("language", "cn");
            requestBuilder.addHeader("devicetype", "android");
            requestBuilder.addHeader("deviceid", AppUtils.getDeviceId(Utils.getContext()));
            requestBuilder.addHeader("osversion", AppUtils.getBuildVersion());
            requestBuilder.addHeader("appversion", "" + AppUtils.getVersionCode(Utils.getContext()));
            requestBuilder.addHeader("devicename", AppUtils.getPhoneModel());
            // The rebuilt URL replaces the original on the builder. Without this line the
            // jsessionid parameter would be lost, because the builder was created from the
            // unchanged incoming request.
            requestBuilder.url(url);
            return chain.proceed(requestBuilder.build());
        }
    };

    /**
     * 使用自定义拦截器的HTTP客户端创建Retrofit服务
     *
     * @param tClass
     * @param <T>
     * @return
     */
    public static <T> T getInstance(Class<T> tClass) {
        return RetrofitFactory.getInstance(tClass, myInterceptor);
    }

    public static <T> T getUploadInstance(Class<T> tClass) {
        // Unlike getInstance, this method builds a fresh Retrofit and HTTP client on every call,
        // using DataAssistantConfig.BASE_URL and a Gson built for tClass.
        return new Retrofit.Builder()
                .baseUrl(DataAssistantConfig.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create(RetrofitFactory.buildGson(tClass)))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(RetrofitFactory.createHttpClient(0, 0, 0,myInterceptor))
                .build()
                .create(tClass);
    }

}
