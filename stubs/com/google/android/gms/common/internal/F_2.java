// Thin adapter: the first commit's name for Play services' Preconditions.checkArgument (message first)
// and checkNotNull.
package com.google.android.gms.common.internal;

public final class F_2 {
    public static void a(String message, boolean ok) {
        Preconditions.checkArgument(ok, message);
    }

    public static void i(Object value) {
        Preconditions.checkNotNull(value);
    }
}
