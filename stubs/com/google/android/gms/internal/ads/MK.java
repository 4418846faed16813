// Stand-in for AdMob's embedded ExoPlayer buffer enqueuer (library internals carried by the first commit): only the members its callers use.
package com.google.android.gms.internal.ads;

import android.media.MediaCodec;

import java.util.ArrayDeque;

public final class MK {
    public static final Object C = new Object();
    public static final ArrayDeque B = new ArrayDeque();
    public MediaCodec v;
    public Object y;
    public Condition z;

    public static class Condition {
        public void b() {
        }
    }
}
