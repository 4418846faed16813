/*
 * Handles the two buttons of the speed test result screen: an action of 0 closes the screen, and
 * any other value opens a new speed test screen.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import com.lormeren.pinger.activity.SpeedTestActivity;
import com.lormeren.pinger.activity.SpeedTestResultActivity;

public final class SpeedTestResultClickListener implements View.OnClickListener {
    public final int action;
    public final SpeedTestResultActivity activity;

    public SpeedTestResultClickListener(SpeedTestResultActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        SpeedTestResultActivity activity = this.activity;
        switch (action) {
            case 0:
                activity.finish();
                return;
            default:
                // The result screen is not finished here, so it stays in the back stack behind the
                // new test screen.
                activity.startActivity(new Intent(activity, SpeedTestActivity.class));
                return;
        }
    }
}
