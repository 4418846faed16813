// Stand-in (library internals carried by the first commit; the real library is not used here): only the members its callers use.
package components;

public final class QualifiedKey {
    public final Class type;

    private QualifiedKey(Class type) {
        this.type = type;
    }

    public static QualifiedKey of(Class type) {
        return new QualifiedKey(type);
    }
}
