// Stand-in (library internals carried by the first commit; the real library is not used here): only the members its callers use.
package markers;

public final class NamedMarker {
    public final String symbol;

    public NamedMarker(int kind, String symbol) {
        this.symbol = symbol;
    }
}
