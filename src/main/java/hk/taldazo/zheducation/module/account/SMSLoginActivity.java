/*
 * Signs a user in with a phone number and an SMS code. The two text watchers only change how
 * transparent the login button looks as the fields fill. The click handler validates input, then
 * either requests a code, which starts a 60-second countdown on the request link, or calls the
 * login endpoint. Both requests send an MD5 sign built from the current time and the phone, along
 * with that time. On login success the response is stored in CurrentUser, the stored user type
 * picks the next screen, and this activity closes.
 */
package hk.taldazo.zheducation.module.account;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cc.anr.dataassistant.module.network.reactivex.BaseObserver;
import cc.anr.dataassistant.module.network.reactivex.RxSchedulers;
import cc.anr.dataassistant.utils.StringUtil;

import cn.jpush.android.api.JPushInterface;

import hk.taldazo.zheducation.R;
import hk.taldazo.zheducation.common.CurrentUser;
import hk.taldazo.zheducation.common.ui.BaseAppCompatActivity;
import hk.taldazo.zheducation.module.home.HomeActivity;
import hk.taldazo.zheducation.net.api.AccountApiService;
import hk.taldazo.zheducation.net.dot.account.LoginResultBean;
import hk.taldazo.zheducation.utils.RetrofitFactoryUtill;
import hk.taldazo.zheducation.utils.ScreenUtils;
import hk.taldazo.zheducation.utils.ToastUtil;

/**
 * 验证码登录
 */
public class SMSLoginActivity extends BaseAppCompatActivity implements View.OnClickListener {

    EditText etPhoneNulber;
    EditText etVerificationCode;
    TextView tvGetVerificationCode;
    Button btn_login;
    /**
     * Holds the most recent countdown. Each code request replaces it with a new one, and onDestroy
     * cancels whichever is current.
     */
    CountDownTimer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sms_login);

        findViewById(R.id.tv_get_verification_code).setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.btn_login).setOnClickListener(this);

        etPhoneNulber = findViewById(R.id.et_phone_nunber);
        etVerificationCode = findViewById(R.id.et_verification_code);
        tvGetVerificationCode = findViewById(R.id.tv_get_verification_code);
        btn_login = findViewById(R.id.btn_login);
        // Starts the button dimmed, and the watchers later switch it between 100 and 255. Only the
        // look changes: the button stays clickable, and onClick checks the fields itself.
        btn_login.getBackground().setAlpha(80);


        ScreenUtils.tryFullScreenWhenLandscape(this);

        //文本变化监听
        etPhoneNulber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(final Editable editable) {
                // Reads both fields after every edit, so the button turns bright only when neither
                // is empty. For example, "13800000000" plus "1234" gives 255.
                if (StringUtil.isEmpty(etPhoneNulber.getText().toString()) || StringUtil.isEmpty(etVerificationCode.getText().toString())) {
                    btn_login.getBackground().setAlpha(100);
                } else {
                    btn_login.getBackground().setAlpha(255);
                }
            }
        });
        etVerificationCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(final Editable editable) {
                // Uses the same rule as the phone watcher, so the state is right whichever field
                // is edited last.
                if (StringUtil.isEmpty(etPhoneNulber.getText().toString()) || StringUtil.isEmpty(etVerificationCode.getText().toString())) {
                    btn_login.getBackground().setAlpha(100);
                } else {
                    btn_login.getBackground().setAlpha(255);
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        // 登录
        if (v.getId() == R.id.btn_login) {
            String phoneNumber = etPhoneNulber.getText().toString();
            // Only the length is checked, and exactly 11 characters passes. A 10-character number
            // such as "1380013800" gets a toast and no request is made.
            if (phoneNumber.length() != 11) {
                ToastUtil.show("请输入正确手机号!");
                return;
            }
            String verificationCode = etVerificationCode.getText().toString();
            if (verificationCode.length() <= 0) {
                ToastUtil.show("请输入验证码!");
                return;
            }
            smsLogin(phoneNumber, verificationCode);
        }
        // 返回
        else if (v.getId() == R.id.iv_back) {
            onBackPressed();
        }
        // 获取验证码
        else if (v.getId() == R.id.tv_get_verification_code) {

            String phoneNumber = etPhoneNulber.getText().toString();
            if (phoneNumber.length() != 11) {
                ToastUtil.show("请输入正确手机号!");
                return;
            }

            // The countdown starts before the request is sent and runs whether or not the code is
            // sent.
            countDown();

            // Passes 4 as the type argument of the code request.
            getVerificationCode(phoneNumber, 4);
        }
    }


    /**
     * 60秒 发送验证码
     */
    private void countDown() {
        // Runs 60,000 ms with a tick every 1,000 ms. Integer division turns, for example, 59,980
        // ms left into "59s". The link stays disabled and dimmed until onFinish restores its label
        // and opacity.
        timer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                tvGetVerificationCode.setEnabled(false);
                tvGetVerificationCode.setText((millisUntilFinished / 1000) + "s");
                tvGetVerificationCode.getBackground().setAlpha(100);
            }

            @Override
            public void onFinish() {
                tvGetVerificationCode.setEnabled(true);
                tvGetVerificationCode.setText("获取验证码");
                tvGetVerificationCode.getBackground().setAlpha(255);
            }
        };
        timer.start();
    }

    @Override
    protected void onDestroy() {
        // The timer is null until the first code request. Cancelling stops ticks from writing to
        // the views of a destroyed activity.
        if (timer != null)
            timer.cancel();
        super.onDestroy();
    }

    /**
     * 获取验证码
     *
     * @param phone
     * @param type  类型
     */
    private void getVerificationCode(String phone, Integer type) {
        long time = System.currentTimeMillis();
        // The sign is an MD5 of the timestamp, a fixed literal and the phone, and the same
        // timestamp value is sent with it.
        String sign = StringUtil.stringToMD5(time + "H&*" + phone);

        RetrofitFactoryUtill.getInstance(AccountApiService.class)
                .getVerificationCode(phone, sign, time, type)
                .compose(RxSchedulers.<String>compose())
                .subscribe(new BaseObserver<String>(this) {
                    @Override
                    protected void onHandleSuccess(String bean) {
                        ToastUtil.show("验证码发送成功!");
                    }

                    @Override
                    protected void onHandleError(String msg) {
                        ToastUtil.show(msg);
                    }
                });
    }


    /**
     * 验证码登录
     *
     * @param phone
     * @param verificationCode
     */
    private void smsLogin(final String phone, String verificationCode) {
        long time = System.currentTimeMillis();
        String sign = StringUtil.stringToMD5(time + "H&*" + phone);
        RetrofitFactoryUtill.getInstance(AccountApiService.class)
                .smsLogin(phone, sign, time, verificationCode, JPushInterface.getRegistrationID(SMSLoginActivity.this))
                .compose(RxSchedulers.<LoginResultBean>compose())
                .subscribe(new BaseObserver<LoginResultBean>(this) {
                    @Override
                    protected void onHandleSuccess(LoginResultBean loginResultBean) {
                        // The user data must be stored first, because the next line reads the type
                        // back from CurrentUser rather than from the response.
                        CurrentUser.updateLocalUserData(getApplicationContext(), loginResultBean);
                        // Type 0 leads to role selection. Any other type goes straight to the home
                        // screen.
                        if (CurrentUser.getUserInfo().getType() == 0) {
                            startActivity(new Intent(SMSLoginActivity.this, SelectRoleActivity.class));
                        } else {
                            startActivity(new Intent(SMSLoginActivity.this, HomeActivity.class));
                        }

                        // Finishing removes the login screen from the back stack, so Back on the
                        // next screen does not return here.
                        finish();
                    }

                    @Override
                    protected void onHandleError(String msg) {
                        ToastUtil.show(msg);
                    }
                });
    }


}
