// Stand-in for R8's merged helper methods (library internals carried by the first commit): only the
// members its callers use.
package com.google.android.gms.internal.ads;

public final class Kq {
    public static void y(Object value) {
    }
}
