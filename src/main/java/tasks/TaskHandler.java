package tasks;

import android.os.Handler;
import android.os.Looper;

/**
 * A Handler whose postDelayed takes the delay first.
 */
public final class TaskHandler extends Handler {
    public TaskHandler(Looper looper) {
        super(looper);
    }

    public boolean postDelayed(long delayMillis, Runnable runnable) {
        return postDelayed(runnable, delayMillis);
    }
}
