/*
 * Shows an agreement page in a WebView, loaded from the BASE_URL manifest meta-data plus a fixed
 * agreement path, with the page chosen by the integer that jump passes in as the "type" extra.
 */
package hk.taldazo.zheducation.module.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import hk.taldazo.zheducation.R;
import hk.taldazo.zheducation.common.ui.BaseAppCompatActivity;
import hk.taldazo.zheducation.utils.ActivityUtil;

public class AgreementActivity extends BaseAppCompatActivity {

    WebView webView;

    /**
     * Callers pass the agreement id as "type"; onCreate reads it back and falls back to 0 when it
     * is absent.
     */
    public static void jump(Context context, int type) {
        Intent intent = new Intent(context, AgreementActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agreement);
        webView = findViewById(R.id.wv_about);
        WebViewClient webViewClient = new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                webView.loadUrl(url);
                return true;
            }
        };
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(webViewClient);
        String url = ActivityUtil.getMetaData(this, "BASE_URL");
        int id = getIntent().getIntExtra("type", 0);
        // The URL is built by plain concatenation, so BASE_URL must end with a slash: a base
        // ending in "/" with type 2 gives base + "v1/common/agreement?id=2".
        webView.loadUrl(url + "v1/common/agreement?id=" + id);
    }
}
