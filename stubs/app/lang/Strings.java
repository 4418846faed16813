// Stand-in for Kotlin's string concatenation helper (library internals carried by the first commit): only the members its callers use.
package app.lang;

public final class Strings {
    public static String concat(String text, Object value) {
        return text + value;
    }
}
