// Stand-in for a Firebase registrar (Firebase is not served here): only the members the first commit calls.
package com.google.firebase.installations;

import lookup.ComponentSource;

public final class FirebaseInstallationsRegistrar {
    public static Object a(ComponentSource container) {
        return null;
    }
}
