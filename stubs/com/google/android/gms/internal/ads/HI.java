// Stand-in for AdMob internals (AdMob is not served here): only the members the first commit calls.
package com.google.android.gms.internal.ads;

public final class HI {
    public final Object value;

    private HI(Object value) {
        this.value = value;
    }

    public static HI a(Object value) {
        return new HI(value);
    }
}
