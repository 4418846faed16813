package core;

import android.content.Context;

import app.log.AppLog;

import uploads.LogWUploader;

/**
 * The SDK's event tracker: events and removed samples go to the log, debug logs to the log server
 * (with the context of the last tracked event).
 */
public final class GeofencingOptions {
    private static final GeofencingOptions instance = new GeofencingOptions();
    public Context context;

    public static GeofencingOptions getInstance() {
        return instance;
    }

    public void trackEvent(Context context, Enum event, Object data) {
        this.context = context.getApplicationContext();
        AppLog.log("SDK event: " + event + (data != null ? " -> " + data : ""));
    }

    public void trackRemovedSample(Context context, int type) {
        AppLog.log("SDK removed sample of type " + type);
    }

    public static boolean sendSdkDebugLog(String data) {
        return LogWUploader.post(instance.context, "/logSdkDebug", data);
    }
}
