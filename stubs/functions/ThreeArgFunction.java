// Stand-in (library internals carried by the first commit; the real library is not used here): only the members its callers use.
package functions;

public interface ThreeArgFunction {
    Object invoke(Object first, Object second, Object third);
}
