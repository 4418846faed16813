// Stand-in for a library consumer (library internals carried by the first commit): only the members its callers use.
package app.apimanager;

public interface ConsumerTarget {
    void consume(Object value);
}
