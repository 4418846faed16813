// Stand-in (Dagger internals carried by the first commit): only the members its callers use.
package inject;

public interface LazyProvider {
    Object get();
}
