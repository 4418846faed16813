// Stand-in for datatransport's TransportImpl (library internals carried by the first commit): only the members its callers use.
package runtime;

public final class TransportHandle {
    public DeliveryContext context;
}
