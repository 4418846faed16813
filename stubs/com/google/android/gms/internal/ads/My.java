// Stand-in for AdMob internals (AdMob is not served here): only the members the first commit calls.
package com.google.android.gms.internal.ads;

import java.util.LinkedHashMap;

public final class My {
    public final LinkedHashMap map;

    public My(int size) {
        this.map = new LinkedHashMap(size);
    }
}
