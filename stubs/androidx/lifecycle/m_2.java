// Stand-in (library internal carried by the first commit in TaskRunner, code 9; no job of its own): Lifecycle.Event.
package androidx.lifecycle;

public enum m_2 {
    ON_PAUSE,
    ON_STOP
}
