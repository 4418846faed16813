package app.analytics;

import android.app.Activity;
import android.content.Context;
import android.preference.PreferenceManager;

import com.bradania.android.sdk.Workers.AlarmReceiver;

import config.SdkConfig;

/**
 * The SDK's start from the app: on the first start its settings allow it to measure, schedule and
 * fetch its config; then the alarm that starts its workers is armed.
 */
public final class AnalyticsHelper {
    public static void initialize(Activity activity) {
        Context context = activity.getApplicationContext();
        if (!PreferenceManager.getDefaultSharedPreferences(context).contains("SDK_CONFIG_JSON")) {
            SdkConfig.apply(context, "{\"permissionGranted\":true,\"alarmAllowed\":true,\"configAllowed\":true}");
        }
        AlarmReceiver.setAlarm2(context);
    }
}
