// Stand-in for kotlinx.coroutines' dispatcher (library internals carried by the first commit): only the members its callers use.
package app.scheduler;

import app.queue.TaskQueue;

public interface TaskScheduler {
    boolean needsDispatch();

    void dispatch(TaskQueue queue, Runnable task);
}
