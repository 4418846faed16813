package core;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.UUID;

/**
 * The SDK's settings singleton over the app's default SharedPreferences (the callers read some keys
 * through it and some straight from PreferenceManager with its context).
 */
public final class AppPreferences {
    public static final String UNIQUE_ID_KEY = "SDK_UNIQUE_ID";
    public static final String WAKE_UP_INTERVAL_KEY = "SDK_WAKE_UP_INTERVAL_MS";
    public static final String BACKGROUND_NETWORK_TESTING_KEY = "SETTINGS_BACKGROUND_NETWORK_TESTING";
    public static final String CUSTOMER_TAG_KEY = "SDK_CUSTOMER_TAG";
    public static final String CUSTOMER_ID_KEY = "SDK_CUSTOMER_ID";
    public static AppPreferences instance;
    public final Context context;
    public SharedPreferences prefs;

    public AppPreferences(Context context) {
        this.context = context.getApplicationContext();
        refresh();
    }

    public static synchronized AppPreferences getInstance(Context context) {
        if (instance == null) {
            instance = new AppPreferences(context);
        }
        return instance;
    }

    public static AppPreferences get(Context context) {
        return getInstance(context);
    }

    public void refresh() {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public long getLong(String key, long defaultValue) {
        return prefs.getLong(key, defaultValue);
    }

    public void putLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    public String getString(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public long getWakeUpInterval() {
        return prefs.getLong(WAKE_UP_INTERVAL_KEY, 1800000L);
    }

    // Made once and kept, so every sample of this install carries the same id.
    public synchronized String getUniqueId() {
        String id = prefs.getString(UNIQUE_ID_KEY, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString(UNIQUE_ID_KEY, id).apply();
        }
        return id;
    }

    public boolean isBackgroundNetworkTestingEnabled() {
        return prefs.getBoolean(BACKGROUND_NETWORK_TESTING_KEY, true);
    }

    public boolean getSettingsBackgroundNetworkTesting() {
        return isBackgroundNetworkTestingEnabled();
    }

    /** The tag and id the host app gives its users' tests, "" when it gives none. */
    public String getCustomerTag() {
        return prefs.getString(CUSTOMER_TAG_KEY, "");
    }

    public String getCustomerId() {
        return prefs.getString(CUSTOMER_ID_KEY, "");
    }
}
