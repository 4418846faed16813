// Thin adapter: Kotlin's listOf(element) under an obfuscated name; hands on to kotlin.collections.
package R5;

import java.util.List;

import kotlin.collections.CollectionsKt;

public final class d_2 {
    public static List s(Object element) {
        return CollectionsKt.listOf(element);
    }
}
