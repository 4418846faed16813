// Stand-in for a Firebase registrar (Firebase is not served here): only the members the first commit calls.
package com.google.firebase.sessions;

import lookup.ComponentSource;

public final class FirebaseSessionsRegistrar {
    public static Object a(ComponentSource container) {
        return null;
    }

    public static Object b(ComponentSource container) {
        return null;
    }

    public static Object c(ComponentSource container) {
        return null;
    }

    public static Object d(ComponentSource container) {
        return null;
    }

    public static Object e(ComponentSource container) {
        return null;
    }

    public static Object f(ComponentSource container) {
        return null;
    }
}
