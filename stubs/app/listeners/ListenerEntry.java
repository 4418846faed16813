// Stand-in for a library listener entry (library internals carried by the first commit): only the members its callers use.
package app.listeners;

public abstract class ListenerEntry {
    public Object value;
    public Object callback;

    public abstract void notifyChanged(Object callback, Object value);
}
