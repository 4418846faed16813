// Thin adapter: the first commit's name for Kotlin's kotlin.jvm.internal.Intrinsics; hands on to it.
package app.util;

import kotlin.jvm.internal.Intrinsics;

public final class KotlinIntrinsics {
    public static void checkParameter(String name, Object value) {
        Intrinsics.checkNotNullParameter(value, name);
    }

    public static void checkExpressionValue(String expression, Object value) {
        Intrinsics.checkNotNullExpressionValue(value, expression);
    }

    public static void throwUninitialized(String name) {
        Intrinsics.throwUninitializedPropertyAccessException(name);
    }
}
