// Stand-in for AdMob's embedded ExoPlayer queued-input entry (library internals carried by the first commit): only the members its callers use.
package com.google.android.gms.internal.ads;

import android.media.MediaCodec;

public final class LK {
    public int a;
    public int b;
    public MediaCodec.CryptoInfo c;
    public long d;
    public int e;
}
