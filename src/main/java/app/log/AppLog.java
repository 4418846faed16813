package app.log;

import android.util.Log;

// The app's logger: every line goes to logcat under one tag.
public final class AppLog {
    public static final String TAG = "Pinger";

    public static void logMessage(String message) {
        Log.d(TAG, message);
    }

    public static void logException(Exception e) {
        Log.e(TAG, String.valueOf(e.getMessage()), e);
    }
}
