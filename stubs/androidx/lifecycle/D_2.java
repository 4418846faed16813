// Stand-in (library internal carried by the first commit in TaskRunner, code 9; no job of its own): ProcessLifecycleOwner's
// counters (v started, w resumed), sent flags (x pause, y stop) and its registry (A).
package androidx.lifecycle;

public class D_2 {
    public int v;
    public int w;
    public boolean x;
    public boolean y;
    public final Registry A = new Registry();

    public static class Registry {
        public void d(m_2 event) {
        }
    }
}
