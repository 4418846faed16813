package config;

import android.content.Context;

import core.AppPreferences;

/**
 * Makes sure the SDK's preferences and settings are loaded before a log reads them.
 */
public final class SettingsLoader {
    public static void load(Context context) {
        AppPreferences.getInstance(context.getApplicationContext());
        SdkConfig.get(context);
    }
}
