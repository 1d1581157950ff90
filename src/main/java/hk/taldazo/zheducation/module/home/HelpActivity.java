/*
 * Shows the help page in a WebView and links to the feedback screen. The page address is the
 * BASE_URL manifest meta-data followed by a fixed path. Links tapped inside the page stay in the
 * same WebView. A separate method loads an assisted video list into the adapter and shows an
 * empty-state label when that list comes back empty.
 */
package hk.taldazo.zheducation.module.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cc.anr.dataassistant.module.network.reactivex.BaseObserver;
import cc.anr.dataassistant.module.network.reactivex.RxSchedulers;

import hk.taldazo.zheducation.R;
import hk.taldazo.zheducation.common.ui.BaseAppCompatActivity;
import hk.taldazo.zheducation.module.home.adapter.HelpAdapter;
import hk.taldazo.zheducation.net.api.CommonApiService;
import hk.taldazo.zheducation.net.dot.video.VideoBean;
import hk.taldazo.zheducation.utils.ActivityUtil;
import hk.taldazo.zheducation.utils.RetrofitFactoryUtill;

import java.util.List;

/**
 * 帮助与反馈
 */
public class HelpActivity extends BaseAppCompatActivity implements View.OnClickListener {

    List<VideoBean> dataList;
    HelpAdapter helpAdapter;
    RecyclerView recyclerView;

    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help, "帮助与反馈");

        recyclerView = findViewById(R.id.swipe_target);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        findViewById(R.id.tv_feedback).setOnClickListener(this);

        webView = findViewById(R.id.wv_help);


        WebViewClient client = new WebViewClient() {

            // Loading the URL into the same view and returning true keeps navigation inside this
            // screen instead of opening another app.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

        };
        WebSettings webSettings = webView.getSettings();

        //支持javascript
        webSettings.setJavaScriptEnabled(true);
        webView.setWebViewClient(client);
        // The path is appended without a separator, so BASE_URL must end with a slash for the
        // address to be well formed.
        String baseUrl = ActivityUtil.getMetaData(this, "BASE_URL");
        webView.loadUrl(baseUrl + "v1/common/helpFeedback");
    }

    /**
     * 辅助视频列表
     */
    private void getAssistedVideoList() {
        RetrofitFactoryUtill.getInstance(CommonApiService.class)
                .assistedVideoList()
                .compose(RxSchedulers.compose())
                .subscribe(new BaseObserver<List<VideoBean>>(HelpActivity.this) {
                    @Override
                    protected void onHandleSuccess(List<VideoBean> list) {
                        // The adapter is updated before the empty check; tv_no_data is only ever
                        // made visible here and is never hidden again.
                        helpAdapter.updateData(list);
                        if (list == null || list.size() == 0) {
                            findViewById(R.id.tv_no_data).setVisibility(View.VISIBLE);
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_feedback) {
            startActivity(new Intent(this, FeedbackActivity.class));
        }
    }
}
