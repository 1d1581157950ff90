/*
 * Opens a full-screen view of the picture URL passed as the "url" extra and loads it with Glide.
 */
package hk.taldazo.zheducation.module.myclass;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import hk.taldazo.zheducation.R;
import hk.taldazo.zheducation.common.ui.BaseAppCompatActivity;

/**
 * Shows one picture full screen; tapping it closes the screen.
 */
public class PhotoInfoActivity extends BaseAppCompatActivity {

    /**
     * Callers start the screen through here so the extra key matches the one onCreate reads.
     */
    public static void jump(Context context, String url) {
        Intent intent = new Intent(context, PhotoInfoActivity.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_info);

        ImageView ivPhoto = findViewById(R.id.iv_photo);
        // A URL that fails to load shows the default square image instead of an empty view.
        Glide.with(this).load(getIntent().getStringExtra("url")).error(R.mipmap.default_img_square_1).into(ivPhoto);
        ivPhoto.setOnClickListener(v -> finish());
    }
}
