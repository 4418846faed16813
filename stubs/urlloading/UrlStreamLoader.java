// Stand-in (Glide internals carried by the first commit): only the members its callers use.
package urlloading;

import modelloading.Loader;

public class UrlStreamLoader implements Loader {
    public final Object concreteLoader;

    public UrlStreamLoader(Object concreteLoader) {
        this.concreteLoader = concreteLoader;
    }
}
