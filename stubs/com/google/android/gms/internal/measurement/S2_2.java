// Stand-in for a measurement phenotype flag group (library internals carried by the first commit): only the members its callers use.
package com.google.android.gms.internal.measurement;

public interface S2_2 {
}
