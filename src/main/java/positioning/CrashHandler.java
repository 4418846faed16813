package positioning;

import app.log.AppLog;

/**
 * The SDK's uncaught-exception handler: the exception and its thread go to the log.
 */
public final class CrashHandler implements Thread.UncaughtExceptionHandler {
    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        AppLog.log("### SDK CRASH ### in " + thread.getName());
        AppLog.logException(throwable);
    }
}
