package routing;

/**
 * A traceroute target (ttl 0) or one hop on the way to it: its address, the name it resolves to,
 * and the round trip in milliseconds (negative when the hop did not answer).
 */
public final class Route {
    public final int ttl;
    public final String address;
    public final String name;
    public final double roundTripMs;

    public Route(int ttl, String address, String name, double roundTripMs) {
        this.ttl = ttl;
        this.address = address;
        this.name = name;
        this.roundTripMs = roundTripMs;
    }
}
