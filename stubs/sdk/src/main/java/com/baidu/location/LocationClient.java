// Stand-in for the Baidu Location SDK's com.baidu.location.LocationClient. There is no device to
// locate: start() reports the position that the system properties stub.location.latitude and
// stub.location.longitude give (default Hong Kong, 22.3193, 114.1694) to the registered listeners
// on the main Looper, then again every scan span (when it is 1000 ms or more) until stop().
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final Handler main = new Handler(Looper.getMainLooper());

    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();
    private final Runnable report = this::report;
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        if (!started) {
            started = true;
            main.post(report);
        }
    }

    public void stop() {
        started = false;
        main.removeCallbacks(report);
    }

    private void report() {
        BDLocation location = new BDLocation(
                Double.parseDouble(System.getProperty("stub.location.latitude", "22.3193")),
                Double.parseDouble(System.getProperty("stub.location.longitude", "114.1694")));
        if (option.scanSpan >= 1000) {
            main.postDelayed(report, option.scanSpan);
        }
        for (BDAbstractLocationListener listener : new ArrayList<>(listeners)) {
            listener.onReceiveLocation(location);
        }
    }
}
