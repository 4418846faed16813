/*
 * Holds references to fourteen HashSets and one Tu taken from a kl. The fields point at the kl's
 * own sets, so later changes made through either object show in both.
 */
package com.google.android.gms.internal.ads;

import java.util.HashSet;

public final class ll {
    public pk p;
    public final HashSet a;
    public final HashSet b;
    public final HashSet d;
    public final HashSet e;
    public final HashSet c;
    public final HashSet f;
    public final HashSet g;
    public final HashSet h;
    public final HashSet i;
    public final HashSet j;
    public final HashSet k;
    public final HashSet l;
    public final Tu o;
    public final HashSet m;
    public final HashSet n;

    /**
     * The field letters do not match the source's; for example, g takes source.a and n takes
     * source.b. p is not set here and stays null until it is assigned.
     */
    public ll(kl source) {
        this.a = source.c;
        this.b = source.d;
        this.d = source.f;
        this.e = source.g;
        this.c = source.e;
        this.f = source.h;
        this.g = source.a;
        this.h = source.i;
        this.i = source.l;
        this.j = source.j;
        this.k = source.k;
        this.l = source.m;
        this.o = source.o;
        this.m = source.n;
        this.n = source.b;
    }

}
