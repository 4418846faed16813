package tracing;

import android.content.Context;
import android.net.ConnectivityManager;

import java.util.ArrayList;

/**
 * The traceroute screen's tracer: one per process, busy while a trace runs, and the hops the
 * running trace has found.
 */
public final class Tracer {
    public static Tracer instance;
    public volatile boolean busy;
    public final ConnectivityManager connectivityManager;
    public final ArrayList hops = new ArrayList();

    public Tracer(Context context) {
        this.connectivityManager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
    }
}
