/*
 * Shows one system message in detail. jump stores the message bean as an intent extra under
 * "systemMessageBean", and onCreate reads it back to fill in the title, the formatted time and the
 * content.
 */
package hk.taldazo.zheducation.module.my;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import cc.anr.dataassistant.utils.StringUtil;

import hk.taldazo.zheducation.R;
import hk.taldazo.zheducation.common.ui.BaseAppCompatActivity;
import hk.taldazo.zheducation.net.dot.message.SystemMessageBean;

public class SystemMessageInfoActivity extends BaseAppCompatActivity {

    TextView tv_title, tv_time, tv_centent;
    SystemMessageBean systemMessageBean;

    public static void jump(Context context, SystemMessageBean systemMessageBean) {
        Intent intent = new Intent(context, SystemMessageInfoActivity.class);
        intent.putExtra("systemMessageBean", systemMessageBean);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_message_info, "消息");
        tv_title = findViewById(R.id.tv_title);
        tv_time = findViewById(R.id.tv_time);
        tv_centent = findViewById(R.id.tv_centent);
        // The key must match the one written in jump. The bean travels as a Serializable extra.
        systemMessageBean = (SystemMessageBean) getIntent().getSerializableExtra("systemMessageBean");
        // When the extra is absent the three text views keep whatever the layout gives them.
        if (systemMessageBean != null) {
            tv_title.setText(systemMessageBean.getTitle());
            tv_time.setText(StringUtil.formatDate(systemMessageBean.getAddTime()));
            tv_centent.setText(systemMessageBean.getContent());
        }

    }
}
