/*
 * Shows the about page in an in-app WebView with JavaScript enabled. The page address is the
 * v1/common/aboutUs path appended to the BASE_URL meta-data value, and any link followed from it
 * opens inside the same WebView.
 */
package hk.taldazo.zheducation.module.my;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import hk.taldazo.zheducation.R;
import hk.taldazo.zheducation.common.ui.BaseAppCompatActivity;
import hk.taldazo.zheducation.utils.ActivityUtil;

public class AboutActivity extends BaseAppCompatActivity {

    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about2);

        webView = findViewById(R.id.wv_about);

        // Loading the URL in this view and returning true keeps the navigation here instead of
        // letting the system hand the link to another app.
        WebViewClient client = new WebViewClient() {
            // 覆写shouldOverrideUrlLoading实现内部显示网页
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        };

        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(client);

        // The path is appended without a separator, so the BASE_URL value must already end with a
        // slash to form a valid address.
        String baseUrl = ActivityUtil.getMetaData(this, "BASE_URL");
        webView.loadUrl(baseUrl + "v1/common/aboutUs");
    }
}
