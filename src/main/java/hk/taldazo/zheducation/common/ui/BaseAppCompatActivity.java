package hk.taldazo.zheducation.common.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.widget.TextView;

import hk.taldazo.zheducation.R;

/**
 * Base of the app's screens: creates commonDialog, and can put a screen under the common title bar.
 */
public class BaseAppCompatActivity extends AppCompatActivity {

    protected CommonDialog commonDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        commonDialog = new CommonDialog(this);
    }

    /**
     * 设置布局并显示标题栏
     * The layout goes below the title bar (layout_title_bar); its back button calls onBackPressed,
     * which finishes the screen unless the screen overrides it.
     */
    public void setContentView(int layoutResID, String title) {
        setContentView(R.layout.layout_title_bar_base);
        LayoutInflater.from(this).inflate(layoutResID, findViewById(R.id.title_bar_content), true);
        setTitleText(title);
    }

    /**
     * 设置标题
     * Needs the title bar in the view tree: from setContentView(int, String), or a layout that
     * includes @layout/layout_title_bar.
     */
    public void setTitleText(String title) {
        TextView tvTitle = findViewById(R.id.title_bar_title);
        tvTitle.setText(title);
        findViewById(R.id.title_bar_back).setOnClickListener(v -> onBackPressed());
    }
}
