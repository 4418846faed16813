// Stand-in (library internals carried by the first commit; the real library is not used here): only the members its callers use.
package platform;

public final class RegistryHolder {
    public static volatile RegistryHolder instance;
    public Object value;

    public RegistryHolder(int kind) {
    }
}
