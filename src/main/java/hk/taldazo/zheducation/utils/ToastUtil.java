package hk.taldazo.zheducation.utils;

import android.widget.Toast;

public class ToastUtil {

    /**
     * 短时间显示提示, on the application context so that it needs no screen
     */
    public static void show(String msg) {
        Toast.makeText(Utils.getContext(), msg, Toast.LENGTH_SHORT).show();
    }
}
