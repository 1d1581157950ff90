/*
 * Shows the result of a login attempt, chosen by the integer "action" extra; action 5 makes this
 * screen send the server login itself using the passed token. initData reads the intent extras,
 * then initView's switch picks the texts, icon and warning view. isFirstInit becomes false when
 * the activity is recreated, which keeps the login request from being sent again. phoneNum travels
 * through saved state so a restored screen can show the number as a success. Both buttons lead
 * back to LoginActivity, clearing the activities above it.
 */
package hk.taldazo.zheducation.module.account;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cc.anr.dataassistant.module.network.reactivex.BaseObserver;
import cc.anr.dataassistant.module.network.reactivex.RxSchedulers;
import cc.anr.dataassistant.utils.StringUtil;

import cn.jpush.android.api.JPushInterface;

import hk.taldazo.zheducation.R;
import hk.taldazo.zheducation.common.CurrentUser;
import hk.taldazo.zheducation.module.home.HomeActivity;
import hk.taldazo.zheducation.net.api.AccountApiService;
import hk.taldazo.zheducation.net.dot.account.LoginResultBean;
import hk.taldazo.zheducation.utils.RetrofitFactoryUtill;
import hk.taldazo.zheducation.utils.ScreenUtils;
import hk.taldazo.zheducation.utils.ToastUtil;

/**
 * 登录结果页
 */
public class LoginResultActivity extends AppCompatActivity implements View.OnClickListener {


    private static final String TAG = "LoginResultActivity";
    private TextView tvSuccess;
    private TextView tvPhone;
    private ImageView imgIcon;
    private TextView tvErrorMsg;
    private View warningMsgView;
    /**
     * Falls back to 3, the "认证成功!" case, when the intent carries no "action" extra.
     */
    private int mAction;
    private String token;
    /**
     * Starts true; onCreate clears it when a saved bundle exists.
     */
    private boolean isFirstInit = true;
    private int errorCode;
    private String errorMsg;
    /**
     * Written to and read back from the saved instance state only.
     */
    private String phoneNum;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_result);
        // A non-null bundle alone marks a recreation; the "isFirstInit" boolean written in
        // onSaveInstanceState is never read back.
        if (savedInstanceState != null) {
            isFirstInit = false;
        }
        initData();
        initView();
        ScreenUtils.tryFullScreenWhenLandscape(this);

        Log.d(TAG, "onCreate");
    }

    private void initData() {
        Intent intent = getIntent();
        mAction = intent.getIntExtra("action", 3);
        token = intent.getStringExtra("token");
        errorMsg = intent.getStringExtra("error_msg");
        // Missing error extras leave errorMsg null and errorCode 0.
        errorCode = intent.getIntExtra("error_code", 0);

    }

    private void initView() {
        tvSuccess = findViewById(R.id.tv_success);
        View backToMainButton = findViewById(R.id.btn_back2main);

        if (backToMainButton != null) {
            backToMainButton.setOnClickListener(this);
        }
        findViewById(R.id.iv_back).setOnClickListener(this);
        warningMsgView = findViewById(R.id.view_msg_warning);
        tvErrorMsg = findViewById(R.id.tv_errormsg);
        imgIcon = findViewById(R.id.icon);
        tvPhone = findViewById(R.id.tv_phone);
        // Values 6 and 8 go to showError, 7 and 9 show success, and 10 shows the third-party
        // failure. For example, code 40001 with message "timeout" shows "[40001]，message=timeout".
        // Any other value leaves the layout's default texts.
        switch (mAction) {
            case 3:
                tvSuccess.setText("认证成功!");
                break;
            case 5:
                // Guarded so a rotation or other recreation does not resend the login with the
                // same token.
                if (isFirstInit) {
                    tvSuccess.setText("登录中...");
                    mobileLogin(token);
                }
                break;
            case 6://失败
            case 8:
                showError(mAction);
                break;
            case 9:
            case 7: //成功
                tvSuccess.setText("登录成功!");
                break;
            case 10:// 第三方认证失败
                warningMsgView.setVisibility(View.VISIBLE);
                tvSuccess.setText("登录失败!");
                // 显示出错详情
                String errorHint = "[" + errorCode + "]，message=" + errorMsg;
                tvErrorMsg.setText(errorHint);
                break;
            default:
                break;
        }
    }

    /**
     * Both values show the failure icon, the SMS hint and the error details. Only the headline
     * differs: 6 shows the one-tap failure text and any other value the verification failure text.
     */
    private void showError(int mAction) {
        warningMsgView.setVisibility(View.VISIBLE);
        imgIcon.setImageResource(R.drawable.img_faild);
        if (mAction == 6) {
            tvSuccess.setText("一键登录失败!");
        } else {
            tvSuccess.setText("认证失败!");
        }
        tvPhone.setVisibility(View.VISIBLE);
        tvPhone.setText("可用短信验证码补充");
        // 显示出错详情
        String errorHint = "[" + errorCode + "]，message=" + errorMsg;
        tvErrorMsg.setText(errorHint);
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

        // Skipped when null, so on restore the "" default signals that there is nothing to show.
        if (phoneNum != null) savedInstanceState.putString("phoneNum", phoneNum);
        savedInstanceState.putBoolean("isFirstInit", false);

        Log.d(TAG, "onSaveInstanceState");
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // This runs after onCreate, so a restored number overrides the text that initView's switch
        // set and shows a success headline.
        String tempPhoneNum = savedInstanceState.getString("phoneNum", "");
        if (!tempPhoneNum.equals("")) {
            phoneNum = tempPhoneNum;
            tvPhone.setText(tempPhoneNum);
            tvPhone.setVisibility(View.VISIBLE);
            tvSuccess.setText("登录成功!");
        }
        Log.d(TAG, "onRestoreInstanceState");

    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.btn_back2main) {
            Intent intent = new Intent(LoginResultActivity.this, LoginActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else {
            Intent intent = new Intent(LoginResultActivity.this, LoginActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }

    /**
     * Signs the token the same way as LoginActivity. On success it routes to role selection when
     * the type is 0 and to home otherwise, without finishing this screen; on error it opens SMS
     * login.
     */
    private void mobileLogin(String token) {
        long timestamp = System.currentTimeMillis();
        String code = StringUtil.stringToMD5(timestamp + "H&*" + token);
        RetrofitFactoryUtill.getInstance(AccountApiService.class).mobileLogin(token, code, timestamp, JPushInterface.getRegistrationID(this))
                .compose(RxSchedulers.compose()).subscribe(new BaseObserver<LoginResultBean>(this) {

                                                               @Override
                                                               protected void onHandleSuccess(LoginResultBean loginBean) {
                                                                   CurrentUser.updateLocalUserData(getApplicationContext(), loginBean);
                                                                   if (CurrentUser.getUserInfo().getType() == 0) {
                                                                       startActivity(new Intent(LoginResultActivity.this, SelectRoleActivity.class));

                                                                   } else {
                                                                       startActivity(new Intent(LoginResultActivity.this, HomeActivity.class));
                                                                   }
                                                               }

                                                               @Override
                                                               protected void onHandleError(String msg) {
                                                                   ToastUtil.show("一键登录失败,请使用短信验证码登录!");
                                                                   Intent intent = new Intent(LoginResultActivity.this, SMSLoginActivity.class);
                                                                   startActivity(intent);
                                                               }
                                                           }
                );
    }
}
