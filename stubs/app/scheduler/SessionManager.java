// Stand-in for kotlinx.coroutines' handleCoroutineException (library internals carried by the first commit): only the members its callers use.
package app.scheduler;

public final class SessionManager {
    public static void handleException(Object context, Throwable error) {
        Thread.currentThread().getUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), error);
    }
}
