// Stand-in for firebase-components' LazySet (library internals carried by the first commit): only the members its callers use.
package components;

import java.util.Set;

public final class LazyValueSet {
    public Set values;
    public Set providers;
}
