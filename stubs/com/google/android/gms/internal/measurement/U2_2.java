// Stand-in for a measurement phenotype flag supplier (library internals carried by the first commit): only the members its callers use.
package com.google.android.gms.internal.measurement;

import java.util.function.Supplier;

public final class U2_2 {
    public static final Supplier<Object> w = W2_2::new;
}
