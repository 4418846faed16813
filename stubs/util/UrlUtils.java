// Stand-in for protobuf-lite's MethodToInvoke lookup (AdMob internals, not served here): only the member called.
package util;

public final class UrlUtils {
    public static int toIndex(int method) {
        return method;
    }
}
