// Stand-in for a Firebase registrar (Firebase is not served here): only the members the first commit calls.
package com.google.firebase;

public final class FirebaseCommonRegistrar {
    public static String a(String installer) {
        return installer.replace(' ', '_').replace('/', '_');
    }
}
