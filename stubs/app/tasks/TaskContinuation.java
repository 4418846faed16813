// Stand-in for Tasks' SuccessContinuation (library internals carried by the first commit): only the members its callers use.
package app.tasks;

import tasks.GeofenceTask;

public interface TaskContinuation {
    GeofenceTask then(Object result);
}
