/*
 * Static helpers with no instance state except the volatile testRunning flag. Many methods are
 * thin aliases that forward unchanged to one implementation, such as the six state senders to
 * sendState, the family checks to isGsm, isWcdma, isLte and isFiveG, sparseArrayToJson to
 * toJsonArray, and pause to sleep. Several system-service reads catch failures, log them through
 * AppLog and return false or null. Flags are read from the default SharedPreferences of whatever
 * Context is passed in.
 */
package app.util;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.util.SparseIntArray;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import app.log.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The SDK's shared helpers: network-type classes, Wi-Fi and charging state, the in-app state
 * broadcast and small number helpers.
 */
public final class MetricsUtils {
    // The SDK's state Bundles ({state: ...}) go out as this package-local broadcast.
    public static final String STATE_ACTION = "com.bradania.android.sdk.STATE_ACTION";
    /**
     * isBroadcastEnabled reads this key, and isOutOfService reads it through that method. A
     * missing key reads as false.
     */
    public static final String BROADCAST_STATES_KEY = "SDK_BROADCAST_STATES";
    /**
     * getMaxLimitEnabled reads this key. A missing key yields null rather than false, so "never
     * set" stays distinct from "disabled".
     */
    public static final String MAX_LIMIT_ENABLED_KEY = "SDK_MAX_LIMIT_ENABLED";

    // Network types as TelephonyManager numbers them; 100/101 are the SDK's NR NSA connected/available.
    public static boolean isGsm(int networkType) {
        // By networkTypeName's table these are GSM, GPRS and EDGE.
        return networkType == 16 || networkType == 1 || networkType == 2;
    }

    public static boolean isWcdma(int networkType) {
        // UMTS, HSDPA, HSUPA, HSPA and HSPAP by networkTypeName's table.
        return networkType == 3 || networkType == 8 || networkType == 9 || networkType == 10 || networkType == 15;
    }

    public static boolean isLte(int networkType) {
        return networkType == 13 || networkType == 19;
    }

    public static boolean isFiveG(int networkType) {
        // 20 is NR. The SDK's own 100 and 101 have no case in networkTypeName, so they are named
        // "".
        return networkType == 20 || networkType == 100 || networkType == 101;
    }

    public static boolean isGsmType(int networkType) {
        return isGsm(networkType);
    }

    public static boolean isUmtsType(int networkType) {
        return isWcdma(networkType);
    }

    public static boolean isLteType(int networkType) {
        return isLte(networkType);
    }

    public static boolean isGsmFamily(int networkType) {
        // Adds 17 (TD_SCDMA) to the GSM and WCDMA types. For example, 3 is true both here and in
        // isWcdma. 11 (IDEN) and 18 (IWLAN) fall in no family here.
        return isGsm(networkType) || isWcdma(networkType) || networkType == 17;
    }

    public static boolean isCdmaFamily(int networkType) {
        // CDMA, EVDO_0, EVDO_A, 1xRTT, EVDO_B and EHRPD.
        return networkType == 4 || networkType == 5 || networkType == 6 || networkType == 7 || networkType == 12 || networkType == 14;
    }

    public static boolean isLteFamily(int networkType) {
        return isLte(networkType);
    }

    public static boolean isNrFamily(int networkType) {
        return isFiveG(networkType);
    }

    // "" for an unknown type, which the callers leave out.
    public static String networkTypeName(int networkType) {
        switch (networkType) {
            case 1: return "GPRS";
            case 2: return "EDGE";
            case 3: return "UMTS";
            case 4: return "CDMA";
            case 5: return "EVDO_0";
            case 6: return "EVDO_A";
            case 7: return "1xRTT";
            case 8: return "HSDPA";
            case 9: return "HSUPA";
            case 10: return "HSPA";
            case 11: return "IDEN";
            case 12: return "EVDO_B";
            case 13: return "LTE";
            case 14: return "EHRPD";
            case 15: return "HSPAP";
            case 16: return "GSM";
            case 17: return "TD_SCDMA";
            case 18: return "IWLAN";
            case 19: return "LTE_CA";
            case 20: return "NR";
            default: return "";
        }
    }

    public static boolean isWifiConnected(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            // A network that is still connecting, or any non-Wi-Fi type, gives false. A null
            // manager or null active info also gives false instead of throwing.
            return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
        } catch (Exception e) {
            AppLog.logException(e);
            return false;
        }
    }

    public static WifiInfo getWifiInfo(Context context) {
        // Nothing here is checked for null and nothing is caught. getWifiBssid calls this inside a
        // try, so failures there become null.
        return ((WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).getConnectionInfo();
    }

    public static String getWifiBssid(Context context) {
        try {
            // null means either not connected to Wi-Fi or a failed read. Callers cannot tell the
            // two apart.
            return isWifiConnected(context) ? getWifiInfo(context).getBSSID() : null;
        } catch (Exception e) {
            AppLog.logException(e);
            return null;
        }
    }

    public static int getNetworkType(Context context, TelephonyManager manager) {
        // Exceptions are not caught here, so a SecurityException from getDataNetworkType reaches
        // the caller. useSingleThread catches the same call.
        return manager.getDataNetworkType();
    }

    public static boolean isRoamingCheck(Context context, TelephonyManager manager) {
        try {
            return manager.isNetworkRoaming();
        } catch (Exception e) {
            AppLog.logException(e);
            return false;
        }
    }

    public static Boolean isCharging(Context context) {
        // A null receiver returns the current sticky battery Intent without registering anything,
        // so nothing needs unregistering.
        Intent battery = context.getApplicationContext().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery == null) {
            return null;
        }
        int status = battery.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        // A full battery counts as charging. A missing status extra reads as -1 and gives false.
        return status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL;
    }

    public static Boolean getMaxLimitEnabled(Context context) {
        android.content.SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.contains(MAX_LIMIT_ENABLED_KEY) ? Boolean.valueOf(prefs.getBoolean(MAX_LIMIT_ENABLED_KEY, false)) : null;
    }

    public static boolean isBroadcastEnabled(Context context) {
        return context != null && PreferenceManager.getDefaultSharedPreferences(context).getBoolean(BROADCAST_STATES_KEY, false);
    }

    public static boolean isOutOfService(Context context) {
        // Returns exactly the broadcast-states preference.
        return isBroadcastEnabled(context);
    }

    public static void sendState(Context context, Bundle state) {
        Intent intent = new Intent(STATE_ACTION);
        // setPackage limits delivery to receivers inside this app's own package.
        intent.setPackage(context.getPackageName());
        intent.putExtras(state);
        context.sendBroadcast(intent);
    }

    public static void reportState(Context context, Bundle state) {
        // This method and the five below it all forward unchanged to sendState.
        sendState(context, state);
    }

    public static void sendMessage(Context context, Bundle state) {
        sendState(context, state);
    }

    public static void publishState(Context context, Bundle state) {
        sendState(context, state);
    }

    public static void sendBundle(Context context, Bundle state) {
        sendState(context, state);
    }

    public static void sendStateChange(Context context, Bundle state) {
        sendState(context, state);
    }

    public static void broadcastState(Context context, Bundle state) {
        sendState(context, state);
    }

    public static boolean isWorkScheduled(Context context, String tag) {
        try {
            // get() blocks the calling thread until WorkManager answers the query.
            List<WorkInfo> infos = WorkManager.getInstance(context).getWorkInfosByTag(tag).get();
            for (WorkInfo info : infos) {
                // Only ENQUEUED or RUNNING work counts as scheduled. Other states, no work under
                // the tag, or a failed query all give false.
                if (info.getState() == WorkInfo.State.ENQUEUED || info.getState() == WorkInfo.State.RUNNING) {
                    return true;
                }
            }
        } catch (Exception e) {
            AppLog.logException(e);
        }
        return false;
    }

    public static void addDeviceInfo(Context context, JSONObject json) {
        try {
            json.put("Language", Locale.getDefault().getLanguage());
            // isCharging can return null, and org.json's put with a null value removes the key, so
            // "Charging" is left out when the battery state is unknown.
            json.put("Charging", isCharging(context));
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    public static String getOsName() {
        return "Android";
    }

    // Line breaks and tabs would split the sample's text lines.
    public static String sanitizeValue(String value) {
        // Each character becomes one space, so "a\r\nb" gives "a  b", with two spaces.
        return value == null ? null : value.replaceAll("[\\r\\n\\t]", " ");
    }

    public static String hash(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            // Each digest byte is printed as two lowercase hex digits, giving 32 characters for
            // MD5. If hashing fails, the decimal String.hashCode is returned instead.
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            return String.valueOf(text.hashCode());
        }
    }

    // {"<key>": count, ...}
    public static JSONObject toJsonArray(SparseIntArray counts) {
        JSONObject json = new JSONObject();
        try {
            for (int i = 0; i < counts.size(); i++) {
                // Keys are unique in a SparseIntArray, so no entry overwrites another. A thrown
                // exception stops the loop, and the keys already added are kept.
                json.put(String.valueOf(counts.keyAt(i)), counts.valueAt(i));
            }
        } catch (Exception e) {
            AppLog.logException(e);
        }
        return json;
    }

    public static JSONObject sparseArrayToJson(SparseIntArray counts) {
        return toJsonArray(counts);
    }

    public static double round(double value, int places) {
        // NaN and infinity are returned as they are because BigDecimal.valueOf cannot represent
        // them.
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            return value;
        }
        // BigDecimal.valueOf goes through Double.toString, so round(2.345, 2) rounds "2.345" to
        // 2.35 rather than working on the binary value. A negative places also works: round(1234,
        // -2) gives 1200.0.
        return BigDecimal.valueOf(value).setScale(places, RoundingMode.HALF_UP).doubleValue();
    }

    public static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // Sets the interrupt flag again so the caller can still see the interruption after the
            // early return.
            Thread.currentThread().interrupt();
        }
    }

    public static void pause(long ms) {
        sleep(ms);
    }

    /** True while a speed test transfers data. */
    public static volatile boolean testRunning;

    public static void setTestRunning(Context context, boolean running) {
        // volatile makes this write visible to threads that read testRunning without a lock.
        testRunning = running;
    }

    public static Float roundFloat(int places, float value) {
        // The float is widened to double first. For example, roundFloat(1, 0.25f) gives 0.3 under
        // HALF_UP.
        return (float) round(value, places);
    }

    /**
     * Drops the outliers of a list of interval speeds (Tukey's fences: beyond 1.5 interquartile
     * ranges from the quartiles), keeping order, so a stalled or bursting interval does not move
     * the mean. Fewer than four samples are kept as they are.
     */
    public static ArrayList filterSamples(ArrayList<Long> samples) {
        if (samples.size() < 4) {
            return new ArrayList(samples);
        }
        ArrayList<Long> sorted = new ArrayList<Long>(samples);
        Collections.sort(sorted);
        double q1 = quartile(sorted, 0.25);
        double q3 = quartile(sorted, 0.75);
        // Worked example: [10, 12, 11, 13, 100] sorts to [10, 11, 12, 13, 100], so q1 = 11, q3 =
        // 13 and fence = 3. The kept range is 8..16, which drops only 100.
        double fence = 1.5 * (q3 - q1);
        ArrayList kept = new ArrayList();
        for (Long sample : samples) {
            // Both bounds are inclusive. The loop walks the unsorted input, so the kept samples
            // keep their original order.
            if (sample >= q1 - fence && sample <= q3 + fence) {
                kept.add(sample);
            }
        }
        return kept;
    }

    private static double quartile(ArrayList<Long> sorted, double fraction) {
        // Linear interpolation between neighbours. For size 4 and fraction 0.25, position is 0.75,
        // so the result is s0 + (s1 - s0) * 0.75.
        double position = fraction * (sorted.size() - 1);
        int below = (int) Math.floor(position);
        int above = (int) Math.ceil(position);
        return sorted.get(below) + (sorted.get(above) - sorted.get(below)) * (position - below);
    }

    /** The standard deviation as a percentage of the mean; 0 for no samples or a zero mean. */
    public static double percentDeviation(ArrayList<Double> samples) {
        if (samples.isEmpty()) {
            return 0.0d;
        }
        double sum = 0.0d;
        for (Double sample : samples) {
            sum += sample;
        }
        double mean = sum / samples.size();
        if (mean == 0.0d) {
            return 0.0d;
        }
        double squares = 0.0d;
        for (Double sample : samples) {
            squares += (sample - mean) * (sample - mean);
        }
        // Population deviation, dividing by n. For [9, 11]: mean 10, sum of squares 2, sqrt(1) =
        // 1, giving 10%. abs keeps the result non-negative when the mean is negative.
        return Math.sqrt(squares / samples.size()) * 100.0d / Math.abs(mean);
    }

    /** One transfer thread on a 2G data connection, where parallel requests only compete. */
    public static boolean useSingleThread(Context context, TelephonyManager telephonyManager) {
        if (isWifiConnected(context) || telephonyManager == null) {
            return false;
        }
        try {
            // These are the 2G types; every other type gives false. A SecurityException from this
            // read, thrown when a permission is missing, also gives false.
            switch (telephonyManager.getDataNetworkType()) {
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                case TelephonyManager.NETWORK_TYPE_GSM:
                    return true;
                default:
                    return false;
            }
        } catch (SecurityException e) {
            return false;
        }
    }

    /** "WIFI", "MOBILE" or "NONE". */
    public static String getActiveConnection(Context context, TelephonyManager telephonyManager) {
        ConnectivityManager manager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities capabilities = manager == null ? null : manager.getNetworkCapabilities(manager.getActiveNetwork());
        if (capabilities == null) {
            return "NONE";
        }
        // Any active network without Wi-Fi transport, Ethernet for example, is reported as
        // "MOBILE".
        return capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ? "WIFI" : "MOBILE";
    }

    public static JSONObject mapToJson(HashMap map) throws JSONException {
        JSONObject json = new JSONObject();
        for (Object entry : map.entrySet()) {
            // Keys go through String.valueOf, so a null key becomes "null", and a later key with
            // the same string overwrites an earlier one.
            json.put(String.valueOf(((Map.Entry) entry).getKey()), ((Map.Entry) entry).getValue());
        }
        return json;
    }

    /** The host app asked for the SDK's payloads in its state broadcasts ("SDK_DATA_LOGGING"). */
    public static boolean isDataLoggingEnabled(Context context) {
        // Read from the application context's default preferences. A missing key gives false.
        return PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).getBoolean("SDK_DATA_LOGGING", false);
    }
}
