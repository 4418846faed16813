// Stand-in for a library value holder (library internals carried by the first commit): only the members its callers use.
package app.apimanager;

public class ConsumerHolder {
    public Object value;
}
