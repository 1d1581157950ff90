/*
 * Holds two notification switches saved through CurrentUser, logout, a cache clear, an update
 * check against the server version and a link to the about screen. Switch states are read from
 * stored settings before their listeners are attached, and each toggle is written straight back
 * under the same key. The cache clear shows a progress dialog, then a delayed handler message does
 * the deletion and closes it. The update check compares version codes and, when the server has a
 * newer one, offers a dialog that starts the APK download service.
 */
package hk.taldazo.zheducation.module.my;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import java.io.File;

import cc.anr.dataassistant.module.network.reactivex.BaseObserver;
import cc.anr.dataassistant.module.network.reactivex.RxSchedulers;

import hk.taldazo.zheducation.R;
import hk.taldazo.zheducation.common.CurrentUser;
import hk.taldazo.zheducation.common.ui.BaseAppCompatActivity;
import hk.taldazo.zheducation.module.DownAPKService;
import hk.taldazo.zheducation.module.account.LoginActivity;
import hk.taldazo.zheducation.net.api.CommonApiService;
import hk.taldazo.zheducation.net.dot.common.LastVersionBean;
import hk.taldazo.zheducation.utils.AppUtils;
import hk.taldazo.zheducation.utils.RetrofitFactoryUtill;
import hk.taldazo.zheducation.utils.ToastUtil;

public class SettingActivity extends BaseAppCompatActivity implements View.OnClickListener {
    CheckBox cbInform;
    CheckBox cbOpennClassInform;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting2, "设置");
        findViewById(R.id.bt_login_out).setOnClickListener(this);
        findViewById(R.id.ll_clear).setOnClickListener(this);
        findViewById(R.id.ll_check_update).setOnClickListener(this);
        findViewById(R.id.ll_about).setOnClickListener(this);
        cbInform = findViewById(R.id.cb_inform);
        cbOpennClassInform = findViewById(R.id.cb_openn_class_inform);
        // Stored values come from CurrentUser under the keys "inform" and "openn_class_inform",
        // the same keys the listeners below write.
        boolean inform = CurrentUser.getSetting(this, "inform");
        boolean open_class_inform = CurrentUser.getSetting(this, "openn_class_inform");

        // setChecked runs before the listeners are set, so restoring the saved values does not
        // write them back.
        cbInform.setChecked(inform);
        cbOpennClassInform.setChecked(open_class_inform);

        cbInform.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                CurrentUser.setSetting(SettingActivity.this,"inform",isChecked);
            }
        });
        cbOpennClassInform.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                CurrentUser.setSetting(SettingActivity.this,"openn_class_inform",isChecked);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bt_login_out) {
            // Local user data is cleared before the login screen opens, and finish removes this
            // screen from the back stack.
            CurrentUser.clearLocalUserData(getApplicationContext());
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        } else if (v.getId() == R.id.ll_clear) {
            commonDialog.showProgressDialog("清理内存中...");
            // After 3000 ms the handler empties the cache folders, shows the completion toast and
            // closes the progress dialog.
            // It does not inspect the message code 1.
            handler.sendEmptyMessageDelayed(1, 3000);
        } else if (v.getId() == R.id.ll_check_update) {
            getLastVersion();
        } else if (v.getId() == R.id.ll_about) {
            startActivity(new Intent(this, AboutActivity.class));
        }
    }

    /**
     * 获取服务端版本号
     */
    private void getLastVersion() {
        RetrofitFactoryUtill.getInstance(CommonApiService.class).
                getLastVersion().
                compose(RxSchedulers.compose()).
                subscribe(new BaseObserver<LastVersionBean>(SettingActivity.this) {
                    @Override
                    protected void onHandleSuccess(final LastVersionBean lastVersionBean) {
                        // Example: installed code 5, server latest 7, lowest allowed 6 gives a
                        // dialog with needLoading true; lowest 4 gives false; latest 5 or less
                        // shows nothing.
                        int current = AppUtils.getVersionCode(SettingActivity.this);//当前app版本
                        int lastVersion = lastVersionBean.getLastVersion();//服务器最新版本
                        if (lastVersion > current) { //服务端版本高于当前版本
                            int compulsory = lastVersionBean.getLowestVersion();  //软件的强制最低版本
                            final boolean needLoading = compulsory > current;  //是否强制升级
                            // needLoading is handed to the dialog as its fourth argument; the
                            // confirm button starts DownAPKService with the server's APK url and
                            // closes the dialog.
                            commonDialog.showDialog("立即下载新版本", lastVersionBean.getNote(),
                                    false, needLoading, null, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            Intent intent = new Intent(getApplicationContext(), DownAPKService.class);
                                            intent.putExtra("apk_url", lastVersionBean.getLastVersionUrl());
                                            startService(intent);
                                            dialog.dismiss();
                                        }
                                    });//升级
                        }
                    }


                });
    }

    /**
     * Created with the looper of the thread building the activity, so handleMessage and the file
     * deletion run on the main thread after the wait.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            deleteContents(getCacheDir());
            deleteContents(getExternalCacheDir());
            ToastUtil.show("清理完成!");
            commonDialog.dismissProgressDialog();
        }
    };

    /**
     * Deletes everything a folder holds and keeps the folder; a null folder (no external storage)
     * holds nothing.
     */
    private static void deleteContents(File dir) {
        // For a plain file listFiles gives null, so the loop is skipped and only the caller's
        // delete removes it.
        File[] files = dir == null ? null : dir.listFiles();
        if (files != null) {
            for (File file : files) {
                // Children are emptied before delete, as a folder with contents cannot be deleted;
                // example: cache/a/b.txt is deleted first, then a, while cache itself stays.
                deleteContents(file);
                file.delete();
            }
        }
    }
}
