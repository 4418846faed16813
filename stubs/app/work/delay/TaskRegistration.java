// Stand-in for WorkManager's DelayedWorkTracker (library internals carried by the first commit): only the members its callers use.
package app.work.delay;

import app.work.WorkSpec;

public class TaskRegistration {
    public static final String TAG = "DelayedWorkTracker";
    public Scheduler scheduler;

    public interface Scheduler {
        void schedule(WorkSpec... specs);
    }
}
