// Stand-in for a library result consumer (library internals carried by the first commit): only the members its callers use.
package app.callbacks;

public interface ResultConsumer {
    void accept(Object value);
}
