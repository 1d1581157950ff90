/*
 * Runs the one-tap phone login screen: it shows a privacy agreement dialog on open and ties the
 * clickability of the login entries to a privacy checkbox. The one-tap button locks itself,
 * requests the storage and phone permission groups, and on grant applies a custom auth-page layout
 * and starts JVerificationInterface.loginAuth. A success token flows through toSuccessActivity
 * into mobileLogin, which signs it with a timestamped MD5 and sends it with the push registration
 * ID. On a good response the user is saved through CurrentUser and routed to role selection or
 * home; failures route to SMS login or LoginResultActivity. lockLoginButton is the shared switch
 * that shows loading at the start of the flow and restores the button on its outcomes.
 */
package hk.taldazo.zheducation.module.account;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.anr.dataassistant.module.network.reactivex.BaseObserver;
import cc.anr.dataassistant.module.network.reactivex.RxSchedulers;
import cc.anr.dataassistant.utils.StringUtil;

import cn.jiguang.share.android.api.AuthListener;
import cn.jiguang.share.android.api.JShareInterface;
import cn.jiguang.share.android.api.Platform;
import cn.jiguang.share.android.model.AccessTokenInfo;
import cn.jiguang.share.android.model.BaseResponseInfo;
import cn.jiguang.share.android.utils.Logger;
import cn.jiguang.verifysdk.api.JVerificationInterface;
import cn.jiguang.verifysdk.api.JVerifyUIClickCallback;
import cn.jiguang.verifysdk.api.JVerifyUIConfig;
import cn.jiguang.verifysdk.api.VerifyListener;
import cn.jpush.android.api.JPushInterface;

import hk.taldazo.zheducation.R;
import hk.taldazo.zheducation.common.CurrentUser;
import hk.taldazo.zheducation.common.PrivacyAgreementDialogFragment;
import hk.taldazo.zheducation.common.ui.CommonDialog;
import hk.taldazo.zheducation.module.home.HomeActivity;
import hk.taldazo.zheducation.net.api.AccountApiService;
import hk.taldazo.zheducation.net.dot.account.LoginResultBean;
import hk.taldazo.zheducation.utils.AppUtils;
import hk.taldazo.zheducation.utils.PermissionUtils;
import hk.taldazo.zheducation.utils.RetrofitFactoryUtill;
import hk.taldazo.zheducation.utils.ToastUtil;

/**
 * 一键登录界面
 */
public class LoginActivity extends AppCompatActivity implements View.OnClickListener {
    private static final String TAG = "LoginActivity";
    /**
     * Built once in onCreate and used by the permission-denied path to offer SMS login or the
     * permission settings.
     */
    public CommonDialog commonDialog;
    Button onkeyLogin;

    TextView tvLoginResult;
    /**
     * Receives the "num" extra when a child activity returns RESULT_CANCELED with data; see
     * onActivityResult.
     */
    private String mNumStr;
    /**
     * Records the outcome of the most recent permission request: true on grant, false on denial.
     */
    private boolean mHasPermission;
    /**
     * Created lazily by showPravicy and reused; onConfigurationChanged sets it to null so the next
     * show builds a fresh instance.
     */
    private PrivacyAgreementDialogFragment privacyAgreementDialogFragment;

    /**
     * Handles third-party authorization callbacks; only action 1 leads to login or an error
     * screen, other actions are just logged.
     */
    private AuthListener mAuthListener = new AuthListener() {
        @Override
        public void onComplete(Platform platform, int action, BaseResponseInfo data) {
            Logger.dd(TAG, "onComplete:" + platform + ",action:" + action + ",data:" + data);
            // action 1: 授权
            if (action == 1) {
                // A token result closes the SDK auth page and hands the access token to the same
                // server-login path as one-tap login, with action 9.
                if (data instanceof AccessTokenInfo) { //授权信息
                    JVerificationInterface.dismissLoginAuthActivity();
                    AccessTokenInfo accessTokenInfo = (AccessTokenInfo) data;
                    String token = accessTokenInfo.getToken();//token
                    long expiration = accessTokenInfo.getExpiresIn();
                    String refresh_token = accessTokenInfo.getRefeshToken();//refresh_token
                    String openid = accessTokenInfo.getOpenid();//openid
                    String originData = data.getOriginData();// 下游返回的原始数据

                    String showMsg = "授权成功:" + data.toString();

                    Logger.dd(TAG, "openid:" + openid + ",expiration:" + expiration);
                    Logger.dd(TAG, "originData:" + originData);
                    toSuccessActivity(9, token);
                    Log.e(TAG, "onResult: loginSuccess");
                }
            }
            // Runs for every completed callback, whatever the action, so the platform's stored
            // authorization is cleared after each one.
            JShareInterface.removeAuthorize(platform.getName(), null);
        }

        @Override
        public void onError(Platform platform, int action, int errorCode, Throwable error) {
            Logger.dd(TAG, "onError:" + platform + ",action:" + action + ",error:" + error);
            // Only action 1 failures are reported. For example, error message "timeout" with code
            // 40001 builds "授权失败timeout---40001", and it is shown on LoginResultActivity as action
            // 10. A null error leaves the message part empty.
            if (action == 1) {
                JVerificationInterface.dismissLoginAuthActivity();
                Log.e(TAG, "onResult: loginError:" + errorCode);
                StringBuilder sb = new StringBuilder();
                sb.append("授权失败").append(error != null ? error.getMessage() : "").append("---").append(errorCode);
                toFailedActivityThird(errorCode, sb.toString());
            }
        }

        @Override
        public void onCancel(Platform platform, int action) {
            // Cancellation is only logged; no screen change and no button unlock happen here.
            Logger.dd(TAG, "onCancel:" + platform + ",action:" + action);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 必须在setContentView之前设置，否则不生效
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_login);
        //去掉状态栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The one-tap button and both text entries share onClick, which switches on the view id.
        onkeyLogin = findViewById(R.id.btn_one_key_Login);
        onkeyLogin.setOnClickListener(this);
        commonDialog = new CommonDialog(this);
        findViewById(R.id.text_no_login).setOnClickListener(this);
        findViewById(R.id.text_sms_login).setOnClickListener(this);
        CheckBox ch_privacy = findViewById(R.id.ch_privacy);
        TextView tv_privacy = findViewById(R.id.tv_privacy);
        LinearLayout ll_privacy = findViewById(R.id.ll_privacy);
        // Tapping the privacy text reopens the agreement dialog at any time.
        tv_privacy.setOnClickListener(v -> showPravicy());
        // Tapping anywhere on the privacy row flips the checkbox, then sets all three login
        // entries clickable to match its new state. Until the row is first tapped, their
        // clickability is whatever the layout defines.
        ll_privacy.setOnClickListener(v -> {
            ch_privacy.setChecked(!ch_privacy.isChecked());
            if (ch_privacy.isChecked()) {
                findViewById(R.id.text_no_login).setClickable(true);
                findViewById(R.id.text_sms_login).setClickable(true);
                findViewById(R.id.btn_one_key_Login).setClickable(true);

            } else {
                findViewById(R.id.text_no_login).setClickable(false);
                findViewById(R.id.text_sms_login).setClickable(false);
                findViewById(R.id.btn_one_key_Login).setClickable(false);

            }
        });
        // The agreement dialog is shown on every onCreate, including when the activity is
        // recreated.
        showPravicy();
    }

    /**
     * Reuses the existing fragment if one is held; otherwise creates it, then shows it under the
     * tag "PrivacyAgreement".
     */
    private void showPravicy() {
        if (privacyAgreementDialogFragment == null) {
            privacyAgreementDialogFragment = PrivacyAgreementDialogFragment.newInstance();
        }
        privacyAgreementDialogFragment.show(getSupportFragmentManager(), "PrivacyAgreement");
    }

    /**
     * The null checks make this false before the first show and after onConfigurationChanged has
     * reset the field, instead of throwing.
     */
    public boolean isDialogFragmentShowing() {
        return (privacyAgreementDialogFragment != null && privacyAgreementDialogFragment.getDialog() != null && privacyAgreementDialogFragment.getDialog().isShowing());
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (!isDialogFragmentShowing()) {
                return;
            }
            privacyAgreementDialogFragment.dismiss();
            privacyAgreementDialogFragment = null;
            showPravicy();
        } else {
            if (!isDialogFragmentShowing()) {
                return;
            }
            privacyAgreementDialogFragment.dismiss();
            privacyAgreementDialogFragment = null;
            showPravicy();
        }
    }

    @Override
    public void onClick(View v) {
        // One-tap login locks the button before requesting permissions. The other two entries
        // unlock it and open their screen without finishing this one, so back returns here.
        switch (v.getId()) {
            // 一键登录
            case R.id.btn_one_key_Login:
                lockLoginButton(true);
                initPermission();
                break;
            //  其他登录方式
            case R.id.text_no_login:
                lockLoginButton(false);
                startActivity(new Intent(this, HomeActivity.class));
                break;
            case R.id.text_sms_login:
                lockLoginButton(false);
                startActivity(new Intent(this, SMSLoginActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * Shows the progress bar, loading label and disabled state while locked; unlocking hides the
     * bar, restores the label and re-enables the button.
     */
    public void lockLoginButton(boolean isLocked) {
        if (isLocked) {
            findViewById(R.id.pb_login_load).setVisibility(View.VISIBLE);
            onkeyLogin.setText("加载中...");
            onkeyLogin.setEnabled(false);
        } else {
            findViewById(R.id.pb_login_load).setVisibility(View.GONE);
            onkeyLogin.setText("一键登录");
            onkeyLogin.setEnabled(true);
        }
    }

    /**
     * The permission result arrives through the callback. A grant moves on to initView, and a
     * denial unlocks the button and opens a two-choice dialog. Its first listener opens SMS login
     * and finishes this screen; its second opens the app's permission settings through
     * AppUtils.jumpAuthorization.
     */
    private void initPermission() {
        // 一键登录需要存储权限和电话权限
        PermissionUtils.permission("android.permission-group.STORAGE", "android.permission-group.PHONE")
                .callback(new PermissionUtils.SimpleCallback() {
                    @Override
                    public void onGranted() {
                        mHasPermission = true;
                        initView();
                    }

                    @Override
                    public void onDenied() {
                        lockLoginButton(false);
                        mHasPermission = false;
                        commonDialog.showDialog("获取电话和存储权限失败!", "获取电话和存储权限失败,无法使用一键登录,去开启权限?",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent intent = new Intent(LoginActivity.this, SMSLoginActivity.class);
                                        startActivity(intent);
                                        finish();
                                    }
                                }, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        AppUtils.jumpAuthorization(LoginActivity.this);
                                    }
                                });
                    }
                })
                .request();
    }

    /**
     * The custom UI config must be set before loginAuth so the auth page uses it. The result
     * callback touches views, so its work is posted with runOnUiThread.
     */
    private void initView() {
        //自定义授权界面
        JVerificationInterface.setCustomUIWithConfig(getFullScreenPortraitConfig());
        JVerificationInterface.loginAuth(this, new VerifyListener() {
            @Override
            public void onResult(final int code, final String token, final String operator) {
                Log.e(TAG, "onResult: code=" + code + ",operator=" + operator);
                String toast = "operator=" + operator + ",code=" + code + "\ncontent=" + token;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        lockLoginButton(false);
                        // Code 6000 sends the token on to the server login. Code 6002 only unlocks
                        // the button and stays on this screen. Any other code, e.g. 6001, goes to
                        // toFailedActivigy, which opens SMS login and finishes.
                        if (code == 6000) {
                            toSuccessActivity(5, token);
                            Log.e(TAG, "onResult: loginSuccess");
                        } else if (code != 6002) {
                            Log.e(TAG, "onResult: loginError");
                            toFailedActivigy(code, token);
                        }
                    }
                });
            }
        });
    }

    /**
     * 授权页全屏竖屏
     *
     * @return 配置
     */
    private JVerifyUIConfig getFullScreenPortraitConfig() {
        /*
            本SDK使用流程化的自定义UI,添加的view的顺序按照你添加的顺序从上到下排布
         */
        JVerifyUIConfig.Builder builder = new JVerifyUIConfig.Builder();

        builder.setSloganTextColor(0xFFD0D0D9);        //登录页 隐私栏下的标语

        builder.setLogoOffsetY(103);//logo的y偏移量
        // The builder offsets stack the SDK's own elements top to bottom: logo at 103, number at
        // 190 and login button at 255. The custom views below are placed by their own top margins.
        builder.setNumFieldOffsetY(190);
        builder.setPrivacyState(true);
        builder.setLogoImgPath("login_logo");

        builder.setNavTransparent(true); //导航栏透明度
        builder.setNavReturnImgPath("btn_back");//返回按钮图标
        builder.setCheckedImgPath(null);//控件被选中时的图片
        builder.setNumberColor(0xFF222328); //手机号码字体颜色
        builder.setLogBtnImgPath("red_btn_bg");    //登录按钮背景
        builder.setLogBtnTextColor(0xFFFFFFFF);    //登录按钮文字颜色
        builder.setLogBtnText("一键登录");
        builder.setLogBtnOffsetY(255);
        builder.setLogBtnWidth(300);
        builder.setLogBtnHeight(45);
        //隐私栏文字
        builder.setAppPrivacyColor(0xFFBBBCC5, 0xFF8998FF);
        // The first and fourth segments wrap the agreement text, and the middle two are empty. The
        // suffix embeds the app_name string resource.
        builder.setPrivacyText("登录即同意《", "", "", "》并授权" + getString(R.string.app_name) + "获取本机号码"); //设置协议文字
        builder.setPrivacyCheckboxHidden(true);  //隐藏勾选框
        builder.setPrivacyTextCenterGravity(true); //多行时对齐方式
        builder.setPrivacyTextSize(12);

        RelativeLayout.LayoutParams notifyParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The top margin is converted with dp2Pix so the view sits at 260dp on any screen density,
        // centred horizontally.
        notifyParams.setMargins(0, dp2Pix(this, 260), 0, 0);
        notifyParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        notifyParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);

        // This view gets no text here; a click on it, like a click on otherLogin, unlocks the
        // button and opens SMS login.
        tvLoginResult = new TextView(this);
        tvLoginResult.setTextColor(getResources().getColor(R.color.gray));
        tvLoginResult.setLayoutParams(notifyParams);
        builder.addCustomView(tvLoginResult, false, new JVerifyUIClickCallback() {
            @Override
            public void onClicked(Context context, View view) {
                toNativeVerifyActivity();
            }
        });

        RelativeLayout.LayoutParams otherLoginParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // At 310dp, this view sits 50dp below tvLoginResult and shares its centring rules.
        otherLoginParams.setMargins(0, dp2Pix(this, 310), 0, 0);
        otherLoginParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        otherLoginParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);

        TextView otherLogin = new TextView(this);
        otherLogin.setText("其他号码登录");
        otherLogin.setTextColor(getResources().getColor(R.color.red));
        otherLogin.setLayoutParams(otherLoginParams);
        builder.addCustomView(otherLogin, false, new JVerifyUIClickCallback() {
            @Override
            public void onClicked(Context context, View view) {
                toNativeVerifyActivity();
            }
        });

        return builder.build();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_CANCELED && data != null) {
            mNumStr = data.getStringExtra("num");
            return;
        }
    }


    /**
     * Unlocks the button before the network call, so an error in mobileLogin leaves the button
     * usable.
     */
    private void toSuccessActivity(int action, String token) {
        lockLoginButton(false);
        mobileLogin(token);
    }

    /**
     * Finishing after opening SMS login removes this screen from the back stack.
     */
    private void toFailedActivigy(int code, String token) {
        lockLoginButton(false);
        ToastUtil.show("一键登录失败,请用短信验证码登录!");
        startActivity(new Intent(this, SMSLoginActivity.class));
        finish();
    }

    /**
     * @param errorCode 错误码
     * @param errorMsg  错误信息
     */
    private void toFailedActivityThird(int errorCode, String errorMsg) {
        lockLoginButton(false);
        Intent intent = new Intent(this, LoginResultActivity.class);
        intent.putExtra("action", 10);
        intent.putExtra("error_msg", errorMsg);
        intent.putExtra("error_code", errorCode);
        startActivity(intent);
    }

    /**
     * 跳转短信验证码登录
     */
    private void toNativeVerifyActivity() {
        lockLoginButton(false);
        startActivity(new Intent(this, SMSLoginActivity.class));
    }


    /**
     * dp转px的算法
     *
     * @param context 上下文
     * @param dpValue 要转换的dp值
     * @return 像素值
     */
    private int dp2Pix(Context context, float dpValue) {
        float scale;
        try {
            scale = context.getResources().getDisplayMetrics().density;
        } catch (Exception e) {
            return (int) dpValue;
        }
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * The request code is the MD5 of the millisecond timestamp, a fixed separator string and the
     * token. The same timestamp value is sent with the hash and the push registration ID.
     */
    private void mobileLogin(String token) {
        long timestamp = System.currentTimeMillis();
        String code = StringUtil.stringToMD5(timestamp + "H&*" + token);
        RetrofitFactoryUtill.getInstance(AccountApiService.class).mobileLogin(token, code, timestamp, JPushInterface.getRegistrationID(this))
                .compose(RxSchedulers.compose()).subscribe(new BaseObserver<LoginResultBean>(this) {

                                                               @Override
                                                               protected void onHandleSuccess(LoginResultBean loginBean) {
                                                                   // Saves the returned user data first, because the
                                                                   // routing below reads it back through CurrentUser.
                                                                   // Type 0 opens role selection and any other type
                                                                   // opens home, and both finish this screen.
                                                                   lockLoginButton(false);
                                                                   CurrentUser.updateLocalUserData(getApplicationContext(), loginBean);
                                                                   if (CurrentUser.getUserInfo().getType() == 0) {
                                                                       startActivity(new Intent(LoginActivity.this, SelectRoleActivity.class));
                                                                       finish();
                                                                   } else {
                                                                       startActivity(new Intent(LoginActivity.this, HomeActivity.class));
                                                                       finish();
                                                                   }
                                                               }

                                                               @Override
                                                               protected void onHandleError(String msg) {
                                                                   ToastUtil.show("一键登录失败,请使用短信验证码登录!");
                                                                   Intent intent = new Intent(LoginActivity.this, SMSLoginActivity.class);
                                                                   startActivity(intent);
                                                               }
                                                           }
                );
    }
}
