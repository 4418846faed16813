package runners;

import java.net.InetAddress;

import handlers.TraceCallback;
import routing.Route;
import tracing.Tracer;

/**
 * Runnable whose kind picks what it does: 2 resolves the traceroute host, off the UI thread, and
 * hands the target to the callback; a name that doesn't resolve frees the tracer and fails.
 */
public final class TraceRunnable implements Runnable {
    public final Tracer tracer;
    public final String host;
    public final TraceCallback callback;
    public final int kind;

    public TraceRunnable(Tracer tracer, String host, TraceCallback callback, int kind) {
        this.tracer = tracer;
        this.host = host;
        this.callback = callback;
        this.kind = kind;
    }

    @Override
    public final void run() {
        Route target;
        try {
            target = new Route(0, InetAddress.getByName(host).getHostAddress(), host, 0);
        } catch (Exception e) {
            tracer.busy = false;
            callback.onFailure();
            return;
        }
        callback.onRoute(target);
    }
}
