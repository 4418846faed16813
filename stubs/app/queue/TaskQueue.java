// Stand-in for kotlinx.coroutines' LimitedDispatcher queue (library internals carried by the first commit): only the members its callers use.
package app.queue;

import app.scheduler.TaskScheduler;

import java.util.concurrent.ConcurrentLinkedQueue;

public class TaskQueue {
    public final ConcurrentLinkedQueue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    public TaskScheduler scheduler;

    public Runnable poll() {
        return tasks.poll();
    }
}
