// Stand-in for kotlinx.coroutines' EmptyCoroutineContext (library internals carried by the first commit): only the members its callers use.
package app.coroutines;

public final class LogTag {
    public static final Object TAG = new Object();
}
