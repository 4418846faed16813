// Stand-in for AdMob internals (AdMob is not served here): only the members the first commit calls.
package com.google.android.gms.internal.ads;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class EI {
    public final Map a;

    public EI(LinkedHashMap map) {
        this.a = map;
    }

    public abstract Map zzb();
}
