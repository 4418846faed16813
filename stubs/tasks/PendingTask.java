// Stand-in (Play services Tasks internals carried by the first commit): only the members its callers use.
package tasks;

public abstract class PendingTask {
    public boolean canceled;

    public abstract boolean isSuccessful();

    public abstract Exception exception();
}
