// Stand-in: Firebase Crashlytics internal type carried by app/speedtest/CallbackAdapter (the uncaught-exception task of CrashlyticsController).
package crash;

import config.CrashSettingsProvider;

import java.util.concurrent.Callable;

public final class UncaughtExceptionCallable implements Callable {
    public UncaughtExceptionCallable(CrashController controller, long timestamp, Throwable throwable, Thread thread, CrashSettingsProvider settings) {
    }

    @Override
    public Object call() {
        return null;
    }
}
