// Stand-in (Glide internals carried by the first commit): only the members its callers use.
package modelloading;

public interface LoaderFactory {
    Loader build(MultiLoaderFactory factory);
}
