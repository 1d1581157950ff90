/*
 * Keeps the current user's state in static fields shared by the whole app. The user info and
 * session id are also saved to shared preferences so that loadLocalUserData can restore them on a
 * later start. checkLogin treats the user as logged in only when both values are present. Per-user
 * preferences are stored under keys that end with the user id and are cached in memory after the
 * first read or write. clearLocalUserData resets those caches, and storage is only touched while a
 * user id is known.
 */
package hk.taldazo.zheducation.common;

import android.content.Context;

import cc.anr.dataassistant.utils.SharedPreferencesUtils;
import cc.anr.dataassistant.utils.StringUtil;

import hk.taldazo.zheducation.net.dot.account.LoginResultBean;
import hk.taldazo.zheducation.net.dot.account.UserInfoBean;
import hk.taldazo.zheducation.net.dot.city.LocationCityBean;
import hk.taldazo.zheducation.utils.ZHESharedPreferencesUtils;

public class CurrentUser {


    private static UserInfoBean userInfo;
    private static String sessionId;
    private static LocationCityBean locationCity;
    private static String longitude;
    private static String latitude;
    /**
     * Boxed so that null can mean the value has not been read from storage yet.
     */
    private static Boolean mBulletScreenSwitch;

    /**
     * These per-user caches stay null until first read or set and are reset to null on logout.
     */
    private static String lastRecommendVideoId;
    private static String lastAttentionVideoId;
    private static String firstVideoId;
    private static String lastSchoolVideoTime;

    public static UserInfoBean getUserInfo() {
        return userInfo;
    }

    public static void setUserInfo(UserInfoBean userInfo) {
        CurrentUser.userInfo = userInfo;
    }

    public static boolean checkLogin() {
        // After clearLocalUserData the session id is "", so this returns false even if a user
        // object were set again.
        return userInfo != null && !StringUtil.isEmpty(sessionId);
    }

    public static String getSessionId() {
        return sessionId;
    }

    public static void setSessionId(String sessionId) {
        CurrentUser.sessionId = sessionId;
    }

    /**
     * Memory is updated first, then both values are saved under the same keys that
     * loadLocalUserData reads and clearLocalUserData blanks.
     */
    public static void updateLocalUserData(Context context, LoginResultBean loginResultBean) {
        setUserInfo(loginResultBean.getUser());
        setSessionId(loginResultBean.getJSESSIONID());
        SharedPreferencesUtils.putBean(context, "user_info_bean", loginResultBean.getUser());
        SharedPreferencesUtils.put(context, "user_session_id", loginResultBean.getJSESSIONID());
    }

    public static void clearLocalUserData(Context context) {
        setUserInfo(null);
        setSessionId("");
        // The next user reads their own values from storage.
        mBulletScreenSwitch = null;
        lastRecommendVideoId = null;
        lastAttentionVideoId = null;
        firstVideoId = null;
        lastSchoolVideoTime = null;
        // Because empty stored values are skipped by loadLocalUserData, a later start after logout
        // stays logged out.
        SharedPreferencesUtils.putBean(context, "user_info_bean", null);
        SharedPreferencesUtils.put(context, "user_session_id", "");
    }

    /**
     * Meant for start-up. A missing user or empty session id leaves the current fields unchanged
     * instead of overwriting them, and any exception while reading is printed and swallowed,
     * leaving the fields as they were.
     */
    public static void loadLocalUserData(Context context) {
        try {
            UserInfoBean userInfoBean = SharedPreferencesUtils.getBean(context, "user_info_bean", UserInfoBean.class);
            if (userInfoBean != null)
                setUserInfo(userInfoBean);
            String sessionId = (String) SharedPreferencesUtils.get(context, "user_session_id", "");
            if (!sessionId.equals(""))
                setSessionId(sessionId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getLongitude() {
        return longitude;
    }

    public static void setLongitude(String longitude) {
        CurrentUser.longitude = longitude;
    }

    public static String getLatitude() {
        return latitude;
    }

    public static void setLatitude(String latitude) {
        CurrentUser.latitude = latitude;
    }

    public static LocationCityBean getLocationCity() {
        return locationCity;
    }

    public static void setLocationCity(LocationCityBean locationCity) {
        CurrentUser.locationCity = locationCity;
    }

    /**
     * The first result is cached until logout, so a user change without one does not reload it.
     * It defaults to true when no user id is known or nothing is stored.
     */
    public static Boolean getBulletScreenSwitch(Context context) {
        if (mBulletScreenSwitch == null) {
            // For user id 42 the key is bullet_Screen_Sting_42. With no user id the lookup is
            // skipped and the check below sets true.
            if (getUserInfo()!=null&&getUserInfo().getUserId()!=null)
                mBulletScreenSwitch = (Boolean) ZHESharedPreferencesUtils.get(context, "bullet_Screen_Sting_" + getUserInfo().getUserId(), true);

            if (mBulletScreenSwitch == null) {
                mBulletScreenSwitch = true;
            }
        }
        return mBulletScreenSwitch;
    }

    public static void setBulletScreenSwitch(Context context, Boolean bulletScreenSwitch) {
        // The cache is updated even without a user id, so the choice lasts for this process but is
        // not saved.
        mBulletScreenSwitch = bulletScreenSwitch;
        if (getUserInfo()!=null&&getUserInfo().getUserId()!=null)
        ZHESharedPreferencesUtils.put(context, "bullet_Screen_Sting_" + getUserInfo().getUserId(), bulletScreenSwitch);
    }

    /**
     * Returns false when there is no user id, nothing is stored, or storage yields null. For
     * example, the name push for user 42 reads app_setting_push_42.
     */
    public static Boolean getSetting(Context context,String name) {
        Boolean result = false;
        if (getUserInfo()!=null&&getUserInfo().getUserId()!=null) {
            Boolean stored = (Boolean) ZHESharedPreferencesUtils.get(context, "app_setting_" + name+"_" + getUserInfo().getUserId(), false);
            if (stored != null)
                result = stored;
        }
         return result;
    }


    public static void setSetting(Context context,String name,boolean ischeck) {
        if (getUserInfo()!=null&&getUserInfo().getUserId()!=null)
            ZHESharedPreferencesUtils.put(context, "app_setting_" + name+"_" + getUserInfo().getUserId(), ischeck);
    }

    /**
     * Type 1 uses the recommend cache and type 2 the attention cache, both stored under
     * last_video_<type>_<userId>. Any other type returns "0" without reading storage. For type 1
     * or 2 with no user id and an empty cache, the result is null rather than "0".
     */
    public static String getLastVideoId(Context context,int type) {
        String result="0";
        if (type==1) {

            if (lastRecommendVideoId==null&&getUserInfo()!=null&&getUserInfo().getUserId()!=null)
                lastRecommendVideoId =  (String) ZHESharedPreferencesUtils.get(context,  "last_video_" + type+"_" + getUserInfo().getUserId(), "0");
            result=lastRecommendVideoId;
        }else  if (type==2) {
            if (lastAttentionVideoId==null&&getUserInfo()!=null&&getUserInfo().getUserId()!=null)
                lastAttentionVideoId =  (String) ZHESharedPreferencesUtils.get(context, "last_video_" + type+"_" + getUserInfo().getUserId(), "0");
            result=lastAttentionVideoId;
        }
        return result;
    }


    public static void setLastVideoId(Context context,int type,String id) {
        // Only types 1 and 2 have caches; for other types the id is only written to storage, under
        // last_video_<type>_<userId>.
        if (type==1) {
            lastRecommendVideoId=id;
        }else  if (type==2) {
            lastAttentionVideoId=id;
        }

        if (getUserInfo()!=null&&getUserInfo().getUserId()!=null)
            ZHESharedPreferencesUtils.put(context,  "last_video_" + type+"_" + getUserInfo().getUserId(), id);
    }



    public static String getFirstVideoId(Context context) {
        // Stored under attention_num_<userId> with a default of "0"; with no user id and nothing
        // cached this returns null.
        if (firstVideoId==null&&getUserInfo()!=null&&getUserInfo().getUserId()!=null)
            firstVideoId =  (String) ZHESharedPreferencesUtils.get(context, "attention_num_"+getUserInfo().getUserId(),"0");
        return firstVideoId;
    }


    public static void setFirstVideoId(Context context,String videoId) {
        firstVideoId=videoId;
        if (getUserInfo()!=null&&getUserInfo().getUserId()!=null)
            ZHESharedPreferencesUtils.put(context, "attention_num_"+getUserInfo().getUserId(),videoId);
    }



    public static String getLastSchoolVideoTime(Context context) {
        // The time is kept as a string under last_school_video_time_<userId>, defaulting to "0",
        // and is null when there is no user id and nothing cached.
        if (lastSchoolVideoTime==null&&getUserInfo()!=null&&getUserInfo().getUserId()!=null)
            lastSchoolVideoTime =  (String) ZHESharedPreferencesUtils.get(context, "last_school_video_time_"+getUserInfo().getUserId(),"0");
        return lastSchoolVideoTime;
    }


    public static void setLastSchoolVideoTime(Context context,String date) {
        lastSchoolVideoTime=date;
        if (getUserInfo()!=null&&getUserInfo().getUserId()!=null)
            ZHESharedPreferencesUtils.put(context, "last_school_video_time_"+getUserInfo().getUserId(),date);
    }



}
