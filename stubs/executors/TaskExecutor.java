// Stand-in (library internal carried by the first commit in TaskRunner, code 4; no job of its own): an executor.
package executors;

import java.util.concurrent.Executor;

public interface TaskExecutor extends Executor {
}
