/*
 * Moves on from the splash screen: a true openMain opens the main screen, false opens the
 * how-to-use screen, and the splash screen is finished in both cases.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import com.lormeren.pinger.activity.HowToUseActivity;
import com.lormeren.pinger.activity.MainActivity;
import com.lormeren.pinger.activity.SplashActivity;

public final class SplashClickListener implements View.OnClickListener {
    public final boolean openMain;
    public final SplashActivity activity;

    public SplashClickListener(boolean openMain, SplashActivity activity) {
        this.openMain = openMain;
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        SplashActivity splashActivity = activity;
        if (openMain) {
            splashActivity.startActivity(new Intent(splashActivity, (Class<?>) MainActivity.class));
        } else {
            splashActivity.startActivity(new Intent(splashActivity, (Class<?>) HowToUseActivity.class));
        }
        // Finishing after starting the next screen takes the splash screen out of the back stack,
        // so Back does not return to it.
        splashActivity.finish();
    }
}
