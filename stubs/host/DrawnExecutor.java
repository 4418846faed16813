// Stand-in (library internal carried by the first commit in TaskRunner, code 10; no job of its own): ReportFullyDrawnExecutor.
package host;

public class DrawnExecutor {
    public Runnable pendingRunnable;
}
