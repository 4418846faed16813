// Stand-in (AdMob internals carried by the first commit): only the members its callers use.
package com.google.android.gms.internal.ads;

import android.util.Log;

public final class dw {
    public static void o(String message, Throwable e) {
        Log.e("Ads", message, e);
    }
}
