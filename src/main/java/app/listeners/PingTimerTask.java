package app.listeners;

import com.lormeren.pinger.activity.PingActivity;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.model2.TaskRunnable;

/**
 * One tick of the ping screen's timer: sends one echo request with the system ping and reports
 * the reply line to the screen. A host that ping can't reach at all (its exit code 2, such as an
 * unknown name) times the session out, and the screen then stops pinging.
 */
public final class PingTimerTask extends TimerTask {
    public static final Pattern REPLY = Pattern.compile("from ([^ :]+).*ttl=(\\d+).*time=([0-9.]+) ms");

    public final PingActivity activity;
    public final String host;

    public PingTimerTask(PingActivity activity, String host) {
        this.activity = activity;
        this.host = host;
    }

    @Override
    public final void run() {
        PingActivity activity = this.activity;
        activity.setSentCount(activity.getSentCount() + 1);
        String line;
        try {
            Process process = new ProcessBuilder("ping", "-c", "1", "-W", "1", host).redirectErrorStream(true).start();
            StringBuilder output = new StringBuilder();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                String outputLine;
                while ((outputLine = reader.readLine()) != null) {
                    output.append(outputLine).append('\n');
                }
            }
            int exitCode = process.waitFor();
            Matcher reply = REPLY.matcher(output);
            if (reply.find()) {
                double time = Double.parseDouble(reply.group(3));
                activity.getRoundTripTimes().add(time);
                line = "Reply from " + reply.group(1) + ": time=" + reply.group(3) + " ms TTL=" + reply.group(2);
            } else if (exitCode == 2) {
                activity.isTimedOut = true;
                line = "Ping request could not reach host " + host + ".";
            } else {
                line = "Request timed out.";
            }
        } catch (Exception e) {
            activity.isTimedOut = true;
            line = "Ping failed: " + e.getMessage();
        }
        activity.runOnUiThread(new TaskRunnable(this, 6, line));
    }
}
