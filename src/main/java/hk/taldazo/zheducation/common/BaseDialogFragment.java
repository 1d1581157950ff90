/*
 * Base for dialogs that use the Dialog_FullScreen style, have no title bar and sit on a
 * transparent window background. onCreateView inflates the layout from getLayoutId and then calls
 * initView, initData and initListener in that order, so a subclass can look up its views, then
 * fill them, then attach listeners.
 */
package hk.taldazo.zheducation.common;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import hk.taldazo.zheducation.R;

public abstract class BaseDialogFragment extends DialogFragment {
    private View view;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style is set in onCreate because it has to be in place before the dialog is built.
        setStyle(STYLE_NORMAL, R.style.Dialog_FullScreen);
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // requestFeature must run before the dialog's content is set, which is why it happens here
        // rather than in onStart.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(getLayoutId(), container, false);
        initView(view);
        initData();
        initListener();
        return view;
    }

    /**
     * Requires an existing dialog, so call it from onResume or later.
     */
    public void notCanceledOnTouchOutside() {
        getDialog().setCanceledOnTouchOutside(false);
    }

    public  void initView(View view){

    }

    public  void initData(){

    }

    public  void initListener(){

    }

    public abstract  int  getLayoutId();


}
