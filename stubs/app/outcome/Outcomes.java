// Stand-in for Kotlin's Result.failure (library internals carried by the first commit): only the members its callers use.
package app.outcome;

public final class Outcomes {
    public static Object failure(Exception error) {
        return error;
    }
}
