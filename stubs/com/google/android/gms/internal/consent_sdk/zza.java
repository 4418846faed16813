// Stand-in for the consent SDK's entry point (UserMessagingPlatform, under its internal name; not served): one consent
// information per process.
package com.google.android.gms.internal.consent_sdk;

import android.content.Context;

public final class zza {
    private static zza instance;
    private final zzj consentInformation = new zzj();

    public static synchronized zza a(Context context) {
        if (instance == null) {
            instance = new zza();
        }
        return instance;
    }

    /** getConsentInformation() */
    public zzj b() {
        return consentInformation;
    }
}
