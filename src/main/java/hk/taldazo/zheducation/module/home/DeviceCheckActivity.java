/*
 * Runs the four checks as a timed chain on a Handler. A tap on the check button shows a progress
 * dialog and posts message 1, and each message fills one result row and posts the next. The delays
 * are 2, 2, 2 and 3 seconds, so network shows at 2 s, camera at 4 s, microphone at 6 s, and
 * storage at 9 s, when the dialog is dismissed. The helper methods read the current system state
 * each time and change nothing.
 */
package hk.taldazo.zheducation.module.home;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import hk.taldazo.zheducation.R;
import hk.taldazo.zheducation.common.ui.BaseAppCompatActivity;

/**
 * 设备检测: network, camera, microphone and storage, one row after another, each showing √ or ×.
 */
public class DeviceCheckActivity extends BaseAppCompatActivity implements View.OnClickListener {

    TextView tv_check;

    TextView tvNetworkResult;
    TextView tvCameraResult;

    TextView tvMicrophoneResult;
    TextView tvStorageResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_check, "设备检测");

        tv_check = findViewById(R.id.tv_check);
        tv_check.setOnClickListener(this);

        tvNetworkResult = findViewById(R.id.tv_check_1);
        tvCameraResult = findViewById(R.id.tv_check_2);
        tvMicrophoneResult = findViewById(R.id.tv_check_3);
        tvStorageResult = findViewById(R.id.tv_check_4);


    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_check) {
            commonDialog.showProgressDialog("检测中...");

            handler.sendEmptyMessageDelayed(1, 2000);

        }
    }

    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread that
     * constructs the activity. That is the main thread, which lets it update views directly.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            // Message codes run from 1 to 4, and any other code is ignored.
            if (msg.what > 0) {
                switch (msg.what) {
                    case 1:
                        tvNetworkResult.setText(networkConnected() ? "√" : "×");
                        handler.sendEmptyMessageDelayed(2, 2000);
                        break;
                    case 2:
                        tvCameraResult.setText(usable(Manifest.permission.CAMERA, PackageManager.FEATURE_CAMERA_ANY) ? "√" : "×");
                        handler.sendEmptyMessageDelayed(3, 2000);
                        break;
                    case 3:
                        tvMicrophoneResult.setText(usable(Manifest.permission.RECORD_AUDIO, PackageManager.FEATURE_MICROPHONE) ? "√" : "×");
                        handler.sendEmptyMessageDelayed(4, 3000);
                        break;
                    case 4:
                        commonDialog.dismissProgressDialog();
                        // Storage passes when the app's files directory reports any usable space
                        // above zero bytes.
                        tvStorageResult.setText(getFilesDir().getUsableSpace() > 0 ? "√" : "×");

                        break;
                }
            }
        }
    };

    private boolean networkConnected() {
        NetworkInfo network = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // With no active network the call returns null, which counts as not connected.
        return network != null && network.isConnected();
    }

    /** The permission is granted and the device has the hardware. */
    private boolean usable(String permission, String feature) {
        // Both conditions must hold. For example, a granted camera permission on a device with no
        // camera still gives ×.
        return ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED
                && getPackageManager().hasSystemFeature(feature);
    }
}
