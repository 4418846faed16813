/*
 * Robolectric tests that drive the ping screen through its views. Typing a host and clicking the
 * action button starts a run, and a second click stops it and appends statistics; the host check
 * rejects empty or malformed input. The loopback and unreachable-host tests use the real system
 * ping and timer, so they poll through waitFor, which idles the main looper so that the posted
 * updates reach the output view. The statistics test skips the network: it fills the activity's
 * counters by hand and then calls stopPing. waitFor is package-visible so that the traceroute
 * tests can reuse it.
 */
package com.lormeren.pinger.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PingActivityTest {

    /**
     * Each call builds a fresh activity through create, start and resume, so no state carries over
     * between tests. If the host passes the check, the returned activity is already pinging.
     */
    private static PingActivity typeAndStart(String host) {
        PingActivity activity = Robolectric.buildActivity(PingActivity.class).setup().get();
        activity.binding.inputField.setText(host);
        activity.binding.actionButton.performClick();
        return activity;
    }

    /** The timer and the system ping run in real time: wait for them, running what they post, until the output holds the pattern. */
    static String waitFor(TextView output, String pattern, long millis) throws InterruptedException {
        // Polls every 100 ms until the deadline. On timeout it returns whatever text is there
        // without failing, so callers must assert on the returned text.
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; Thread.sleep(100)) {
            // Robolectric's main looper does not run posted work by itself. Idling it here runs
            // the updates the ping work has posted; without this the text view would never change.
            shadowOf(Looper.getMainLooper()).idle();
            if (Pattern.compile(pattern).matcher(output.getText()).find()) break;
        }
        return output.getText().toString();
    }

    @Test
    public void pingingLoopbackShowsEachReplyAndStopPrintsTheirStatistics() throws Exception {
        PingActivity activity = typeAndStart("127.0.0.1");
        NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // Right after the click the button label has switched, the input is locked and a
        // notification with id 1 is showing.
        assertEquals("Stop Ping", activity.binding.actionButton.getText().toString());
        assertFalse(activity.binding.inputField.isEnabled());
        assertNotNull(shadowOf(notifications).getNotification(1));
        // Stopped right after the third reply, a second before the next tick.
        waitFor(activity.binding.outputText, "(Reply from .*\n){3}", 5000);
        activity.binding.actionButton.performClick();

        String output = activity.binding.outputText.getText().toString();
        List<Double> times = new ArrayList<>();
        // Collects the time of every reply line so that the statistics line can be rebuilt from
        // them below.
        Matcher reply = Pattern.compile("Reply from 127\\.0\\.0\\.1: time=([0-9.]+) ms TTL=\\d+").matcher(output);
        while (reply.find()) times.add(Double.parseDouble(reply.group(1)));
        assertEquals(output, 3, times.size());
        double sum = 0;
        for (double time : times) sum += time;
        // Each of the three requests got a reply, so Received equals Sent and the loss is 0%.
        assertTrue(output, output.contains("Sent = " + times.size() + ", Received = " + times.size() + ", Lost = 0 (0% loss)"));
        // Minimum and maximum print as Java doubles, while the average is truncated to an int. For
        // example, times 0.05, 0.06 and 0.07 have a mean of 0.06 and print as Average = 0 ms.
        assertTrue(output, output.contains("Minimum = " + Collections.min(times) + " ms, Maximum = "
                + Collections.max(times) + " ms, Average = " + (int) (sum / times.size()) + " ms"));
        assertEquals("Start Ping", activity.binding.actionButton.getText().toString());
        assertTrue(activity.binding.inputField.isEnabled());
        // Stopping the run also removes the notification it posted.
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());

        // The image view clears the output and hides the scroll view, and the icon button finishes
        // the screen.
        activity.binding.imageView.performClick();
        assertEquals("", activity.binding.outputText.getText().toString());
        assertEquals(View.GONE, activity.binding.scrollView.getVisibility());
        activity.binding.iconButton.performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void statisticsCountTheRepliesThatCameBackAndResetForTheNextRun() {
        PingActivity activity = Robolectric.buildActivity(PingActivity.class).setup().get();
        activity.binding.inputField.setText("example.com");
        // Four sent and three times recorded means one lost: 1 of 4 is 25%. Min is 10.0 and max is
        // 20.5. The mean 45.5 / 3 = 15.17 is truncated to 15.
        activity.setSentCount(4);
        activity.getRoundTripTimes().add(10.0);
        activity.getRoundTripTimes().add(15.0);
        activity.getRoundTripTimes().add(20.5);
        activity.stopPing();
        String output = activity.binding.outputText.getText().toString();
        assertTrue(output, output.contains("Ping statistics for example.com: Packets: Sent = 4, Received = 3, Lost = 1 (25% loss), "
                + "Approximate round trip times in milli-seconds: Minimum = 10.0 ms, Maximum = 20.5 ms, Average = 15 ms"));
        // stopPing resets both counters, so the next run's statistics start from zero.
        assertEquals(0, activity.getSentCount());
        assertTrue(activity.getRoundTripTimes().isEmpty());
    }

    @Test
    public void theHostCheckRefusesAnEmptyOrMalformedHost() {
        // A host of spaces only counts as empty, so the check is made on trimmed text.
        PingActivity activity = typeAndStart("  ");
        assertEquals("This field cannot be empty.", activity.binding.inputField.getError().toString());
        // The same activity is reused: new text and a second click replace the earlier error
        // message.
        activity.binding.inputField.setText("bad..host");
        activity.binding.actionButton.performClick();
        assertEquals("Invalid hostname or IP address.", activity.binding.inputField.getError().toString());
        // Neither rejected host starts a run or writes any output.
        assertFalse(activity.isPinging());
        assertEquals("", activity.binding.outputText.getText().toString());
    }

    @Test
    public void aHostThatPingCannotReachEndsTheRunWithNoReplies() throws Exception {
        // A name under the reserved .invalid domain never resolves, so the ping fails on its first
        // request.
        PingActivity activity = typeAndStart("nohost.invalid");
        String output = waitFor(activity.binding.outputText, "Ping statistics", 5000);
        assertTrue(output, output.contains("Ping request could not reach host nohost.invalid.\n"));
        // One request counts as sent and lost. With no round-trip times, the output stops after
        // the packets part, leaving its trailing comma and space.
        assertTrue(output, output.endsWith("Packets: Sent = 1, Received = 0, Lost = 1 (100% loss), "));
        assertFalse(activity.isPinging());
        assertEquals("Start Ping", activity.binding.actionButton.getText().toString());
    }
}
