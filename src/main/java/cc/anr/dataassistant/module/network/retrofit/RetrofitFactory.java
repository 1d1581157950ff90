/*
 * Builds a Retrofit service for the given interface, with answers parsed by the Gson from
 * buildGson and calls returned as RxJava 2 types, over an OkHttp client with the caller's
 * interceptor and 30-second timeouts. DataAssistantConfig.BASE_URL is read at each call, so it
 * must be set before the first service is built. Each call builds a new Retrofit and a new client.
 */
package cc.anr.dataassistant.module.network.retrofit;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.concurrent.TimeUnit;

import cc.anr.dataassistant.DataAssistantConfig;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds Retrofit services against DataAssistantConfig.BASE_URL.
 */
public class RetrofitFactory {

    /**
     * Used alike for the connect, read and write timeouts.
     */
    private static final int TIMEOUT_SECONDS = 30;

    public static <T> T getInstance(Class<T> tClass, Interceptor interceptor) {
        return new Retrofit.Builder()
                .baseUrl(DataAssistantConfig.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create(buildGson(tClass)))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(createHttpClient(TIMEOUT_SECONDS, TIMEOUT_SECONDS, TIMEOUT_SECONDS, interceptor))
                .build()
                .create(tClass);
    }

    /**
     * The Gson that reads the answers of the service tClass.
     */
    public static Gson buildGson(Class<?> tClass) {
        return new GsonBuilder().create();
    }

    /**
     * Timeouts are in seconds; 0 means no timeout.
     */
    public static OkHttpClient createHttpClient(int connectTimeout, int readTimeout, int writeTimeout, Interceptor interceptor) {
        // A new builder gets its own connection pool, so services built by separate calls share no
        // connections.
        return new OkHttpClient.Builder()
                .connectTimeout(connectTimeout, TimeUnit.SECONDS)
                .readTimeout(readTimeout, TimeUnit.SECONDS)
                .writeTimeout(writeTimeout, TimeUnit.SECONDS)
                .addInterceptor(interceptor)
                .build();
    }
}
