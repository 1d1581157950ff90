package hk.taldazo.zheducation.common.ui;

import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.widget.TextView;

import hk.taldazo.zheducation.R;

/**
 * Base of the FragmentActivity screens, with the same title bar as BaseAppCompatActivity.
 */
public class BaseFragmentActivity extends FragmentActivity {

    /**
     * 设置布局并显示标题栏, the back button calls onBackPressed
     */
    public void setContentView(int layoutResID, String title) {
        setContentView(R.layout.layout_title_bar_base);
        LayoutInflater.from(this).inflate(layoutResID, findViewById(R.id.title_bar_content), true);
        TextView tvTitle = findViewById(R.id.title_bar_title);
        tvTitle.setText(title);
        findViewById(R.id.title_bar_back).setOnClickListener(v -> onBackPressed());
    }
}
