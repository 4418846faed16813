// Stand-in (Glide internals carried by the first commit): only the members its callers use.
package modelloading;

import java.util.LinkedHashMap;

public class ModelLruCache {
    public final long maxSize;
    public final LinkedHashMap entries = new LinkedHashMap(16, 0.75f, true);

    public ModelLruCache(long maxSize) {
        this.maxSize = maxSize;
    }
}
