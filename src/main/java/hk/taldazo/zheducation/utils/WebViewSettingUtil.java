package hk.taldazo.zheducation.utils;

import android.webkit.WebSettings;
import android.webkit.WebView;

public class WebViewSettingUtil {

    /**
     * 通用设置: JavaScript and DOM storage on, pages fitted to the screen width, UTF-8 text
     */
    public static void generalSetting(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDefaultTextEncodingName("utf-8");
    }
}
