package com.bumptech.glide;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import app.coroutines.ContinuationHolder;

/**
 * Not Glide: a holder of the speed test's cache-status text ("CF"), with the Wi-Fi link speed and
 * a continuation pass-through.
 */
public final class c_2 {
    public static String cacheStatus = "";

    // Kotlin's intercepted continuation (a library branch of NetworkMetricsTask).
    public static ContinuationHolder m(ContinuationHolder continuation) {
        return continuation;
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
