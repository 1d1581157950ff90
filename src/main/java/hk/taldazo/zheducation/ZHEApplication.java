package hk.taldazo.zheducation;

import android.app.Application;

import cc.anr.dataassistant.DataAssistantConfig;
import cc.anr.dataassistant.module.network.reactivex.BaseObserver;
import cc.anr.dataassistant.module.network.reactivex.RxSchedulers;
import cc.anr.dataassistant.utils.StringUtil;
import cn.jiguang.share.android.api.JShareInterface;
import cn.jiguang.verifysdk.api.JVerificationInterface;
import cn.jpush.android.api.JPushInterface;
import hk.taldazo.zheducation.common.CurrentUser;
import hk.taldazo.zheducation.net.api.AccountApiService;
import hk.taldazo.zheducation.net.dot.account.LoginResultBean;
import hk.taldazo.zheducation.utils.ActivityUtil;
import hk.taldazo.zheducation.utils.RetrofitFactoryUtill;
import hk.taldazo.zheducation.utils.Utils;

/**
 * The start of the app: the global context, the server address from the manifest, the saved login, and
 * the push, one-click-login and share SDKs (the login screens read the push registration id). A saved
 * login is brought up to date by logging in again with its user id.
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
        if (CurrentUser.checkLogin())
            refreshLogin();
    }

    private void refreshLogin() {
        Integer userId = CurrentUser.getUserInfo().getUserId();
        long time = System.currentTimeMillis();
        String sign = StringUtil.stringToMD5(time + "H&*" + userId);
        RetrofitFactoryUtill.getInstance(AccountApiService.class)
                .userIdLogin(userId, sign, time, JPushInterface.getRegistrationID(this))
                .compose(RxSchedulers.<LoginResultBean>compose())
                .subscribe(new BaseObserver<LoginResultBean>(this) {
                    @Override
                    protected void onHandleSuccess(LoginResultBean loginResultBean) {
                        CurrentUser.updateLocalUserData(getApplicationContext(), loginResultBean);
                    }
                });
    }
}
