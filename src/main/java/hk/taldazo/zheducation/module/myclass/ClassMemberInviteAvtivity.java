/*
 * Builds the class invitation screen: it shows the class code passed in through jump, lets the
 * user copy that code, and sends an invitation through QQ, WeChat or SMS. The invite wording
 * depends on which button in rl_tabls is checked when the share is tapped: the patriarch_tab text
 * names the class, and the other text names the head teacher. onCreate starts downloadLink, whose
 * response fills mShareLink, and every share branch later reads that field. Results reported by
 * the share SDK are wrapped in Messages and shown as toasts by handler.
 */
package hk.taldazo.zheducation.module.myclass;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import cc.anr.dataassistant.module.network.reactivex.BaseObserver;
import cc.anr.dataassistant.module.network.reactivex.RxSchedulers;

import cn.jiguang.share.android.api.JShareInterface;
import cn.jiguang.share.android.api.PlatActionListener;
import cn.jiguang.share.android.api.Platform;
import cn.jiguang.share.android.api.ShareParams;
import cn.jiguang.share.qqmodel.QQ;
import cn.jiguang.share.wechat.Wechat;

import hk.taldazo.zheducation.R;
import hk.taldazo.zheducation.common.ui.BaseAppCompatActivity;
import hk.taldazo.zheducation.net.api.CommonApiService;
import hk.taldazo.zheducation.net.dot.video.ShareUrlBean;
import hk.taldazo.zheducation.utils.RetrofitFactoryUtill;
import hk.taldazo.zheducation.utils.ToastUtil;

import java.util.HashMap;

public class ClassMemberInviteAvtivity extends BaseAppCompatActivity implements View.OnClickListener {
    TextView tv_class_sn;
    String classId, className,classSn,teacherName;
    RadioGroup rl_tabls;
    String mShareLink;


    /**
     * Starts the screen with four extras. The keys here must match the ones onCreate reads back
     * with getStringExtra.
     */
    public static void jump(Context context, String classId, String className,String classSn,String teacherName) {
        Intent intent = new Intent(context, ClassMemberInviteAvtivity.class);
        intent.putExtra("classId", classId);
        intent.putExtra("className", className);
        intent.putExtra("teacherName", teacherName);
        intent.putExtra("classSn", classSn);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_member_invite, "邀请成员");
        classId = getIntent().getStringExtra("classId");
        className = getIntent().getStringExtra("className");
        classSn = getIntent().getStringExtra("classSn");
        teacherName = getIntent().getStringExtra("teacherName");
        tv_class_sn = findViewById(R.id.tv_class_sn);
        rl_tabls = findViewById(R.id.rl_tabls);
        // The same classSn string is what the copy button puts on the clipboard.
        tv_class_sn.setText(classSn);
        findViewById(R.id.tv_copy).setOnClickListener(this);
        findViewById(R.id.ll_push).setOnClickListener(this);
        findViewById(R.id.ll_qq).setOnClickListener(this);
        findViewById(R.id.ll_weichat).setOnClickListener(this);
        findViewById(R.id.ll_sms).setOnClickListener(this);
        // mShareLink stays null until this request succeeds. A QQ or WeChat share made before then
        // carries a null URL, and an SMS made before then has no link in its text.
        downloadLink();
    }

    @Override
    public void onClick(View v) {
        // Each target is picked by view id. For QQ, WeChat and SMS, the message text depends on
        // whether patriarch_tab is the checked radio button at the moment of the click.
        if (v.getId() == R.id.ll_push) {

        } else if (v.getId() == R.id.ll_qq) {
            ShareParams params = new ShareParams();
            params.setTitle(getString(R.string.app_name));
            if(rl_tabls.getCheckedRadioButtonId()==R.id.patriarch_tab) {
                params.setText("家长你好，老师邀请你加入" + className + "班群");
            } else {
                params.setText("老师您好，我是班主任"+teacherName+"，我们班的老师正在使用【中宏教育】，现在邀请您加入班级。");
            }
            params.setShareType(3);
            params.setUrl(mShareLink);
            // The result comes back through mPlatActionListener, which passes a status string on
            // to handler.
            JShareInterface.share(QQ.Name, params, mPlatActionListener);
        } else if (v.getId() == R.id.ll_weichat) {
            ShareParams params = new ShareParams();
            params.setTitle(getString(R.string.app_name));
            if(rl_tabls.getCheckedRadioButtonId()==R.id.patriarch_tab) {
                params.setText("家长你好，老师邀请你加入" + className + "班群");
            } else {
                params.setText("老师您好，我是班主任"+teacherName+"，我们班的老师正在使用【中宏教育】，现在邀请您加入班级。");            }
            params.setShareType(3);
            params.setUrl(mShareLink);
            JShareInterface.share(Wechat.Name, params, mPlatActionListener);
        } else if (v.getId() == R.id.ll_sms) {
            String shareText;
            if(rl_tabls.getCheckedRadioButtonId()==R.id.patriarch_tab) {
                // SMS puts the link inside the body text, so a missing link becomes an empty
                // string instead of the word "null" that string concatenation would produce.
                shareText = "家长你好，老师邀请你加入" + className + "班群。点击链接下载App" + (mShareLink == null ? "" : mShareLink);
            } else {
                shareText = "老师您好，我是班主任"+teacherName+"，我们班的老师正在使用【中宏教育】，现在邀请您加入班级。点击链接下载App"+(mShareLink == null ? "" : mShareLink);
            }
            // An empty recipient gives the URI "smsto:", so the messaging app opens with only the
            // body filled in.
            sendSmsWithBody(this, "", shareText);
        }  else if (v.getId() == R.id.tv_copy) {
            if(copy(classSn)) {
                ToastUtil.show("复制成功!");
            } else {
                ToastUtil.show("复制失败!");
            }
        }

    }
    /**
     * Any exception, including a null service hitting the cast or the call, is caught and turned
     * into false. onClick turns the boolean into a success or failure toast.
     */
    private boolean copy(String text) {
        try {
            ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            // 将文本内容放到系统剪贴板里。
            ClipData cd = ClipData.newPlainText("Label", text);
            cm.setPrimaryClip(cd);
            return true;
        } catch (Exception e){
            return false;
        }
    }
    /**
     * No callback touches the UI itself; each one posts a status string to handler. onError builds
     * its text from the throwable's message (or nothing when the throwable is null), then "---",
     * then the error code.
     */
    private PlatActionListener mPlatActionListener = new PlatActionListener() {
        @Override
        public void onComplete(Platform platform, int action, HashMap<String, Object> data) {
            if (handler != null) {
                Message msg = handler.obtainMessage();
                msg.obj = "分享成功";
                handler.sendMessage(msg);
            }
        }

        @Override
        public void onError(Platform platform, int action, int error, Throwable throwable) {
            if (handler != null) {
                Message msg = handler.obtainMessage();
                msg.obj = "分享失败:" + (throwable != null ? throwable.getMessage() : "") + "---" + error;
                handler.sendMessage(msg);
            }
        }

        @Override
        public void onCancel(Platform platform, int action) {
            if (handler != null) {
                Message msg = handler.obtainMessage();
                msg.obj = "分享取消";
                handler.sendMessage(msg);
            }
        }
    };
    /**
     * The Handler is created with no explicit Looper, so it binds to the thread that builds the
     * activity. It casts msg.obj to String, and every message posted by mPlatActionListener sets a
     * String there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String msgStr = (String) msg.obj;
            Toast.makeText(ClassMemberInviteAvtivity.this, msgStr, Toast.LENGTH_SHORT).show();
        }
    };
    /**  获取APP的下载链接
     */
    private void downloadLink() {
        RetrofitFactoryUtill.getInstance(CommonApiService.class).downloadLink()
                .compose(RxSchedulers.compose())
                .subscribe(new BaseObserver<ShareUrlBean> (this){

                    @Override
                    protected void onHandleSuccess(ShareUrlBean shareUrlBean) {
                        // The link is overwritten on each success, and later share clicks read the
                        // field directly.
                        mShareLink = shareUrlBean.getUrl();
                    }
                });
    }

    /**
     * Static and given a Context, so it does not depend on this activity's state. ACTION_SENDTO
     * with an smsto: URI goes to SMS apps, and the text travels in the sms_body extra.
     */
    public static void sendSmsWithBody(Context context, String sendTo, String content) {
        Intent mIntent = new Intent(Intent.ACTION_SENDTO);
        mIntent.setData(Uri.parse("smsto:" + sendTo)); // 设置发送目标
        mIntent.putExtra("sms_body", content);        // 设置短信内容
        context.startActivity(mIntent);
    }
}
