package core;

import android.content.Context;
import android.os.Bundle;

import app.log.AppLog;
import app.util.MetricsUtils;

import uploads.LogUploader;

/**
 * The SDK's event tracker: events and removed samples go to the log, status codes to the host app
 * as state broadcasts, debug logs to the log server (with the context of the last tracked event).
 */
public final class SdkEventTracker {
    private static final SdkEventTracker instance = new SdkEventTracker();
    public Context context;

    public static SdkEventTracker getInstance() {
        return instance;
    }

    public static SdkEventTracker getSharedInstance() {
        return instance;
    }

    public static SdkEventTracker getLogger() {
        return instance;
    }

    public void logEvent(Context context, Enum event, Object data) {
        trackEvent(context, event, data);
    }

    public void logEntry(Context context, Enum event, String data) {
        trackEvent(context, event, data);
    }

    public void log(Context context, Enum event, String data) {
        trackEvent(context, event, data);
    }

    // The tracker keeps no entries of its own (they go to the log), so there is nothing to drop.
    public void cleanup(Context context, int type) {
        AppLog.log("SDK event cleanup of type " + type);
    }

    public void trackEvent(Context context, Enum event, Object data) {
        this.context = context.getApplicationContext();
        AppLog.log("SDK event: " + event + (data != null ? " -> " + data : ""));
    }

    public void trackRemovedSample(Context context, int type) {
        AppLog.log("SDK removed sample of type " + type);
    }

    public static boolean sendSdkDebugLog(String data) {
        return LogUploader.post(instance.context, "/logSdkDebug", data);
    }

    /** Tells the host app the SDK's status code, e.g. 9 for a sent and 6 for a backed-up log. */
    public void reportStatus(Context context, int status) {
        Bundle state = new Bundle();
        state.putString("state", "SDK_STATUS");
        state.putInt("status", status);
        MetricsUtils.sendState(context, state);
    }
}
