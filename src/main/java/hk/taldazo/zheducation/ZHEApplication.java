package hk.taldazo.zheducation;

import android.app.Application;

import cc.anr.dataassistant.DataAssistantConfig;
import hk.taldazo.zheducation.common.CurrentUser;
import hk.taldazo.zheducation.utils.ActivityUtil;
import hk.taldazo.zheducation.utils.Utils;

/**
 * The start of the app: the global context, the server address from the manifest and the saved login.
 */
public class ZHEApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Utils.init(this);
        DataAssistantConfig.BASE_URL = ActivityUtil.getMetaData(this, "BASE_URL");
        CurrentUser.loadLocalUserData(this);
    }
}
