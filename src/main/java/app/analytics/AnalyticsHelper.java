package app.analytics;

import android.app.Activity;
import android.content.Context;

import com.bradania.android.sdk.Workers.AlarmReceiver;

import config.SdkConfig;

/**
 * The SDK's start from the app: until it has been granted, its settings are set to allow it to
 * measure, schedule and fetch its config (other settings, such as the servers, stay); then the
 * alarm that starts its workers is armed.
 */
public final class AnalyticsHelper {
    public static void initialize(Activity activity) {
        Context context = activity.getApplicationContext();
        if (!SdkConfig.get(context).permissionGranted) {
            SdkConfig.apply(context, "{\"permissionGranted\":true,\"alarmAllowed\":true,\"configAllowed\":true}");
        }
        AlarmReceiver.setAlarm(context);
    }
}
