package hk.taldazo.zheducation.module.home;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import hk.taldazo.zheducation.R;
import hk.taldazo.zheducation.common.ui.BaseAppCompatActivity;

/**
 * 设备检测
 */
public class DeviceCheckActivity extends BaseAppCompatActivity implements View.OnClickListener {

    TextView tv_check;

    TextView tv_check_1;
    TextView tv_check_2;

    TextView tv_check_3;
    TextView tv_check_4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_check, "设备检测");

        tv_check = (TextView) findViewById(R.id.tv_check);
        tv_check.setOnClickListener(this);

        tv_check_1 = (TextView) findViewById(R.id.tv_check_1);
        tv_check_2 = (TextView) findViewById(R.id.tv_check_2);
        tv_check_3 = (TextView) findViewById(R.id.tv_check_3);
        tv_check_4 = (TextView) findViewById(R.id.tv_check_4);


    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_check) {
            commonDialog.showProgressDialog("检测中...");

            handler.sendEmptyMessageDelayed(1, 2000);

        }
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            if (msg.what > 0) {
                switch (msg.what) {
                    case 1:
                        tv_check_1.setText("√");
                        handler.sendEmptyMessageDelayed(2, 2000);
                        break;
                    case 2:
                        tv_check_2.setText("√");
                        handler.sendEmptyMessageDelayed(3, 2000);
                        break;
                    case 3:
                        tv_check_3.setText("√");
                        handler.sendEmptyMessageDelayed(4, 3000);
                        break;
                    case 4:
                        commonDialog.dismissProgressDialog();
                        tv_check_4.setText("√");

                        break;
                }
            }
        }
    };
}
