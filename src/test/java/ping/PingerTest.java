/*
 * Runs Pinger.ping against the loopback address and against an empty host, and checks the parsed
 * PingResult: sample count, packet loss, and that min and max bound the replies.
 */
package ping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.log.PingResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PingerTest {
    @Test
    public void readsEveryReplyAndTheSummary() {
        // Loopback is expected to answer all three requests, so three samples and no loss.
        PingResult result = Pinger.ping(3, 5, "127.0.0.1");
        assertEquals(3, result.samples.size());
        assertEquals(0, result.getPacketLoss());
        // Samples are stored as Float; the first reply must lie between min and max, and min may
        // not be negative.
        float first = (Float) result.samples.get(0);
        assertTrue(result.min >= 0.0f && result.min <= first && first <= result.max);
    }

    @Test
    public void aFailedPingGivesNoSamples() {
        // An empty host makes the ping fail, so no samples are read and min keeps -1.
        PingResult result = Pinger.ping(1, 1, "");
        assertTrue(result.samples.isEmpty());
        assertEquals(-1.0f, result.min, 0.0f);
    }
}
