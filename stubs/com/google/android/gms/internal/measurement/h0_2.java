// Stand-in for the Play-services measurement client internals (not served here): only the members the first commit calls.
package com.google.android.gms.internal.measurement;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public class h0_2 {
    public void f(Runnable call) {
        call.run();
    }

    public List d(String origin, String name) {
        return Collections.emptyList();
    }

    public Map e(String origin, String name, boolean includeInternal) {
        return Collections.emptyMap();
    }

    public int a(String origin) {
        return 25;
    }

    public long b() {
        return System.nanoTime();
    }
}
