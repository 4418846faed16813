// Stand-in for Guava's MoreObjects.ToStringHelper (library internals carried by the first commit): only the members its callers use.
package app.strings;

public final class ToStringHelper {
    public final String className;
    public Object holder;

    public ToStringHelper(String className) {
        this.className = className;
    }

    @Override
    public String toString() {
        return className + "{}";
    }
}
