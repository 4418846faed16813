// Stand-in (Dagger internals carried by the first commit): only the members its callers use.
package scoped;

public interface ScopedProvider {
    Object provide();
}
