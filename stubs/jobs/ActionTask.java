// Stand-in (library internal carried by the first commit in TaskRunner, code 4; no job of its own): a task of the owner's.
package jobs;

import work.TaskOwner;

public class ActionTask implements Runnable {
    public final int kind;
    public final TaskOwner owner;

    public ActionTask(int kind, TaskOwner owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void run() {
    }
}
