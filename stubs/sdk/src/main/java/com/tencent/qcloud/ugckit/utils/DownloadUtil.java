// Small working replacement for com.tencent.qcloud.ugckit.utils.DownloadUtil (Tencent UGCKit, not
// served): downloads a URL over HTTP on a background thread into <external files dir>/<folder>/,
// reporting the percentage and then the saved path or the failure to the listener (on that thread).
package com.tencent.qcloud.ugckit.utils;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadUtil {

    public interface DownloadListener {
        void onDownloadSuccess(String path);

        void onDownloading(int progress);

        void onDownloadFailed();
    }

    private static DownloadUtil instance;
    private final Context context;

    private DownloadUtil(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized DownloadUtil get(Context context) {
        if (instance == null) instance = new DownloadUtil(context);
        return instance;
    }

    public void download(final String url, final String saveDir, final DownloadListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                File base = context.getExternalFilesDir(null);
                File dir = new File(base != null ? base : context.getFilesDir(), saveDir);
                String name = url == null ? null : Uri.parse(url).getLastPathSegment();
                if (name == null || name.isEmpty()) name = System.currentTimeMillis() + ".mp4";
                File file = new File(dir, name);
                HttpURLConnection conn = null;
                try {
                    dir.mkdirs();
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(15000);
                    conn.setReadTimeout(15000);
                    if (conn.getResponseCode() / 100 != 2) throw new IOException("HTTP " + conn.getResponseCode());
                    long total = conn.getContentLength();
                    long done = 0;
                    int lastProgress = -1;
                    try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                        byte[] buf = new byte[8192];
                        int n;
                        while ((n = in.read(buf)) != -1) {
                            out.write(buf, 0, n);
                            done += n;
                            int progress = total > 0 ? (int) (done * 100 / total) : 0;
                            if (progress != lastProgress) {
                                lastProgress = progress;
                                listener.onDownloading(progress);
                            }
                        }
                    }
                    listener.onDownloadSuccess(file.getAbsolutePath());
                } catch (Exception e) {
                    file.delete();
                    listener.onDownloadFailed();
                } finally {
                    if (conn != null) conn.disconnect();
                }
            }
        }).start();
    }
}
