// Stand-in for the Play-services measurement client internals (not served here): only the members the first commit calls.
package com.google.android.gms.internal.measurement;

public class T_2 {
    public Object result;

    public synchronized Object l(long timeoutMillis) {
        return result;
    }

    public static Object v1(Class type, Object value) {
        return type.isInstance(value) ? value : null;
    }
}
