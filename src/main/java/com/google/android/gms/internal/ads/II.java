/*
 * Wraps a LinkedHashMap that is passed to the superclass and, when zzb() is called, turns it into
 * an unmodifiable map whose values are what each entry's LI value returns from its own zzb(). The
 * static block hands an empty map to HI.a when the class loads. The static a(int) returns a new My
 * built from the given int.
 */
package com.google.android.gms.internal.ads;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public final class II extends EI {
    public static final int b = 0;

    static {
        HI.a(Collections.emptyMap());
    }

    public II(LinkedHashMap map) {
        super(map);
    }

    // Builds a read-only map holding the resolved value of every entry.
    @Override
    public final Map zzb() {
        // Nx.D receives the entry count, so an empty source passes 0 and the result is an empty
        // read-only map.
        Map map = Nx.D(this.a.size());
        for (Map.Entry entry : (Set<Map.Entry>) this.a.entrySet()) {
            map.put(entry.getKey(), ((LI) entry.getValue()).zzb());
        }
        return Collections.unmodifiableMap(map);
    }

    public static My a(int i) {
        return new My(i);
    }
}
