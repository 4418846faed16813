/*
 * Size-bounded cache of CachedResource values that counts each entry by its resource size and
 * passes evicted resources to a LoadEngine's recycler.
 */
package app.imagecache;

import app.engine.CachedResource;
import app.engine.LoadEngine;
import app.keys.CacheKey;
import app.util.BoundedCache;

public final class EvictingLruCache extends BoundedCache {
    public RemovalListener listener;

    public EvictingLruCache(long maxSize) {
        super(maxSize);
    }

    @Override
    public final int sizeOf(Object obj) {
        CachedResource resource = (CachedResource) obj;
        // A null value still counts as 1, so every entry takes some room in the bound.
        if (resource == null) {
            return 1;
        }
        return resource.getSize();
    }

    @Override
    public final void onEvicted(Object obj, Object obj2) {
        CacheKey key = (CacheKey) obj;
        CachedResource resource = (CachedResource) obj2;
        RemovalListener removalListener = this.listener;
        // The listener must be a LoadEngine or the cast throws; nothing happens when no listener
        // is set or the value is null.
        if (removalListener != null && resource != null) {
            ((LoadEngine) removalListener).resourceRecycler.recycle(resource, true);
        }
    }
}
