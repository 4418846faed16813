// Thin adapter: Kotlin's listOf(vararg) under an obfuscated name; hands on to kotlin.collections.
package e5;

import java.util.List;

import kotlin.collections.ArraysKt;

public final class h_2 {
    public static List D(Object[] elements) {
        return ArraysKt.asList(elements);
    }
}
