/*
 * Handles clicks on the IP-info screen. Action 0 closes the screen. Any other action starts a
 * background fetch whose result goes to an IpInfoCallback of kind 3 for the same activity.
 */
package listeners;

import android.view.View;

import com.lormeren.pinger.activity.IpInfoActivity;

import probeapi.IpInfoFetcher;

/**
 * The IP-info screen's buttons: 0 goes back, any other value fetches the information again.
 */
public final class IpInfoClickListener implements View.OnClickListener {
    public final IpInfoActivity activity;
    public final int action;

    public IpInfoClickListener(IpInfoActivity activity, int action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0:
                activity.finish();
                return;
            default:
                // The thread helper's arguments are start=true and isDaemon=false, with default
                // class loader, name and priority (-1). The fetch therefore runs at once off the
                // UI thread.
                kotlin.concurrent.ThreadsKt.thread(true, false, null, null, -1, new IpInfoFetcher(6, new IpInfoCallback(3, activity)));
                return;
        }
    }
}
