// Thin adapter: the first commit's name for Kotlin's kotlin.jvm.internal.Intrinsics (as
// ServiceMessageHandler calls it); hands on to it.
package app.lang;

import kotlin.jvm.internal.Intrinsics;

public final class KotlinIntrinsics {
    public static void checkNotNullParameter(String name, Object value) {
        Intrinsics.checkNotNullParameter(value, name);
    }

    public static void throwUninitializedPropertyAccess(String name) {
        Intrinsics.throwUninitializedPropertyAccessException(name);
    }
}
