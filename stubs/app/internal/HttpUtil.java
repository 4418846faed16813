// Stand-in for OkHttp's Util (library internals carried by the first commit): only the members its callers use.
package app.internal;

public final class HttpUtil {
    public static final byte[] EMPTY_BYTES = new byte[0];
}
