/*
 * Shows the point total of a user passed in through jump. jump puts the UserCompleteInfoBean into
 * the intent under "userInfo", and onCreate reads it back as a Serializable and writes getPoint()
 * into tv_integral.
 */
package hk.taldazo.zheducation.module.my;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import hk.taldazo.zheducation.R;
import hk.taldazo.zheducation.common.ui.BaseAppCompatActivity;
import hk.taldazo.zheducation.net.dot.my.UserCompleteInfoBean;

public class IntegralActivity extends BaseAppCompatActivity {
    public static void jump(Context context, UserCompleteInfoBean userInfo) {
        Intent intent = new Intent(context, IntegralActivity.class);
        intent.putExtra("userInfo", userInfo);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_integral, "积分");

        // The key must match the one jump uses, because the bean is read back under that same
        // name.
        UserCompleteInfoBean userInfo = (UserCompleteInfoBean) getIntent().getSerializableExtra("userInfo");
        TextView tvIntegral = findViewById(R.id.tv_integral);
        tvIntegral.setText(String.valueOf(userInfo.getPoint()));
    }
}
