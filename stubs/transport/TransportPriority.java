// Stand-in (datatransport internals carried by the first commit): only the members its callers use.
package transport;

public enum TransportPriority {
    DEFAULT,
    VERY_LOW,
    HIGHEST
}
