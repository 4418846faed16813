// Stand-in for a measurement phenotype flag group (library internals carried by the first commit): only the members its callers use. (the flag gives its default)
package com.google.android.gms.internal.measurement;

public final class X2_2 implements Y2_2 {
    public static final W2_2.Flag b = new W2_2.Flag(Boolean.FALSE);
}
