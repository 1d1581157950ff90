package hk.taldazo.zheducation.module.account;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import hk.taldazo.zheducation.R;

/**
 * Bottom popup offering the gallery, the camera and cancel. The two choices only run the
 * caller's listeners; the callers dismiss the popup when the picture arrives, fails or is
 * cancelled. Cancel and a touch outside dismiss it.
 */
public class PhotoPopupWindow extends PopupWindow {

    public PhotoPopupWindow(Activity activity, View.OnClickListener onGalleryClick, View.OnClickListener onCameraClick) {
        super(activity);
        View view = LayoutInflater.from(activity).inflate(R.layout.popup_photo, null);
        view.findViewById(R.id.tv_photo_gallery).setOnClickListener(onGalleryClick);
        view.findViewById(R.id.tv_photo_camera).setOnClickListener(onCameraClick);
        view.findViewById(R.id.tv_photo_cancel).setOnClickListener(v -> dismiss());
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0x00000000));
    }
}
