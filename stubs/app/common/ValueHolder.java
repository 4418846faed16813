// Stand-in (library internals carried by the first commit; the real library is not used here): only the members its callers use.
package app.common;

public final class ValueHolder {
    public final Object value;

    public ValueHolder(int kind, Object value) {
        this.value = value;
    }
}
