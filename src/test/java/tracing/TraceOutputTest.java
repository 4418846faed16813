package tracing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import routing.Route;

public class TraceOutputTest {

    /** A probe with the system ping: loopback answers at the first TTL, and the hop's line names it. */
    @Test
    public void probeReachesLoopbackAtFirstHop() throws Exception {
        TraceOutput output = new TraceOutput(3, (byte) 0);
        Route hop = output.probe("127.0.0.1", 1);
        assertEquals("127.0.0.1", hop.address);
        assertTrue(hop.roundTripMs >= 0);
        assertTrue(output.line(hop), output.line(hop).matches(" 1  .*127\\.0\\.0\\.1\\)?  [0-9.]+ ms"));
    }
}
