// Stand-in for firebase-components' OptionalProvider (library internals carried by the first commit): only the members its callers use.
package components;

import providers.ProviderHandler;
import providers.ValueProvider;

public final class OptionalValue {
    public static final ValueProvider EMPTY = null;
    public ValueProvider provider;
    public ProviderHandler handler;
}
