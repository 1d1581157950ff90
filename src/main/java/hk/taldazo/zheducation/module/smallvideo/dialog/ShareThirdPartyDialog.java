/*
 * Dialog pinned to the bottom edge that fetches a share link for one video when it is built, then
 * sends WeChat Moments, WeChat or QQ web-page shares through JShare once the link is there. show()
 * stores the video before super.show(), onCreateDialog starts the link request, and each share
 * button checks the client app and the link before sharing. Each share outcome is posted as a
 * message tagged with its own code.
 */
package hk.taldazo.zheducation.module.smallvideo.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import cc.anr.dataassistant.module.network.reactivex.BaseObserver;
import cc.anr.dataassistant.module.network.reactivex.RxSchedulers;
import cc.anr.dataassistant.utils.StringUtil;

import cn.jiguang.share.android.api.JShareInterface;
import cn.jiguang.share.android.api.PlatActionListener;
import cn.jiguang.share.android.api.Platform;
import cn.jiguang.share.android.api.ShareParams;
import cn.jiguang.share.qqmodel.QQ;
import cn.jiguang.share.wechat.Wechat;
import cn.jiguang.share.wechat.WechatMoments;

import com.tencent.qcloud.ugckit.utils.ToastUtil;

import hk.taldazo.zheducation.R;
import hk.taldazo.zheducation.net.api.VideoApiService;
import hk.taldazo.zheducation.net.dot.video.ShareUrlBean;
import hk.taldazo.zheducation.net.dot.video.VideoBean;
import hk.taldazo.zheducation.utils.CheckClientUtil;
import hk.taldazo.zheducation.utils.RetrofitFactoryUtill;

import java.util.HashMap;

/**
 * Reduced share sheet with only WeChat Moments, WeChat and QQ. It has no listeners, does not
 * update the share count and does not report the share. Open it through show(manager, tag,
 * videoBean): onCreateDialog reads videoBean without a null check, and a recreated sheet gets it
 * back from the saved state.
 */
public class ShareThirdPartyDialog extends DialogFragment implements View.OnClickListener {
    /**
     * The only saved state. onSaveInstanceState stores it and onCreate restores it.
     */
    VideoBean videoBean;
    /**
     * Null until shareLink() succeeds. It is not reset in onCreateDialog, so an instance shown
     * again keeps the old link until the new request succeeds.
     */
    String mShareLink;
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        }
    };
    /**
     * Tags each outcome in msg.what, 1 for complete, 2 for error and 3 for cancel, with the same
     * texts in obj as ShareDialog.
     */
    private PlatActionListener mPlatActionListener = new PlatActionListener() {
        @Override
        public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
            if (handler != null) {
                Message msg = handler.obtainMessage();
                msg.obj = "分享成功";
                msg.what = 1;
                handler.sendMessage(msg);
            }
        }

        @Override
        public void onError(Platform platform, int action, int errorCode, Throwable throwable) {
            if (handler != null) {
                Message msg = handler.obtainMessage();
                msg.what = 2;
                // With no throwable the text is only the prefix, "---" and the code, so code 7
                // gives "分享失败:---7".
                msg.obj = "分享失败:" + (throwable != null ? throwable.getMessage() : "") + "---" + errorCode;
                handler.sendMessage(msg);
            }
        }

        @Override
        public void onCancel(Platform platform, int i) {
            if (handler != null) {
                Message msg = handler.obtainMessage();
                msg.obj = "分享取消";
                msg.what = 3;
                handler.sendMessage(msg);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            videoBean = (VideoBean) savedInstanceState.getSerializable("videoBean");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("videoBean", videoBean);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Uses the default dialog theme, unlike ShareDialog's BottomDialog style. Bottom gravity
        // and full width still pin it to the bottom edge across the whole screen.
        Dialog dialog = new Dialog(getActivity());
        dialog.setContentView(R.layout.dialog_share_third_party);
        dialog.findViewById(R.id.rl_moments).setOnClickListener(this);
        dialog.findViewById(R.id.rl_weichat).setOnClickListener(this);
        dialog.findViewById(R.id.rl_qq).setOnClickListener(this);
        // All four buttons go to onClick, which tells them apart by view id.
        dialog.findViewById(R.id.iv_close).setOnClickListener(this);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        // The link arrives asynchronously. A share tapped before then, or after the request failed,
        // is refused.
        shareLink(videoBean.getId());
        return dialog;
    }

    /**
     * Each share button first checks that the target client is installed, then that the link has
     * arrived. It then builds web-page params with the app name as title, the video content as
     * text and mShareLink as URL. Close dismisses only while the fragment is added.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rl_moments) {
            if (!CheckClientUtil.isWxInstall(getContext())) {
                ToastUtil.toastShortMessage("检测到您未安装微信,无法微信分享!");
                return;
            }
            if (StringUtil.isEmpty(mShareLink)) {
                ToastUtil.toastShortMessage("分享失败!");
                return;
            }
            ShareParams shareParams = new ShareParams();
            shareParams.setTitle(getString(R.string.app_name));
            shareParams.setText(videoBean.getContent());
            shareParams.setShareType(3);
            //设置分享网页的url
            shareParams.setUrl(mShareLink);
            JShareInterface.share(WechatMoments.Name, shareParams, mPlatActionListener);
        } else if (id == R.id.rl_weichat) {
            if (!CheckClientUtil.isWxInstall(getContext())) {
                ToastUtil.toastShortMessage("检测到您未安装微信,无法微信分享!");
                return;
            }
            if (StringUtil.isEmpty(mShareLink)) {
                ToastUtil.toastShortMessage("分享失败!");
                return;
            }
            ShareParams shareParams = new ShareParams();
            shareParams.setTitle(getString(R.string.app_name));
            shareParams.setText(videoBean.getContent());
            shareParams.setShareType(3);
            //设置分享网页的url
            shareParams.setUrl(mShareLink);
            JShareInterface.share(Wechat.Name, shareParams, mPlatActionListener);
        } else if (id == R.id.rl_qq) {
            if (!CheckClientUtil.isQQInstall(getContext())) {
                ToastUtil.toastShortMessage("检测到您未安装QQ,无法使用QQ分享!");
                return;
            }
            if (StringUtil.isEmpty(mShareLink)) {
                ToastUtil.toastShortMessage("分享失败!");
                return;
            }
            ShareParams shareParams = new ShareParams();
            shareParams.setTitle(getString(R.string.app_name));
            shareParams.setText(videoBean.getContent());
            shareParams.setShareType(3);
            //设置分享网页的url
            shareParams.setUrl(mShareLink);
            JShareInterface.share(QQ.Name, shareParams, mPlatActionListener);
        } else if (id == R.id.iv_close) {
            dismissDialog();
        }
    }

    /**
     * The video must be set before super.show(), because onCreateDialog reads it straight away.
     */
    public void show(FragmentManager manager, String tag, VideoBean videoBean) {
        this.videoBean = videoBean;
        super.show(manager, tag);
    }

    /**
     * Skips dismiss() when the fragment is no longer added, for example after the host went away.
     */
    private void dismissDialog() {
        if (isAdded()) {
            dismiss();
        }
    }

    /**
     * Only the success path sets mShareLink, to the URL in the response. A failed request leaves
     * the field as it was.
     */
    private void shareLink(String videoId) {
        RetrofitFactoryUtill.getInstance(VideoApiService.class)
                .shareLink(videoId)
                .compose(RxSchedulers.compose())
                .subscribe(new BaseObserver<ShareUrlBean>(getContext()) {
                    @Override
                    protected void onHandleSuccess(ShareUrlBean shareUrlBean) {
                        mShareLink = shareUrlBean.getUrl();
                    }
                });
    }
}
