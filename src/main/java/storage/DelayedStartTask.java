package storage;

import android.content.Context;

import com.google.android.gms.common.internal.h_2;

/**
 * Kind 19: starts the Akamai test runner once its delay is over.
 */
public final class DelayedStartTask implements Runnable {
    public final h_2 runner;
    public final Context context;
    public final int kind;
    public final boolean forced;

    public DelayedStartTask(h_2 runner, Context context, int kind, boolean forced) {
        this.runner = runner;
        this.context = context;
        this.kind = kind;
        this.forced = forced;
    }

    @Override
    public final void run() {
        runner.start();
    }
}
