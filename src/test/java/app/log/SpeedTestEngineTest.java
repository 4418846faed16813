/*
 * Measures packet loss with SpeedTestEngine, whose state is static. start begins sending towards a
 * host, collectResult reads the loss as a ValueTriple, and stop ends the run. The sentCount and
 * ackCount fields remain readable after stop, so the tests check them afterwards.
 */
package app.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.data.ValueTriple;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.SpeedTestServer;

@RunWith(RobolectricTestRunner.class)
public class SpeedTestEngineTest {
    @Test
    public void measuresNoLossAgainstTheLocalPeer() throws Exception {
        SpeedTestServer server = SpeedTestServer.start(0);
        try {
            SpeedTestEngine.start("127.0.0.1", 20);
            // 600 ms of sending gives the run time to send more than ten packets before it is
            // checked.
            Thread.sleep(600);
            // Stopping the sender first and waiting 100 ms lets the last acknowledgements arrive,
            // so every packet sent can be matched and sentCount equals ackCount.
            SpeedTestEngine.senderThread.interrupt();
            Thread.sleep(100);
            ValueTriple loss = SpeedTestEngine.collectResult();
            SpeedTestEngine.stop();
            assertTrue(SpeedTestEngine.sentCount > 10);
            assertEquals(SpeedTestEngine.sentCount, SpeedTestEngine.ackCount);
            assertEquals(0.0d, (Double) loss.first, 0.0d);
            assertEquals(0.0d, (Double) loss.second, 0.0d);
            assertEquals(0.0d, (Double) loss.third, 0.0d);
        } finally {
            server.stop();
        }
    }

    @Test
    public void countsEveryPacketLostWhenNoPeerAnswers() throws Exception {
        // The local server listens on 127.0.0.1 only, so nothing answers on this loopback address.
        SpeedTestEngine.start("127.0.0.2", 20);
        Thread.sleep(200);
        ValueTriple loss = SpeedTestEngine.collectResult();
        SpeedTestEngine.stop();
        assertTrue(SpeedTestEngine.sentCount > 0);
        // With no acknowledgement at all the first and third loss values come back null instead of
        // a number.
        assertNull(loss.first);
        assertNull(loss.third);
    }
}
