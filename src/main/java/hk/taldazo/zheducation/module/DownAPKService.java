/*
 * Each start reads the URL from the intent and begins an asynchronous download through
 * DownloadUtil. The success and failure callbacks both post to the UI thread, which installs the
 * file or shows a toast and then calls stopSelf with that start's id. START_NOT_STICKY means the
 * system does not restart the service after killing it unless a new start arrives.
 */
package hk.taldazo.zheducation.module;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.content.FileProvider;

import cc.anr.dataassistant.utils.StringUtil;

import com.tencent.qcloud.ugckit.utils.BackgroundTasks;
import com.tencent.qcloud.ugckit.utils.DownloadUtil;

import hk.taldazo.zheducation.utils.ToastUtil;

import java.io.File;

/**
 * 下载新版本安装包
 * Downloads the APK named by the extra "apk_url" into the app's external files dir (apk/) and hands
 * it to the system installer through the app's FileProvider ("<package>.fileprovider"). The
 * service stops when the download of its latest start has ended.
 */
public class DownAPKService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        // A null intent or an empty URL ends this start at once, without downloading.
        String url = intent == null ? null : intent.getStringExtra("apk_url");
        if (StringUtil.isEmpty(url)) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        ToastUtil.show("正在下载新版本...");
        DownloadUtil.get(this).download(url, "apk", new DownloadUtil.DownloadListener() {
            @Override
            public void onDownloadSuccess(final String path) {
                // Each outcome is posted to the UI thread, where the installer activity is started
                // and the toasts are shown.
                BackgroundTasks.getInstance().runOnUiThread(() -> {
                    install(new File(path));
                    // stopSelf(startId) only stops the service when startId is the most recent
                    // start, so an earlier download finishing does not end a later one.
                    stopSelf(startId);
                });
            }

            @Override
            public void onDownloading(int progress) {
            }

            @Override
            public void onDownloadFailed() {
                BackgroundTasks.getInstance().runOnUiThread(() -> {
                    ToastUtil.show("下载失败");
                    stopSelf(startId);
                });
            }
        });
        return START_NOT_STICKY;
    }

    private void install(File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", apk),
                "application/vnd.android.package-archive");
        // NEW_TASK is required to start an activity from a Service context. The read grant lets
        // the installer open the content URI of the downloaded file.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(intent);
    }
}
