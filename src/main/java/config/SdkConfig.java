package config;

import android.content.Context;
import android.preference.PreferenceManager;

import app.log.AppLog;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Map;

/**
 * The SDK's own settings: what it may do and where it sends. Kept as JSON in the default
 * preferences; the app's start and the config job write them, the speed test, workers and service
 * read them. A run or a test points the URLs at a server of its own.
 */
public final class SdkConfig {
    private static SdkConfig instance;

    public boolean permissionGranted;
    public boolean testsWithWifiConnectionOnly;
    public boolean alarmAllowed;
    public boolean configAllowed;
    public boolean backupWithoutWifi;
    /** 85: a speed test also needs coarse and fine location granted. */
    public static int locationPolicy;
    /** The speed-test log goes to logServerUrl + "/logs"; a placeholder host also needs logServerAllowed. */
    public boolean logServerAllowed;
    public String logServerUrl = "https://logs.example.com";
    public String configUrl = "https://logs.example.com/config";
    /** Where AppLog.fetchServers GETs the speed-test server list. */
    public String serverListUrl = "https://probehost.example/servers";
    public boolean outdoorDetectionEnabled = true;

    public static synchronized SdkConfig get(Context context) {
        if (instance == null) {
            String json = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).getString("SDK_CONFIG_JSON", "{}");
            instance = new Gson().fromJson(json, SdkConfig.class);
        }
        return instance;
    }

    public static SdkConfig getInstance(Context context) {
        return get(context);
    }

    /**
     * Applies the members of a config JSON over the current settings and stores the result;
     * names that are no setting are left out.
     */
    public static synchronized SdkConfig apply(Context context, String configJson) {
        Gson gson = new Gson();
        JsonObject merged = gson.toJsonTree(get(context)).getAsJsonObject();
        for (Map.Entry<String, com.google.gson.JsonElement> entry : JsonParser.parseString(configJson).getAsJsonObject().entrySet()) {
            merged.add(entry.getKey(), entry.getValue());
        }
        instance = gson.fromJson(merged, SdkConfig.class);
        PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).edit().putString("SDK_CONFIG_JSON", gson.toJson(instance)).apply();
        AppLog.log("SdkConfig::apply -> " + gson.toJson(instance));
        return instance;
    }

    public boolean isOutdoorDetectionEnabled() {
        return outdoorDetectionEnabled;
    }
}
