// Stand-in for R8's merged helper methods (library internals carried by the first commit): only the
// members its callers use.
package com.google.android.gms.internal.ads;

import java.util.List;

public final class Kq {
    public static void y(Object value) {
    }

    // The n-th element from the end (1 = the last).
    public static Object m(int n, List list) {
        return list.get(list.size() - n);
    }
}
