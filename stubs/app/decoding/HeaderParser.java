// Stand-in (library internals carried by the first commit; the real library is not used here): only the members its callers use.
package app.decoding;

public final class HeaderParser {
    public Object data;
    public Object header;
}
