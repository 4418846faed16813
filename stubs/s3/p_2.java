// Stand-in for Crashlytics' controller (library internals carried by the first commit): only the members its callers use.
package s3;

public class p_2 {
    public Worker e;

    public static class Worker {
        public void g(Runnable task) {
            task.run();
        }
    }
}
