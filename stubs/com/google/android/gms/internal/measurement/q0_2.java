// Stand-in for the Play-services measurement client internals (not served here): only the members the first commit calls.
package com.google.android.gms.internal.measurement;

public class q0_2 implements Runnable {
    public final h0_2 client;

    public q0_2(h0_2 client, T_2 result, int kind) {
        this.client = client;
    }

    @Override
    public void run() {
    }
}
