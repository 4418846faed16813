package tracing;

import java.util.Locale;

import routing.Route;

/**
 * The traceroute screen's settings with its line format: "ttl  name (address)  time ms", or
 * "ttl  *" for a hop that did not answer.
 */
public final class TraceOutput extends TraceSettings {
    public final int kind;

    public TraceOutput(int kind, byte unused) {
        this.kind = kind;
    }

    public final String line(Route hop) {
        if (hop.address == null) {
            return String.format(Locale.US, "%2d  *", hop.ttl);
        }
        String where = hop.name.equals(hop.address) ? hop.address : hop.name + " (" + hop.address + ")";
        return String.format(Locale.US, "%2d  %s  %.3f ms", hop.ttl, where, hop.roundTripMs);
    }
}
