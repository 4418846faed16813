// Stand-in (library internals carried by the first commit; the real library is not used here): only the members its callers use.
package app.util;

public abstract class BoundedCache {
    public final long maxSize;

    public BoundedCache(long maxSize) {
        this.maxSize = maxSize;
    }

    public int sizeOf(Object value) {
        return 1;
    }

    public void onEvicted(Object key, Object value) {
    }
}
