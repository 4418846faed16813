// Stand-in for firebase-components' ComponentFactory (library internals carried by the first commit): only the members its callers use.
package app.components;

import app.container.ComponentLookup;

public interface ComponentProcessor {
    Object buildComponent(ComponentLookup container);
}
