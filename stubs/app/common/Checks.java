// Stand-in for Glide's Preconditions (library internals carried by the first commit): only the member its callers use.
package app.common;

public final class Checks {
    public static Object checkNotNull(String message, Object value) {
        if (value == null) {
            throw new NullPointerException(message);
        }
        return value;
    }
}
