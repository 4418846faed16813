/*
 * Robolectric tests of the traceroute screen. Each test clears the static Tracer instance and
 * builds a fresh activity, then types a host and clicks the action button. trace waits up to 10 s,
 * through PingActivityTest.waitFor, for the footer's closing "Traceroute " line. The tests cover a
 * loopback trace run twice in a row, the host check's rejections, and failure from an unknown host
 * or from no active network.
 */
package com.lormeren.pinger.activity;

import static com.lormeren.pinger.activity.PingActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import tracing.Tracer;

@RunWith(RobolectricTestRunner.class)
public class TracerouteActivityTest {
    private TracerouteActivity activity;

    @Before
    public void openTheScreen() {
        Tracer.instance = null; // one tracer a process; each test's application is a new one
        activity = Robolectric.buildActivity(TracerouteActivity.class).setup().get();
    }

    private String trace(String host) throws InterruptedException {
        activity.binding.hostInput.setText(host);
        activity.binding.actionButton.performClick();
        // "Traceroute " begins both the completed and the failed closing lines, so one wait serves
        // success and failure alike.
        return waitFor(activity.binding.footerView, "Traceroute ", 10000);
    }

    @Test
    public void tracingLoopbackFindsItAtTheFirstHopAndASecondTraceRunsRightAfter() throws Exception {
        // The second pass checks that the tracer takes a new trace right after the first one
        // completes.
        for (int run = 0; run < 2; run++) {
            String output = trace("127.0.0.1");
            // (?s) lets the pattern span newlines. The optional group allows a host name before
            // the address in parentheses. Loopback must be reached at hop 1, with one time in ms.
            assertTrue(output, output.matches("(?s)Tracing route to 127\\.0\\.0\\.1\n\n 1  (\\S+ \\()?127\\.0\\.0\\.1\\)?  [0-9.]+ ms\n"
                    + "\nTraceroute completed\\. Total hops: 1\n"));
            assertEquals("Start Traceroute", activity.binding.actionButton.getText().toString());
            assertTrue(activity.binding.actionButton.isEnabled() && activity.binding.hostInput.isEnabled());
        }
        activity.binding.imageView.performClick();
        assertEquals("", activity.binding.footerView.getText().toString());
        activity.binding.iconButton.performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theHostCheckRefusesAnEmptyHostAndANameWithoutADot() throws Exception {
        activity.binding.actionButton.performClick();
        assertEquals("This field cannot be empty.", activity.binding.hostInput.getError().toString());
        // "localhost" has no dot, so the check refuses it even though the name resolves.
        activity.binding.hostInput.setText("localhost");
        activity.binding.actionButton.performClick();
        assertEquals("Invalid hostname or IP address.", activity.binding.hostInput.getError().toString());
        assertFalse(activity.isTracing);
        assertEquals("", activity.binding.footerView.getText().toString());
    }

    @Test
    public void anUnknownHostOrNoNetworkEndsInTraceFailedAndFreesTheTracer() throws Exception {
        assertTrue(trace("nohost.invalid"), activity.binding.footerView.getText().toString().endsWith("\nTraceroute failed\n"));
        assertFalse(Tracer.instance.busy || activity.isTracing);
        assertEquals("Start Traceroute", activity.binding.actionButton.getText().toString());

        // With no active network info, the start fails without any tracing, so one idle is enough
        // instead of a timed wait.
        shadowOf(Tracer.instance.connectivityManager).setActiveNetworkInfo(null);
        activity.binding.hostInput.setText("127.0.0.1");
        activity.binding.actionButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.binding.footerView.getText().toString().endsWith("\nTraceroute failed\n"));
        // After the failure the button is enabled again for another try.
        assertTrue(activity.binding.actionButton.isEnabled());
    }
}
