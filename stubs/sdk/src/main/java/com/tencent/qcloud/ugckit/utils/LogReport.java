// Stands in for com.tencent.qcloud.ugckit.utils.LogReport (Tencent UGCKit, not served): the play
// reports, which Tencent's kit sends to its own statistics server, are written to the log.
package com.tencent.qcloud.ugckit.utils;

import android.util.Log;

public class LogReport {

    private static final String TAG = "LogReport";
    private static LogReport instance;

    public static synchronized LogReport getInstance() {
        if (instance == null) instance = new LogReport();
        return instance;
    }

    public void reportVodPlaySucc(int event) {
        Log.i(TAG, "vod play success, event " + event);
    }

    public void reportVodPlayFail(int event) {
        Log.i(TAG, "vod play fail, event " + event);
    }
}
