/*
 * Bottom share sheet for one video. When the dialog is built it asks the video service for a share
 * link, and that link is used for WeChat Moments, WeChat and QQ web-page shares through JShare and
 * for copying to the clipboard. Other buttons open a chat with the uploader, open a report dialog,
 * delete a video the logged-in user owns, or download the file and add it to a per-user list in
 * preferences. The six-argument show() stores the video, its list index and both listeners before
 * super.show() builds the dialog. A completed share raises the local share count, reports it to
 * the server and tells the ShareListener. A confirmed delete tells the DeleteListener.
 */
package hk.taldazo.zheducation.module.smallvideo.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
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
import cn.jiguang.share.android.utils.Logger;
import cn.jiguang.share.qqmodel.QQ;
import cn.jiguang.share.wechat.Wechat;
import cn.jiguang.share.wechat.WechatMoments;

import com.tencent.liteav.basic.log.TXCLog;
import com.tencent.qcloud.ugckit.utils.BackgroundTasks;
import com.tencent.qcloud.ugckit.utils.DownloadUtil;
import com.tencent.qcloud.ugckit.utils.ToastUtil;

import hk.taldazo.zheducation.R;
import hk.taldazo.zheducation.common.CurrentUser;
import hk.taldazo.zheducation.module.my.ChatActivity;
import hk.taldazo.zheducation.module.smallvideo.videorecord.TCVideoFollowRecordActivity;
import hk.taldazo.zheducation.module.smallvideo.videorecord.TCVideoTripleScreenActivity;
import hk.taldazo.zheducation.net.api.CommonApiService;
import hk.taldazo.zheducation.net.api.VideoApiService;
import hk.taldazo.zheducation.net.dot.video.ShareUrlBean;
import hk.taldazo.zheducation.net.dot.video.VideoBean;
import hk.taldazo.zheducation.utils.CheckClientUtil;
import hk.taldazo.zheducation.utils.RetrofitFactoryUtill;
import hk.taldazo.zheducation.utils.ZHESharedPreferencesUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ShareDialog extends DialogFragment implements View.OnClickListener {
    private static final String TAG = "ShareDialog";
    /**
     * Video that every button acts on. It is set by show() or restored from the saved state, and a
     * completed share (count) or download (file URL) changes it in place.
     */
    VideoBean videoBean;
    /**
     * Share URL from the server. It is null until shareLink() succeeds, and every share or copy
     * action checks it first.
     */
    String mShareLink;
    ShareListener shareListener;
    DeleteListener deleteListener;
    /**
     * Handed back unchanged to DeleteListener.deleteSucceed so the caller can find the deleted
     * item. It is not saved, so a recreated sheet holds 0.
     */
    int videoDateIndex;
    /**
     * Spinner built in onCreateDialog and shown for the whole download. The user cannot cancel it,
     * so only the download callbacks dismiss it.
     */
    private ProgressDialog mDownloadProgressDialog;
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        }
    };
    /**
     * JShare callbacks shared by all three share buttons. Only onComplete changes state: it raises
     * the share count, sends the report and passes the bean to the ShareListener. Error and cancel
     * only build a message.
     */
    private PlatActionListener mPlatActionListener = new PlatActionListener() {
        @Override
        public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
            if (handler != null) {
                Message msg = handler.obtainMessage();
                msg.obj = "分享成功";
                handler.sendMessage(msg);
                // The count is raised locally before the server report, so the listener sees for
                // example 12 become 13 without waiting for report() to finish.
                videoBean.setTotalShare(videoBean.getTotalShare() + 1);
                report(videoBean.getId());
                if (shareListener != null) {
                    shareListener.shareSucceed(videoBean);
                }
            }
        }

        @Override
        public void onError(Platform platform, int action, int errorCode, Throwable throwable) {
            if (handler != null) {
                Message msg = handler.obtainMessage();
                // A null throwable leaves the middle part empty, so error code 7 gives
                // "分享失败:---7".
                msg.obj = "分享失败:" + (throwable != null ? throwable.getMessage() : "") + "---" + errorCode;
                Logger.dd(TAG, msg.obj + "");
                handler.sendMessage(msg);
            }
        }

        @Override
        public void onCancel(Platform platform, int i) {
            if (handler != null) {
                Message msg = handler.obtainMessage();
                msg.obj = "分享取消";
                handler.sendMessage(msg);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A sheet recreated after rotation or process restore gets its video back; the listeners
        // of show() are not restored.
        if (savedInstanceState != null) {
            videoBean = (VideoBean) savedInstanceState.getSerializable("videoBean");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the video goes into the bundle. The share link is not saved, because it is fetched
        // again when the dialog is rebuilt.
        outState.putSerializable("videoBean", videoBean);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // BottomDialog style, bottom gravity and MATCH_PARENT width make the dialog span the
        // full screen width along the bottom edge.
        Dialog dialog = new Dialog(getActivity(), R.style.BottomDialog);
        // No title bar, and a tap outside the sheet closes it.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_share);
        dialog.setCanceledOnTouchOutside(true);
        // Every button goes to onClick, which tells them apart by view id.
        dialog.findViewById(R.id.rl_moments).setOnClickListener(this);
        dialog.findViewById(R.id.rl_weichat).setOnClickListener(this);
        dialog.findViewById(R.id.rl_qq).setOnClickListener(this);
        dialog.findViewById(R.id.rl_friend).setOnClickListener(this);
        dialog.findViewById(R.id.rl_inform).setOnClickListener(this);
        dialog.findViewById(R.id.rl_download).setOnClickListener(this);
        dialog.findViewById(R.id.rl_copy_link).setOnClickListener(this);
        dialog.findViewById(R.id.iv_close).setOnClickListener(this);
        // Delete is offered only when the video's owner is the logged-in user. equals() compares
        // the numbers, not the boxed objects, and no owner matches a missing user id.
        if (CurrentUser.checkLogin() && videoBean.getUserId().equals(CurrentUser.getUserInfo().getUserId())) {
            dialog.findViewById(R.id.rl_delete).setVisibility(View.VISIBLE);
            dialog.findViewById(R.id.rl_delete).setOnClickListener(this);
        } else {
            dialog.findViewById(R.id.rl_delete).setVisibility(View.GONE);
        }
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        window.setBackgroundDrawableResource(R.color.transparent);
        mDownloadProgressDialog = new ProgressDialog(getActivity());
        mDownloadProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mDownloadProgressDialog.setCancelable(false);
        mDownloadProgressDialog.setCanceledOnTouchOutside(false);
        // The link is fetched asynchronously. Until the request succeeds, mShareLink stays null
        // (also when this sheet was shown before for another video), so sharing and copying
        // report failure.
        mShareLink = null;
        if (null != videoBean) {
            shareLink(videoBean.getId());
        }
        return dialog;
    }

    /**
     * Dispatches by view id. Each share button checks in the same order: refuse when the target
     * client app is missing, refuse when no link has arrived yet, then send a web-page share whose
     * title is the app name, whose text is the video content and whose URL is mShareLink.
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
        } else if (id == R.id.rl_friend) {
            // Opens a chat with the video's uploader, passing the uploader's id and name. This
            // sheet stays open.
            ChatActivity.jump(getContext(), videoBean.getUserId(), videoBean.getUserName());
        } else if (id == R.id.rl_inform) {
            // The report dialog gets the same video, and this sheet then closes itself.
            new InformDialog().show(getFragmentManager(), "inform", videoBean);
            dismissDialog();
        } else if (id == R.id.rl_delete) {
            // Reachable only when onCreateDialog made the delete row visible, that is when the
            // logged-in user owns the video.
            delete(videoBean.getId());
        } else if (id == R.id.rl_download) {
            prepareToDownload(videoBean);
        } else if (id == R.id.rl_copy_link) {
            // A missing link and a clipboard failure both end in the same failure toast.
            if (StringUtil.isEmpty(mShareLink)) {
                hk.taldazo.zheducation.utils.ToastUtil.show("复制失败!");
            } else {
                if (copy(mShareLink)) {
                    hk.taldazo.zheducation.utils.ToastUtil.show("复制成功!");
                } else {
                    hk.taldazo.zheducation.utils.ToastUtil.show("复制失败!");
                }
            }
        } else if (id == R.id.iv_close) {
            dismissDialog();
        }
    }

    /**
     * Everything is stored before super.show(), so onCreateDialog and later clicks see the video,
     * the index and the listeners. A null listener only skips that notification.
     */
    public void show(FragmentManager manager, String tag, VideoBean videoBean, int videoDateIndex, ShareListener shareListener, DeleteListener deleteListener) {
        this.videoDateIndex = videoDateIndex;
        this.videoBean = videoBean;
        this.shareListener = shareListener;
        this.deleteListener = deleteListener;
        super.show(manager, tag);
    }

    /**
     * 复制到剪切板
     */
    private boolean copy(String str) {
        // Any exception gives false instead of a crash, for example a null activity after the
        // sheet was detached.
        try {
            ClipboardManager cmb = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("Label", str);
            cmb.setPrimaryClip(clip);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Does nothing when the sheet has no activity or external app storage is unavailable. The
     * external files directory serves only as that check, since the download call passes its own
     * directory name and not this path.
     */
    private void prepareToDownload(VideoBean videoBean) {
        if (getActivity() ==
                null)
            return;
        File outputFile = getActivity().getExternalFilesDir(null);
        if (outputFile ==
                null) {
            TXCLog.e(TAG, "prepareToDownload sdcardDir is null");
            return;
        }
        if (mDownloadProgressDialog !=
                null) {
            mDownloadProgressDialog.show();
        }
        // Each download callback moves to the UI thread through BackgroundTasks before it touches
        // the progress dialog, a toast or the sheet.
        DownloadUtil.get(getActivity()).download(videoBean.getFileUrl(), "TXUGC", new DownloadUtil.DownloadListener() {
            @Override
            public void onDownloadSuccess(final String path) {
                BackgroundTasks.getInstance().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mDownloadProgressDialog.dismiss();
                        ToastUtil.toastLongMessage("下载成功,文件保存至:" + path);
                        // The remote URL is replaced by the local path before saving, so both the
                        // saved entry and the sheet's own videoBean point at the local file
                        // afterwards.
                        videoBean.setFileUrl(path);
                        addDownloadLocalVideo(videoBean);
                        dismissDialog();
                    }
                });
            }

            @Override
            public void onDownloading(final int progress) {
                BackgroundTasks.getInstance().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mDownloadProgressDialog.setMessage("正在下载..." + progress + "%");
                    }
                });
            }

            @Override
            public void onDownloadFailed() {
                BackgroundTasks.getInstance().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // After a failure the sheet stays open, so the user can tap download
                        // again.
                        mDownloadProgressDialog.dismiss();
                        ToastUtil.toastShortMessage("下载失败");
                    }
                });
            }
        });
    }

    /**
     * Appends the bean to a per-user list stored under "download_video_" plus the user id, so user
     * 42 uses "download_video_42". Without a login or a user id nothing is saved and a login toast
     * shows. The list is read, created empty if absent, appended to and written back whole, so
     * downloading the same video twice stores two entries.
     */
    public void addDownloadLocalVideo(VideoBean videoBean) {
        if (!CurrentUser.checkLogin() || CurrentUser.getUserInfo().getUserId() == null) {
            ToastUtil.toastLongMessage("请登录!");
            return;
        }
        List<VideoBean> list = ZHESharedPreferencesUtils.getVideoListBean(getContext(), "download_video_" + CurrentUser.getUserInfo().getUserId());
        if (list == null) {
            list = new ArrayList<VideoBean>();
        }
        list.add(videoBean);
        ZHESharedPreferencesUtils.putBean(getContext(), "download_video_" + CurrentUser.getUserInfo().getUserId(), list);
    }

    /**
     * Opens the follow-record screen with the given video path under the extra
     * key_video_editer_path.
     */
    private void startRecordActivity(String path) {
        Intent intent = new Intent(getActivity(), TCVideoFollowRecordActivity.class);
        intent.putExtra("key_video_editer_path", path);
        startActivity(intent);
    }

    /**
     * Opens the triple-screen screen with the given video path under the same extra key as
     * startRecordActivity.
     */
    private void startTripleActivity(String path) {
        Intent intent = new Intent(getActivity(), TCVideoTripleScreenActivity.class);
        intent.putExtra("key_video_editer_path", path);
        startActivity(intent);
    }

    /**
     * Network and download callbacks can arrive after the sheet was removed, so dismiss() runs
     * only while the fragment is still added.
     */
    private void dismissDialog() {
        if (isAdded()) {
            dismiss();
        }
    }

    /**
     * Only success changes mShareLink. After a failure it keeps its current value, which is null
     * because onCreateDialog cleared it.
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

    /**
     * Deletes on the server. Only after success does the listener get the index passed to show(),
     * and the sheet then closes.
     */
    private void delete(String videoId) {
        RetrofitFactoryUtill.getInstance(VideoApiService.class)
                .delete(videoId)
                .compose(RxSchedulers.compose())
                .subscribe(new BaseObserver<String>(getContext()) {
                    @Override
                    protected void onHandleSuccess(String o) {
                        ToastUtil.toastShortMessage("删除成功!");
                        if (deleteListener != null) {
                            deleteListener.deleteSucceed(videoDateIndex);
                        }
                        dismissDialog();
                    }
                });
    }

    /**
     * Records one share on the server. The response body is ignored, and a failed report does not
     * undo the count already raised in onComplete.
     */
    private void report(String videoId) {
        RetrofitFactoryUtill.getInstance(CommonApiService.class)
                .reportShare(videoId)
                .compose(RxSchedulers.compose())
                .subscribe(new BaseObserver<String>(getContext()) {
                    @Override
                    protected void onHandleSuccess(String o) {

                    }
                });
    }

    /**
     * Called after a share completes, with the bean whose share count was already raised.
     */
    public interface ShareListener {
        void shareSucceed(VideoBean videoBean);
    }

    /**
     * Called after the server confirms the deletion, with the index given to show().
     */
    public interface DeleteListener {
        void deleteSucceed(int videoDateIndex);
    }
}
