package callbacks;

import app.log.AppLog;

import com.bradania.android.sdk.Workers.AkamaiWorker;

/**
 * The end of the Akamai test, which sets the AkamaiWorker's isSuccess or isError.
 */
public final class WorkerCallback {
    public final int kind;
    public final Object target;

    public WorkerCallback(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    public void onSuccess() {
        ((AkamaiWorker) target).isSuccess = true;
    }

    public void onFailure(Exception e) {
        AppLog.logException(e);
        ((AkamaiWorker) target).isError = true;
    }
}
