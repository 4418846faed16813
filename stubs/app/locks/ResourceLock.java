// Stand-in for a serial executor's lock (library internals carried by the first commit): only the members its callers use.
package app.locks;

public interface ResourceLock {
    void release();
}
