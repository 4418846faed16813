// Stand-in (Dagger internals carried by the first commit): only the members its callers use.
package provider;

public interface ValueProvider {
    Object get();
}
