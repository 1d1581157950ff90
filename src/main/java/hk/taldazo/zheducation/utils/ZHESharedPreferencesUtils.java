package hk.taldazo.zheducation.utils;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import cc.anr.dataassistant.utils.SharedPreferencesUtils;
import hk.taldazo.zheducation.net.dot.video.VideoBean;

/**
 * The app's own preferences: settings per user and the local video lists (drafts, downloads).
 */
public class ZHESharedPreferencesUtils {

    public static void put(Context context, String key, Object value) {
        SharedPreferencesUtils.put(context, key, value);
    }

    public static Object get(Context context, String key, Object defaultObject) {
        return SharedPreferencesUtils.get(context, key, defaultObject);
    }

    public static void putBean(Context context, String key, Object bean) {
        SharedPreferencesUtils.putBean(context, key, bean);
    }

    /**
     * The video list stored under key by putBean, or null.
     */
    public static List<VideoBean> getVideoListBean(Context context, String key) {
        String json = (String) get(context, key, null);
        return json == null ? null : new Gson().fromJson(json, new TypeToken<List<VideoBean>>() {
        }.getType());
    }
}
