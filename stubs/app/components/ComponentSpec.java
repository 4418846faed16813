// Stand-in for firebase-components' Component (library internals carried by the first commit): only the members its callers use.
package app.components;

import java.util.Set;

public final class ComponentSpec {
    public final String name;
    public final Set providedInterfaces, dependencies, publishedEvents;
    public final int instantiation, type;
    public final Object factory;

    public ComponentSpec(String name, Set providedInterfaces, Set dependencies, int instantiation, int type, Object factory, Set publishedEvents) {
        this.name = name;
        this.providedInterfaces = providedInterfaces;
        this.dependencies = dependencies;
        this.instantiation = instantiation;
        this.type = type;
        this.factory = factory;
        this.publishedEvents = publishedEvents;
    }
}
