/*
 * Declares two callbacks: one takes a String message, the other a zzbk signal.
 */
package com.google.android.gms.internal.ads;

import com.google.android.gms.ads.nonagon.signalgeneration.zzbk;

public interface Il {
    void zzf(String message);

    void zze(zzbk signal);
}
