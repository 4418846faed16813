// Stand-in for androidx.activity's back-invoker lifecycle observer (library internals carried by the first commit): only the members its callers use.
package activitybase;

import androidx.lifecycle.LifecycleObserver;

public final class DispatcherObserver implements LifecycleObserver {
    public DispatcherObserver(BackDispatcher dispatcher, HostActivity activity) {
    }
}
