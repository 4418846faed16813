// Thin adapter: another of the first commit's names for Kotlin's kotlin.jvm.internal.Intrinsics; hands on to
// app.util.KotlinIntrinsics.
package intrinsics;

public final class KotlinIntrinsics {
    public static void checkParameterIsNotNull(String name, Object value) {
        app.util.KotlinIntrinsics.checkParameter(name, value);
    }

    public static void throwUninitializedProperty(String name) {
        app.util.KotlinIntrinsics.throwUninitialized(name);
    }
}
