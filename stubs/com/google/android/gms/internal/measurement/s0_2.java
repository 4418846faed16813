// Stand-in for the Play-services measurement client internals (not served here): only the members the first commit calls.
package com.google.android.gms.internal.measurement;

public class s0_2 implements Runnable {
    public final h0_2 client;

    public s0_2(h0_2 client, String origin, String name, android.os.Bundle params) {
        this.client = client;
    }

    @Override
    public void run() {
    }
}
