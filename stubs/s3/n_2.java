// Stand-in for Crashlytics' breadcrumb-writing task (library internals carried by the first commit): only the members its callers use.
package s3;

public class n_2 implements Runnable {
    public n_2(p_2 controller, long elapsed, String breadcrumb) {
    }

    @Override
    public void run() {
    }
}
