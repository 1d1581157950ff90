/*
 * Bottom dialog for reporting a video. Five checkboxes act as a single choice and keep that choice
 * as a 1-based type in currentType. The submit icon sends the video's id with that type to the
 * server; on success it shows a toast and closes the dialog. The video is supplied through the
 * three-argument show and carried across recreation in the saved instance state.
 */
package hk.taldazo.zheducation.module.smallvideo.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import cc.anr.dataassistant.module.network.reactivex.BaseObserver;
import cc.anr.dataassistant.module.network.reactivex.RxSchedulers;

import com.tencent.qcloud.ugckit.utils.ToastUtil;

import hk.taldazo.zheducation.R;
import hk.taldazo.zheducation.net.api.VideoApiService;
import hk.taldazo.zheducation.net.dot.video.VideoBean;
import hk.taldazo.zheducation.utils.RetrofitFactoryUtill;

import java.util.ArrayList;
import java.util.List;

public class InformDialog extends DialogFragment implements View.OnClickListener {
    private static final String TAG = "ShareDialog";
    VideoBean videoBean;
    /**
     * Order in this list fixes the report type: index 0 is type 1, up to index 4 as type 5. It is
     * filled in onCreateDialog.
     */
    List<CheckBox> checkBoxList = new ArrayList<>();
    /**
     * An Integer, not an int, so that null can stand for no box checked; otherwise it holds 1 to
     * 5.
     */
    Integer currentType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A dialog recreated after rotation or process restore gets its video back.
        if (savedInstanceState != null) {
            videoBean = (VideoBean) savedInstanceState.getSerializable("videoBean");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under the same key that onCreate reads back.
        outState.putSerializable("videoBean", videoBean);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // BottomDialog style with no title; the window below is pinned to the bottom edge at full
        // screen width.
        Dialog dialog = new Dialog(getActivity(), R.style.BottomDialog);
        // 去掉Dialog的ActionBar
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_inform);
        dialog.setCanceledOnTouchOutside(true);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.gravity = Gravity.BOTTOM;
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(wl);

        dialog.findViewById(R.id.iv_inform).setOnClickListener(this);
        checkBoxList.add(dialog.findViewById(R.id.cb_inform_1));
        checkBoxList.add(dialog.findViewById(R.id.cb_inform_2));
        checkBoxList.add(dialog.findViewById(R.id.cb_inform_3));
        checkBoxList.add(dialog.findViewById(R.id.cb_inform_4));
        checkBoxList.add(dialog.findViewById(R.id.cb_inform_5));

        for (final CheckBox checkBox : checkBoxList) {
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Makes the boxes act like radio buttons. Unchecking the others calls this
                    // listener again with isChecked false, which only clears currentType when the
                    // box unchecked is the chosen one, so there is no loop.
                    if (isChecked) {
                        for (int i = 0; i < checkBoxList.size(); i++) {
                            CheckBox cb = checkBoxList.get(i);
                            if (cb.equals(buttonView)) {
                                // Example: checking the third box sets currentType to 3 and
                                // unchecks the other four.
                                currentType = i + 1;
                            } else {
                                cb.setChecked(false);
                            }
                        }
                    } else if (currentType != null && checkBoxList.indexOf(buttonView) + 1 == currentType) {
                        currentType = null;
                    }
                }
            });
        }
        return dialog;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_inform:
                // currentType is null while no box is checked.
                if (currentType == null) {
                    ToastUtil.toastShortMessage("请选择类型!");
                    return;
                }
                // videoBean is set by the show overload below, or from the saved state. Other show
                // calls leave it null here.
                report(videoBean.getId(), currentType);
                break;
            default:
                break;
        }
    }

    /**
     * The video is stored before the fragment is shown, so onClick and onSaveInstanceState can
     * read it.
     */
    public void show(FragmentManager manager, String tag, VideoBean videoBean) {
        this.videoBean = videoBean;
        super.show(manager, tag);
    }

    /**
     * The dialog closes only in the success handler, so it stays open whenever that handler is not
     * reached.
     */
    private void report(String id, Integer type) {
        RetrofitFactoryUtill.getInstance(VideoApiService.class)
                .inform(id, type)
                .compose(RxSchedulers.compose())
                .subscribe(new BaseObserver<String>(getContext()) {
                    @Override
                    protected void onHandleSuccess(String s) {
                        ToastUtil.toastShortMessage("举报成功!");
                        InformDialog.this.dismiss();
                    }
                });
    }
}
