package com.bumptech.glide;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import app.coroutines.ContinuationHolder;
import app.validation.WcdmaRangeValidator;

/**
 * Not Glide: the speed test's cache-status text ("CF"), the Wi-Fi link speed, and the WCDMA range
 * checks, which hand on to app.validation.WcdmaRangeValidator.
 */
public final class c_2 {
    public static String cacheStatus = "";

    // WCDMA ASU -> RSCP dBm, null when unavailable.
    public static Integer a(int asu) {
        return WcdmaRangeValidator.asuToRscp(asu);
    }

    // Kotlin's intercepted continuation (a library branch of NetworkMetricsTask).
    public static ContinuationHolder m(ContinuationHolder continuation) {
        return continuation;
    }

    // WCDMA RSCP dBm, null when out of range.
    public static Integer e(int rscp) {
        return WcdmaRangeValidator.validRscp(rscp);
    }

    /** The Wi-Fi link speed in Mbps; null without Wi-Fi or while it is unknown. */
    public static Integer wifiLinkSpeed(Context context) {
        WifiManager manager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = manager == null ? null : manager.getConnectionInfo();
        if (info == null || info.getLinkSpeed() <= 0) {
            return null;
        }
        return info.getLinkSpeed();
    }
}
