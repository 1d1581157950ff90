/*
 * Bottom sheet with three capture entries: a beauty camera, a photo screen and a picture picker.
 * Each one starts its activity and then closes the sheet, and a separate close button only closes
 * it.
 */
package hk.taldazo.zheducation.module.smallvideo.dialog;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import hk.taldazo.zheducation.R;
import hk.taldazo.zheducation.module.picture.BeautyCameraActivity;
import hk.taldazo.zheducation.module.picture.PhotographActivity;
import hk.taldazo.zheducation.module.smallvideo.videochoose.TCPicturePickerActivity;

public class PhotographDialog extends DialogFragment implements View.OnClickListener {
    private static final String TAG = "PhotographDialog";

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.BottomDialog);
        // 去掉Dialog的ActionBar
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_photograph);
        // Touching outside the sheet also closes it, besides the tv_close_shoot button.
        dialog.setCanceledOnTouchOutside(true);
        dialog.findViewById(R.id.iv_camera_item).setOnClickListener(this);
        dialog.findViewById(R.id.iv_joint_item).setOnClickListener(this);
        dialog.findViewById(R.id.iv_photo_item).setOnClickListener(this);
        dialog.findViewById(R.id.tv_close_shoot).setOnClickListener(this);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.gravity = Gravity.BOTTOM;
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        // Dims the screen behind the sheet by half; this takes effect together with the
        // transparent background set below.
        wl.dimAmount = 0.5f;
        window.setAttributes(wl);
        //注意一定要加上这句话否则背景透明度不起作用
        window.setBackgroundDrawableResource(R.color.transparent);
        return dialog;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_camera_item:
                // The activity is started first and the sheet is dismissed after, so the sheet
                // closes as the new screen opens.
                getActivity().startActivity(new Intent(getActivity(), BeautyCameraActivity.class));
                dismissDialog();
                break;
            case R.id.iv_photo_item:
                getActivity().startActivity(new Intent(getActivity(), PhotographActivity.class));
                dismissDialog();
                break;
            case R.id.iv_joint_item:
                getActivity().startActivity(new Intent(getActivity(), TCPicturePickerActivity.class));
                dismissDialog();
                break;
            case R.id.tv_close_shoot:
                dismissDialog();
                break;
        }
    }

    /**
     * Dismisses only while the fragment is still attached to its activity; otherwise the call is
     * skipped.
     */
    private void dismissDialog() {
        if (isAdded()) {
            dismiss();
        }
    }
}
