// Stand-in (Glide internals carried by the first commit): only the members its callers use.
package modelloading;

public class ContentUriLoader implements Loader {
    public final Object factory;

    public ContentUriLoader(Object factory) {
        this.factory = factory;
    }
}
