/*
 * Starts its test runner when run. The kind, context and forced flag are stored, but run reads
 * only the runner, so any waiting is up to whoever schedules this task.
 */
package storage;

import android.content.Context;

import app.speedtest.AkamaiTestRunner;

/**
 * Starts the Akamai test runner once its delay is over.
 */
public final class DelayedStartTask implements Runnable {
    public final AkamaiTestRunner runner;
    public final Context context;
    public final int kind;
    public final boolean forced;

    public DelayedStartTask(AkamaiTestRunner runner, Context context, int kind, boolean forced) {
        this.runner = runner;
        this.context = context;
        this.kind = kind;
        this.forced = forced;
    }

    @Override
    public final void run() {
        // Runs on whatever thread executes this task.
        runner.start();
    }
}
