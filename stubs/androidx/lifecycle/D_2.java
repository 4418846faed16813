// Stand-in (library internal carried by the first commit in TaskRunner, code 9; no job of its own): ProcessLifecycleOwner's
// started and resumed counters, its pause and stop sent flags, and its registry.
package androidx.lifecycle;

public class D_2 {
    public int startedCounter;
    public int resumedCounter;
    public boolean pauseSent;
    public boolean stopSent;
    public final Registry registry = new Registry();

    public static class Registry {
        public void handleLifecycleEvent(Lifecycle.Event event) {
        }
    }
}
