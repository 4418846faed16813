// Stand-in for the Play-services measurement client internals (not served here): only the members the first commit calls.
package com.google.android.gms.internal.measurement;

public class l0_2 implements Runnable {
    public final h0_2 client;

    public l0_2(h0_2 client, String origin, String name, android.os.Bundle params, int kind) {
        this.client = client;
    }

    @Override
    public void run() {
    }
}
