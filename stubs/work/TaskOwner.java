// Stand-in (library internal carried by the first commit in TaskRunner, code 4; no job of its own): the holder of an executor.
package work;

public class TaskOwner {
    public Object executor;
}
