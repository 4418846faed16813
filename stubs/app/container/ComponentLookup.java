// Stand-in for firebase-components' ComponentContainer (library internals carried by the first commit): only the members its callers use.
package app.container;

public interface ComponentLookup {
}
