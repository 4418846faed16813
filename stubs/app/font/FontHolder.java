// Stand-in for androidx.core's font request holder (library internals carried by the first commit): only the members its callers use.
package app.font;

public class FontHolder {
    public Object callback;
}
