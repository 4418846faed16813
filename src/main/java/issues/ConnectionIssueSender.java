package issues;

import android.content.Context;

import uploads.LogUploader;

/**
 * Sends a stored connection-issue log to the log server.
 */
public final class ConnectionIssueSender {
    public Context context;

    public boolean send(int kind, String data) {
        return LogUploader.post(context, "/logConnectionIssue", data);
    }
}
