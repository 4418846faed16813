// Stand-in for the Play-services measurement client internals (not served here): only the members the first commit calls.
package com.google.android.gms.internal.measurement;

public class m0_2 implements Runnable {
    public final h0_2 client;

    public m0_2(h0_2 client, android.os.Bundle params, int kind) {
        this.client = client;
    }

    @Override
    public void run() {
    }
}
