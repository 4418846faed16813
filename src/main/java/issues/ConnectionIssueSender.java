package issues;

import android.content.Context;

import uploads.LogWUploader;

/**
 * Sends a stored connection-issue log to the log server.
 */
public final class ConnectionIssueSender {
    public Context context;

    public boolean send(int kind, String data) {
        return LogWUploader.post(context, "/logConnectionIssue", data);
    }
}
