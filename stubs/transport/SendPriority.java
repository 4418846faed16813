// Stand-in for datatransport's Priority (library internals carried by the first commit): only the members its callers use.
package transport;

public enum SendPriority {
    DEFAULT,
    VERY_LOW,
    HIGHEST
}
