// Stand-in (library internals carried by the first commit; the real library is not used here): only the members its callers use.
package app.util;

public final class Utils {
    public static final char[] charTable = "0123456789abcdef".toCharArray();
}
