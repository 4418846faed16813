// Stand-in (AdMob internals carried by the first commit): only the members its callers use.
package adcache;

import java.util.concurrent.ConcurrentHashMap;

public class AdCache {
    public Object loadedAds = new ConcurrentHashMap();
}
