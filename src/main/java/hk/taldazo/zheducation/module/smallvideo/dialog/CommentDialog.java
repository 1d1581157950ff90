package hk.taldazo.zheducation.module.smallvideo.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import cc.anr.dataassistant.module.network.reactivex.BaseObserver;
import cc.anr.dataassistant.module.network.reactivex.RxSchedulers;
import cc.anr.dataassistant.utils.StringUtil;

import hk.taldazo.zheducation.R;
import hk.taldazo.zheducation.common.CurrentUser;
import hk.taldazo.zheducation.common.ui.CommonDialog;
import hk.taldazo.zheducation.net.api.VideoApiService;
import hk.taldazo.zheducation.net.dot.video.CommentDetailBean;
import hk.taldazo.zheducation.net.dot.video.CommentListResultBean;
import hk.taldazo.zheducation.net.dot.video.VideoBean;
import hk.taldazo.zheducation.utils.RetrofitFactoryUtill;
import hk.taldazo.zheducation.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom sheet with a video's comments and their replies (CommentExpandAdapter), loaded a page
 * at a time as the list is scrolled to its end, and an input line that sends a comment on the
 * video, or a reply to the comment tapped last. Open it through the four-argument show() so that
 * the video and the listener are set before onCreateDialog reads them.
 */
public class CommentDialog extends DialogFragment implements View.OnClickListener {
    private static final int PAGE_SIZE = 20;

    VideoBean videoBean;
    AddCommentListener addCommentListener;
    CommonDialog commonDialog;

    TextView tvCommentCount;
    TextView tvNoComment;
    ExpandableListView elvComment;
    EditText etComment;
    CommentExpandAdapter commentAdapter;
    List<CommentDetailBean> commentList;

    int currentPage;
    boolean loading;
    boolean hasMore;
    /**
     * The comment being replied to; null sends a comment on the video itself.
     */
    CommentDetailBean replyComment;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.BottomDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_comment);
        dialog.setCanceledOnTouchOutside(true);
        commonDialog = new CommonDialog(getActivity());

        tvCommentCount = dialog.findViewById(R.id.tv_comment_count);
        tvNoComment = dialog.findViewById(R.id.tv_no_comment);
        elvComment = dialog.findViewById(R.id.elv_comment);
        etComment = dialog.findViewById(R.id.et_comment);
        dialog.findViewById(R.id.tv_comment_close).setOnClickListener(this);
        dialog.findViewById(R.id.tv_send_comment).setOnClickListener(this);
        etComment.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                sendComment();
                return true;
            }
            return false;
        });

        // The same dialog object is shown again for other videos, so every show starts afresh.
        tvCommentCount.setText(videoBean.getTotalComment() + "条评论");
        commentList = new ArrayList<>();
        currentPage = 1;
        loading = false;
        hasMore = false;
        replyComment = null;
        commentAdapter = new CommentExpandAdapter(getActivity(), commentList);
        elvComment.setAdapter(commentAdapter);
        // A tap on a comment or on one of its replies answers that comment; groups stay expanded.
        elvComment.setOnGroupClickListener((parent, v, groupPosition, id) -> {
            setReplyComment(commentList.get(groupPosition));
            return true;
        });
        elvComment.setOnChildClickListener((parent, v, groupPosition, childPosition, id) -> {
            setReplyComment(commentList.get(groupPosition));
            return true;
        });
        elvComment.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (hasMore && !loading && totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    getCommentList(currentPage + 1);
                }
            }
        });

        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = getResources().getDisplayMetrics().heightPixels * 2 / 3;
        window.setAttributes(lp);
        window.setBackgroundDrawableResource(R.color.transparent);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        getCommentList(1);
        return dialog;
    }

    /**
     * The listener may be null; it is told after each comment or reply is sent, with the video's
     * comment count raised by one.
     */
    public void show(FragmentManager manager, String tag, VideoBean videoBean, AddCommentListener addCommentListener) {
        this.videoBean = videoBean;
        this.addCommentListener = addCommentListener;
        super.show(manager, tag);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_send_comment) {
            sendComment();
        } else if (id == R.id.tv_comment_close) {
            if (isAdded()) {
                dismiss();
            }
        }
    }

    private void setReplyComment(CommentDetailBean commentDetailBean) {
        replyComment = commentDetailBean;
        etComment.setHint("回复 " + commentDetailBean.getUserName() + ":");
        etComment.requestFocus();
    }

    private void sendComment() {
        if (!CurrentUser.checkLogin()) {
            commonDialog.showNotLoginDialog();
            return;
        }
        if (CurrentUser.getUserInfo().getType() == 0) {
            commonDialog.showNotRoleDialog();
            return;
        }
        String content = etComment.getText().toString().trim();
        if (StringUtil.isEmpty(content)) {
            ToastUtil.show("内容不能为空!");
            return;
        }
        addComment(replyComment == null ? null : String.valueOf(replyComment.getId()), content);
    }

    /**
     * Page 1 replaces the list; later pages are appended. A page shorter than PAGE_SIZE is the
     * last one.
     */
    private void getCommentList(final int pageNo) {
        loading = true;
        RetrofitFactoryUtill.getInstance(VideoApiService.class)
                .commentList(videoBean.getId(), pageNo, PAGE_SIZE)
                .compose(RxSchedulers.compose())
                .subscribe(new BaseObserver<CommentListResultBean>(getActivity()) {
                    @Override
                    protected void onHandleSuccess(CommentListResultBean result) {
                        loading = false;
                        List<CommentDetailBean> list = result != null && result.getList() != null ? result.getList() : new ArrayList<>();
                        if (pageNo == 1) {
                            commentList.clear();
                        }
                        commentList.addAll(list);
                        currentPage = pageNo;
                        hasMore = list.size() >= PAGE_SIZE;
                        commentAdapter.notifyDataSetChanged();
                        for (int i = 0; i < commentList.size(); i++) {
                            elvComment.expandGroup(i);
                        }
                        if (result != null) {
                            tvCommentCount.setText(result.getTotal() + "条评论");
                        }
                        tvNoComment.setVisibility(commentList.isEmpty() ? View.VISIBLE : View.GONE);
                    }

                    @Override
                    protected void onHandleError(String msg) {
                        loading = false;
                        super.onHandleError(msg);
                    }
                });
    }

    /**
     * On success the input is cleared, the reply target dropped, the count raised and the
     * listener told, and the first page loaded again so the new comment shows.
     */
    private void addComment(String commentId, String content) {
        RetrofitFactoryUtill.getInstance(VideoApiService.class)
                .addComment(videoBean.getId(), commentId, content)
                .compose(RxSchedulers.compose())
                .subscribe(new BaseObserver<String>(getActivity()) {
                    @Override
                    protected void onHandleSuccess(String s) {
                        ToastUtil.show("评论成功!");
                        etComment.setText("");
                        etComment.setHint("说点什么...");
                        replyComment = null;
                        videoBean.setTotalComment(videoBean.getTotalComment() + 1);
                        if (addCommentListener != null) {
                            addCommentListener.addCommentSucceed(videoBean);
                        }
                        getCommentList(1);
                    }
                });
    }

    /**
     * Called after a comment or a reply is sent, with the video's comment count already raised.
     */
    public interface AddCommentListener {
        void addCommentSucceed(VideoBean bean);
    }
}
