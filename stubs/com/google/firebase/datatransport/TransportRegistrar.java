// Stand-in for a Firebase registrar (Firebase is not served here): only the members the first commit calls.
package com.google.firebase.datatransport;

import lookup.ComponentSource;

public final class TransportRegistrar {
    public static Object a(ComponentSource container) {
        return null;
    }
}
