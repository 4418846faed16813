package shared;

import android.util.Log;
import android.view.View;

import com.lormeren.pinger.activity.TracerouteActivity;

import java.util.ArrayList;

import app.model2.TaskRunnable;
import app.tasks.TaskRunner;
import routing.Route;
import trace.TracerouteJob;
import tracing.TraceOutput;
import tracing.TraceSettings;
import tracing.Tracer;

/**
 * Runnable whose kind picks what it does. 4 (its own thread) traces the route: one probe per TTL
 * until the target answers or the hop limit is reached, each hop a line on the screen, then the
 * completion (TaskRunnable kind 7) or, when probing fails, the failure (TaskRunner code 13); the
 * tracer is free again either way. 5 (UI thread) writes one hop's line.
 */
public final class TracerouteTask implements Runnable {
    public final Object target;
    public final Route route;
    public final TraceSettings settings;
    public final int kind;

    public TracerouteTask(Object target, Route route, TraceSettings settings, int kind) {
        this.target = target;
        this.route = route;
        this.settings = settings;
        this.kind = kind;
    }

    @Override
    public final void run() {
        TracerouteActivity activity = (TracerouteActivity) target;
        switch (kind) {
            case 4: {
                Tracer tracer = Tracer.instance;
                try {
                    for (int ttl = 1; ttl <= settings.maxHops; ttl++) {
                        Route hop = settings.probe(route.address, ttl);
                        tracer.hops.add(hop);
                        activity.runOnUiThread(new TracerouteTask(activity, hop, settings, 5));
                        if (route.address.equals(hop.address)) {
                            break;
                        }
                    }
                } catch (Exception e) {
                    Log.e("Traceroute", "probe failed", e);
                    tracer.busy = false;
                    new TaskRunner(13, new TracerouteJob(activity)).run();
                    return;
                }
                ArrayList hops = new ArrayList(tracer.hops);
                tracer.busy = false;
                activity.runOnUiThread(new TaskRunnable(activity, 7, hops));
                return;
            }
            default:
                activity.binding.footerView.append(((TraceOutput) settings).line(route) + "\n");
                activity.binding.scrollView.fullScroll(View.FOCUS_DOWN);
                return;
        }
    }
}
