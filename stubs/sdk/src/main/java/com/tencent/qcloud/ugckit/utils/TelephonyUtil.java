// Stands in for com.tencent.qcloud.ugckit.utils.TelephonyUtil (Tencent UGCKit, not served): the
// phone-state listener interface and its un-registration. Nothing in the app registers a listener
// (the kit's initPhoneListener is never called), so there is nothing to remove.
package com.tencent.qcloud.ugckit.utils;

public class TelephonyUtil {

    public interface OnTelephoneListener {
        void onRinging();

        void onOffhook();

        void onIdle();
    }

    private static TelephonyUtil instance;

    public static synchronized TelephonyUtil getInstance() {
        if (instance == null) instance = new TelephonyUtil();
        return instance;
    }

    public void uninitPhoneListener() {
    }
}
