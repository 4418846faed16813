/*
 * A message class whose single default instance, zza, is registered with PG when the class loads.
 * Static setters write a field and set a bit in zzc: D sets 1, F sets 2, E sets 4 and G sets 0x40.
 * C appends strings to the list zzl. v answers requests chosen by an index: the cached byte zzm,
 * an sH built from the default instance and a field array, a new instance, a kI builder, the
 * default instance, or a lazily created parser.
 */
package com.google.android.gms.internal.ads;

import util.UrlUtils;

public final class lI extends PG {
    private static volatile oH zzb;
    private static final lI zza = new lI();
    private int zzc;
    private int zzd;
    private ZH zzf;
    private bI zzg;
    private int zzh;
    private int zzk;
    private byte zzm = 2;
    private String zze = "";
    private TG zzi = QG.z;
    private String zzj = "";
    private XG zzl = rH.z;

    static {
        PG.n(lI.class, zza);
    }

    public static kI A() {
        return (kI) zza.g();
    }

    public static void C(lI message, String entry) {
        // The getClass() call throws NullPointerException for a null entry before the list is
        // touched.
        entry.getClass();
        XG entries = message.zzl;
        // An immutable list is first copied into a larger mutable one.
        if (!((qG) entries).v) {
            int size = entries.size();
            // The size is doubled before it is passed to d; for example, a list of 5 entries
            // passes 10, and an empty list passes 0.
            message.zzl = entries.d(size + size);
        }
        message.zzl.add(entry);
    }

    public static void D(lI message, int value) {
        message.zzc |= 1;
        message.zzd = value;
    }

    public static void E(lI message, ZH value) {
        message.zzf = value;
        message.zzc |= 4;
    }

    public static void F(lI message, String value) {
        // As in C, a null value throws here, before the bit is set or the field is written.
        value.getClass();
        message.zzc |= 2;
        message.zze = value;
    }

    public static void G(lI message, int value) {
        // The stored value is one less than the argument; for example, passing 3 stores 2 in zzk.
        message.zzk = value - 1;
        message.zzc |= 0x40;
    }

    public final String B() {
        return zze;
    }

    @Override
    public final Object v(int i, PG pg) {
        switch (UrlUtils.toIndex(i)) {
            case 0:
                return this.zzm;
            case 1:
                // zzm starts at 2; a null pg stores 0 and any other pg stores 1, and case 0 then
                // returns that byte.
                this.zzm = pg == null ? (byte) 0 : (byte) 1;
                return null;
            case 2:
                return new sH(zza, "", new Object[]{"", "", "", "", "", "", "", "", "", eI.f, ""});
            case 3:
                return new lI();
            case 4:
                return new kI(zza);
            case 5:
                return zza;
            case 6:
                // Parser is created lazily with double-checked locking.
                oH parser = zzb;
                if (parser == null) {
                    synchronized (lI.class) {
                        parser = zzb;
                        if (parser == null) {
                            parser = new OG();
                            zzb = parser;
                        }
                    }
                }
                return parser;
            default:
                throw null;
        }
    }

    public final int z() {
        return zzl.size();
    }
}
