// Stand-in (Play services Tasks internals carried by the first commit): only the members its callers use.
package tasks;

public interface TaskContinuation {
    Object then(PendingTask task);
}
