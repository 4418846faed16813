/*
 * One listener class serves three buttons on the ping screen, told apart by action. Starting a
 * ping resets the screen's counters, locks the input and posts an ongoing notification. It then
 * schedules a PingTimerTask on a new Timer that runs at once and every 1000 ms after that, and the
 * activity keeps both the task and the timer. Clearing the output is refused while pinging, and
 * going back stops a running ping before finishing the screen.
 */
package app.listeners;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.lormeren.pinger.R;
import com.lormeren.pinger.activity.PingActivity;

import java.util.Timer;
import java.util.regex.Pattern;

/**
 * The ping screen's buttons: 0 clears the output, 1 starts pinging the host in the input field once
 * a second (or stops it), any other value goes back.
 */
public final class PingButtonListener implements View.OnClickListener {
    public final PingActivity activity;
    public final int action;

    public PingButtonListener(PingActivity activity, int action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public final void onClick(View view) {
        PingActivity activity = this.activity;
        switch (action) {
            case 0:
                // Clearing is refused while pinging; the user gets a toast instead.
                if (activity.isPinging()) {
                    Toast.makeText(activity, "Please stop the ping first", Toast.LENGTH_SHORT).show();
                } else {
                    activity.binding.scrollView.setVisibility(View.GONE);
                    activity.binding.outputText.setText("");
                }
                return;
            case 1:
                // The same button toggles: while pinging it stops the ping, and the input is not
                // checked again.
                if (activity.isPinging()) {
                    activity.stopPing();
                    return;
                }
                String host = String.valueOf(activity.binding.inputField.getText()).trim();
                if (host.isEmpty()) {
                    activity.binding.inputField.setError("This field cannot be empty.");
                } else if (!Pattern.matches("^(?:\\d{1,3}\\.){3}\\d{1,3}$", host)
                        && !Pattern.matches("^([a-zA-Z0-9]+(-[a-zA-Z0-9]+)*\\.)+[a-zA-Z]{2,}$", host)) {
                    activity.binding.inputField.setError("Invalid hostname or IP address.");
                } else {
                    startPing(activity, host);
                }
                return;
            default:
                // Going back stops a running ping before the screen is finished.
                if (activity.isPinging()) {
                    activity.stopPing();
                }
                activity.finish();
                return;
        }
    }

    private static void startPing(PingActivity activity, String host) {
        // The reset gives each session a fresh sent count and round-trip list; isTimedOut is
        // cleared so an earlier unreachable host does not end the new run.
        activity.setPinging(true);
        activity.isTimedOut = false;
        activity.setSentCount(0);
        activity.getRoundTripTimes().clear();
        activity.binding.inputField.setEnabled(false);
        activity.binding.scrollView.setVisibility(View.VISIBLE);
        activity.binding.outputText.append("Pinging " + host + ":\n");
        activity.binding.actionButton.setText("Stop Ping");
        showNotification(activity, host);
        PingTimerTask task = new PingTimerTask(activity, host);
        Timer timer = new Timer();
        // The task and timer are stored on the activity before schedule, because the first run
        // fires at once with delay 0.
        activity.setPingTask(task);
        activity.setPingTimer(timer);
        timer.schedule(task, 0L, 1000L);
    }

    /** Notification 1, which stopPing cancels, tells that a ping runs. */
    private static void showNotification(PingActivity activity, String host) {
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist only from API 26; creating the same channel id again does no
        // harm, so each start can call this.
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel("ping", "Ping", NotificationManager.IMPORTANCE_LOW));
        }
        manager.notify(1, new NotificationCompat.Builder(activity, "ping")
                .setSmallIcon(R.drawable.tutorial_ping)
                .setContentTitle("Pinging " + host)
                .setOngoing(true)
                .build());
    }
}
