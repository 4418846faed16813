/*
 * Holds a HostStateManager, an enabled flag that starts false, a callback that starts null, and a
 * copy-on-write listener list whose iterators see a snapshot.
 */
package app.events;

import java.util.concurrent.CopyOnWriteArrayList;

import app.lambdas.Callback;

public final class ListenerRegistry {
    public Callback onEnabledChanged;
    public final HostStateManager manager;
    public boolean enabled;
    public final CopyOnWriteArrayList listeners;

    public ListenerRegistry(HostStateManager hostStateManager) {
        this.manager = hostStateManager;
        this.enabled = false;
        this.listeners = new CopyOnWriteArrayList();
    }
}
