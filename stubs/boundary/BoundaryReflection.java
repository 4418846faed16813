// Stand-in (androidx.webkit internals carried by the first commit): only the members its callers use.
package boundary;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;

public final class BoundaryReflection {
    // The boundary object behind the handler, seen through the given interface.
    public static Object castTo(Class<?> type, InvocationHandler handler) {
        return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, handler);
    }
}
