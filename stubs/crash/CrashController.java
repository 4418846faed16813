// Stand-in: Firebase Crashlytics internal type carried by app/speedtest/CallbackAdapter (CrashlyticsController): the background worker that runs a task.
package crash;

import java.util.concurrent.Callable;

import tasks.GeofenceTask;

public class CrashController {
    public final Worker backgroundWorker = new Worker();

    public static final class Worker {
        public GeofenceTask submit(Callable callable) {
            GeofenceTask task = new GeofenceTask();
            try {
                task.result = callable.call();
            } catch (Exception e) {
                task.exception = e;
            }
            return task;
        }
    }
}
