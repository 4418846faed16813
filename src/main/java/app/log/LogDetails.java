package app.log;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.bumptech.glide.c_2;

import org.json.JSONException;
import org.json.JSONObject;

import uploads.LogUploader;

/**
 * The SDK's app and Wi-Fi details for its logs, and its logC upload (the package name is the
 * build's).
 */
public final class LogDetails {
    /** The app's version name, or "" when the package manager has none. */
    public static String appVersion(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** The host app's package name (the passive sample's raw JSON is broadcast only to the drive-test app). */
    public static String packageName(Context context) {
        return context.getPackageName();
    }

    /** Adds the Wi-Fi link the device is on ("Wifi": frequency, link speed, RSSI), if any. */
    public static void putWifiInfo(Context context, JSONObject log) throws JSONException {
        Integer linkSpeed = c_2.wifiLinkSpeed(context);
        if (linkSpeed == null) {
            return;
        }
        WifiInfo info = ((WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).getConnectionInfo();
        JSONObject wifi = new JSONObject();
        wifi.put("Frequency", info.getFrequency());
        wifi.put("LinkSpeed", linkSpeed);
        wifi.put("RSSI", info.getRssi());
        log.put("Wifi", wifi);
    }

    /** Posts one stored logC log to the log server; true once it took it. */
    public static boolean postLogC(Context context, String data) {
        return LogUploader.post(context, "/logC", data);
    }
}
