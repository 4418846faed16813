// Not a validator: stand-in for Tasks.forResult (library internals carried by the first commit): only the member its callers use.
package app.support;

import tasks.GeofenceTask;

public final class TdscdmaRangeValidator {
    public static GeofenceTask immediateFuture(Object result) {
        GeofenceTask task = new GeofenceTask();
        task.result = result;
        return task;
    }
}
