// Stand-in for a measurement phenotype flag group (library internals carried by the first commit): only the members its callers use. (each flag gives its default)
package com.google.android.gms.internal.measurement;

public final class W2_2 implements S2_2 {
    public static final Flag P = new Flag(0L), L = new Flag(0L), G = new Flag(0L), v = new Flag(0L);

    public static final class Flag {
        public final Object value;

        public Flag(Object value) {
            this.value = value;
        }

        public Object a() {
            return value;
        }
    }
}
