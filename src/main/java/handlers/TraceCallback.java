package handlers;

import com.lormeren.pinger.activity.TracerouteActivity;

import app.model2.TaskRunnable;
import app.tasks.TaskRunner;
import routing.HopCallback;
import routing.Route;
import trace.TracerouteJob;
import tracing.TraceOutput;

/**
 * Where a trace's start reports to: a resolved target starts the trace on the screen (TaskRunnable
 * kind 4); a failure goes out through the TaskRunner code that kind (13) names.
 */
public final class TraceCallback {
    public final TracerouteActivity activity;
    public final int kind;
    public final TraceOutput output;

    public TraceCallback(TracerouteActivity activity, int kind, TraceOutput output) {
        this.activity = activity;
        this.kind = kind;
        this.output = output;
    }

    public final void onRoute(Route target) {
        activity.runOnUiThread(new TaskRunnable(new HopCallback(output, activity), 4, target));
    }

    public final void onFailure() {
        new TaskRunner(kind, new TracerouteJob(activity)).run();
    }
}
