// Stand-in: Firebase Crashlytics internal type carried by app/speedtest/CallbackAdapter (Utils.awaitEvenIfOnMainThread).
package crash;

import tasks.GeofenceTask;

public final class TaskUtils {
    public static Object await(GeofenceTask task) throws Exception {
        if (task.exception != null) throw task.exception;
        return task.result;
    }
}
