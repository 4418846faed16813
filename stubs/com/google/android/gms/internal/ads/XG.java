// Stand-in for AdMob internals (AdMob is not served here): only the members the first commit calls.
package com.google.android.gms.internal.ads;

public final class XG extends qG {
    public XG d(int capacity) {
        XG copy = new XG();
        copy.addAll(this);
        return copy;
    }
}
