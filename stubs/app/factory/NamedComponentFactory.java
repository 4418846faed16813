// Stand-in for firebase-components' named factory wrapper (library internals carried by the first commit): only the members its callers use.
package app.factory;

public final class NamedComponentFactory {
    public NamedComponentFactory(String name, int kind, Object component) {
    }
}
