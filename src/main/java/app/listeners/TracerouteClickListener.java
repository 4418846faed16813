/*
 * Handles the traceroute screen's buttons by action: 0 hides the result panel, 1 checks the typed
 * host and starts a trace on a new thread, and any other value closes the screen. The activity's
 * isTracing flag blocks both the clear and the start actions while a trace runs. A shared Tracer,
 * created on first use, adds its own busy flag and a network check before a trace thread is
 * started.
 */
package app.listeners;

import android.net.NetworkInfo;
import android.view.View;
import android.widget.Toast;

import com.lormeren.pinger.activity.TracerouteActivity;

import handlers.TraceCallback;
import runners.TraceRunnable;
import app.tasks.TaskRunner;
import tracing.TraceOutput;
import tracing.Tracer;

import java.util.regex.Pattern;

public final class TracerouteClickListener implements View.OnClickListener {
    public final int action;
    public final TracerouteActivity activity;

    public TracerouteClickListener(TracerouteActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        TracerouteActivity activity = this.activity;
        switch (action) {
            case 0:
                {
                    if (activity.isTracing) {
                        // A duration of 0 is the short toast length; the result panel is left as
                        // it is while a trace runs.
                        Toast.makeText(activity, "Please wait until the traceroute is finished", 0).show();
                    } else {
                        // Hides the result panel.
                        activity.binding.scrollView.setVisibility(View.GONE);
                        activity.binding.footerView.setText("");
                    }
                    return;
                }
            case 1:
                {
                    if (!activity.isTracing) {
                        CharSequence text = activity.binding.hostInput.getText();
                        if (text != null && text.length() != 0) {
                            String host = String.valueOf(activity.binding.hostInput.getText());
                            if (!Pattern.matches("^(?:\\d{1,3}\\.){3}\\d{1,3}$", host)
                                    && !Pattern.matches("^([a-zA-Z0-9]+(-[a-zA-Z0-9]+)*\\.)+[a-zA-Z]{2,}$", host)) {
                                activity.binding.hostInput.setError("Invalid hostname or IP address.");
                            } else {
                                if (Tracer.instance == null) {
                                    Tracer.instance = new Tracer(activity);
                                }
                                // The input and button are disabled and isTracing is set before
                                // the start checks below, so further taps are ignored from here
                                // on.
                                activity.binding.hostInput.setEnabled(false);
                                activity.binding.actionButton.setEnabled(false);
                                activity.binding.footerView.setText("");
                                activity.binding.scrollView.setVisibility(View.VISIBLE);
                                activity.isTracing = true;
                                activity.binding.actionButton.setText("Running Traceroute...");
                                String header = "Tracing route to " + host + "\n\n";
                                activity.binding.footerView.append(header);
                                TraceOutput output = new TraceOutput(3, (byte) 0);
                                TraceCallback callback = new TraceCallback(activity, 13, output);
                                Tracer tracer = Tracer.instance;
                                // Start only when no trace is running and a network is connected.
                                if (!tracer.busy) {
                                    NetworkInfo activeNetworkInfo = tracer.connectivityManager.getActiveNetworkInfo();
                                    if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
                                        // busy is set and the old hops are cleared on this thread
                                        // before the trace thread starts, so another start request
                                        // finds the tracer taken.
                                        tracer.busy = true;
                                        tracer.hops.clear();
                                        new Thread(new TraceRunnable(tracer, host, callback, 2)).start();
                                        return;
                                    }
                                }
                                // When the tracer is busy or no network is connected, no thread
                                // starts and this task is posted instead; the disabled controls
                                // and isTracing set above are not reset in this method.
                                activity.runOnUiThread(new TaskRunner(17, activity));
                            }
                        } else {
                            activity.binding.hostInput.setError("This field cannot be empty.");
                        }
                    }
                    return;
                }
            default:
                activity.finish();
                return;
        }
    }
}
