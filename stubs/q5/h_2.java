// Thin adapter: Kotlin's kotlin.jvm.internal.Intrinsics under an obfuscated name; hands on to app.util.KotlinIntrinsics.
package q5;

import app.util.KotlinIntrinsics;

public final class h_2 {
    public static void e(String expression, Object value) {
        KotlinIntrinsics.checkExpressionValue(expression, value);
    }

    public static void f(String name, Object value) {
        KotlinIntrinsics.checkParameter(name, value);
    }

    public static void m(String name) {
        KotlinIntrinsics.throwUninitialized(name);
    }
}
