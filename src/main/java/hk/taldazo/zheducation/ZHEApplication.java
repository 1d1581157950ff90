package hk.taldazo.zheducation;

import android.app.Application;

import cc.anr.dataassistant.DataAssistantConfig;
import cn.jiguang.share.android.api.JShareInterface;
import cn.jiguang.verifysdk.api.JVerificationInterface;
import cn.jpush.android.api.JPushInterface;
import hk.taldazo.zheducation.common.CurrentUser;
import hk.taldazo.zheducation.utils.ActivityUtil;
import hk.taldazo.zheducation.utils.Utils;

/**
 * The start of the app: the global context, the server address from the manifest, the saved login, and
 * the push, one-click-login and share SDKs (the login screens read the push registration id).
 */
public class ZHEApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Utils.init(this);
        DataAssistantConfig.BASE_URL = ActivityUtil.getMetaData(this, "BASE_URL");
        CurrentUser.loadLocalUserData(this);
        JPushInterface.init(this);
        JVerificationInterface.init(this);
        JShareInterface.init(this);
    }
}
