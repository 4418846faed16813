// Stand-in for AdMob's embedded ExoPlayer error hand-off (library internals carried by the first commit): only the member its callers use.
package com.google.android.gms.internal.ads;

import java.util.concurrent.atomic.AtomicReference;

public final class Cx {
    // Keeps the first error for the codec's owner.
    public static void q(Object pendingError, RuntimeException error) {
        if (pendingError instanceof AtomicReference) {
            ((AtomicReference) pendingError).compareAndSet(null, error);
        }
    }
}
