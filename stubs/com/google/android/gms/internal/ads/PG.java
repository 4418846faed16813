// Stand-in for AdMob internals (AdMob is not served here): only the members the first commit calls.
package com.google.android.gms.internal.ads;

import java.util.concurrent.ConcurrentHashMap;

public abstract class PG {
    private static final ConcurrentHashMap<Class, PG> DEFAULTS = new ConcurrentHashMap<>();

    public static void n(Class type, PG defaultInstance) {
        DEFAULTS.put(type, defaultInstance);
    }

    public final Object g() {
        return v(4, null);
    }

    public abstract Object v(int method, PG argument);
}
