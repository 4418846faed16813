package com.google.android.gms.internal.ads;

import android.content.Context;
import android.net.ConnectivityManager;

import java.util.ArrayList;

/**
 * The traceroute screen's tracer: one per process (h), busy (a) while a trace runs, and the hops
 * (g) the running trace has found.
 */
public final class UM {
    public static UM h;
    public volatile boolean a;
    public final ConnectivityManager b;
    public final ArrayList g = new ArrayList();

    public UM(Context context) {
        this.b = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
    }
}
