/*
 * Shows the privacy agreement page in a web view inside a dialog that a tap outside cannot
 * dismiss. The page address is the BASE_URL manifest metadata followed by doc/index.html. Confirm
 * only closes the dialog, while cancel closes it and ends the process, so the app can only be used
 * after the user confirms.
 */
package hk.taldazo.zheducation.common;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import hk.taldazo.zheducation.R;
import hk.taldazo.zheducation.utils.ActivityUtil;
import hk.taldazo.zheducation.utils.WebViewSettingUtil;

public class PrivacyAgreementDialogFragment extends BaseDialogFragment {

    WebView webview;
    TextView tv_cancel;
    TextView tv_confirm;

    public static PrivacyAgreementDialogFragment newInstance() {
        Bundle args = new Bundle();
        PrivacyAgreementDialogFragment fragment = new PrivacyAgreementDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs in onResume so the setting is applied again each time the dialog returns to the
        // foreground.
        notCanceledOnTouchOutside();
        //限定高度和宽度
        //动态修改高度
        if (getDialog() != null) {
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            int width = dm.widthPixels;
            int height = dm.heightPixels;
            // The window is sized to two thirds of the screen in each direction; for example, a
            // 1080x1920 display gives a 720x1280 dialog.
            getDialog().getWindow().setLayout(width * 2 / 3, height * 2 / 3);
        }
    }


    @Override
    public void initView(View view) {
        webview = view.findViewById(R.id.webview);
        tv_cancel = view.findViewById(R.id.tv_cancel);
        tv_confirm = view.findViewById(R.id.tv_confirm);
    }

    @Override
    public void initData() {
        WebViewSettingUtil.generalSetting(webview);
        // The base URL is read from the manifest metadata, so the page address changes with the
        // build configuration.
        webview.loadUrl(ActivityUtil.getMetaData(getContext(), "BASE_URL") + "doc/index.html");
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Clicked links load inside this web view instead of opening an external browser.
                webview.loadUrl(url);//点击后继续在WebView内显示
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

        });
        webview.getSettings().setDefaultTextEncodingName("UTF -8");
        webview.getSettings().setJavaScriptEnabled(true); //启用js
    }

    @Override
    public void initListener() {
        tv_cancel.setOnClickListener(v -> {
            dismiss();
            // Ends the whole process, so declining the agreement leaves no way into the app.
            System.exit(0);
        });

        tv_confirm.setOnClickListener(v -> {
            dismiss();
        });

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_privacy_agreement;
    }

}
