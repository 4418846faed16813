/*
 * Maps each main-screen button's numeric action to its effect. Action 0 flips the stored
 * night-mode flag and updates the theme icon; every other action opens a screen through the
 * activity's ads helper. toggleNightMode is public and static and is also called by the settings
 * screen, so both screens read and write the same "NightMode" preference.
 */
package listeners;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import com.lormeren.pinger.activity.HowToUseActivity;
import com.lormeren.pinger.activity.IpInfoActivity;
import com.lormeren.pinger.activity.MainActivity;
import com.lormeren.pinger.activity.PingActivity;
import com.lormeren.pinger.activity.SettingsActivity;
import com.lormeren.pinger.activity.SpeedTestActivity;
import com.lormeren.pinger.activity.TracerouteActivity;

import app.pinger.actionmode.NightMode;

/**
 * The main screen's buttons: 0 toggles the theme, 1 to 6 open Settings, Traceroute, Speed Test,
 * How to use, Ping and IP Info.
 */
public final class MainClickListener implements View.OnClickListener {
    public final MainActivity activity;
    public final int action;

    public MainClickListener(MainActivity activity, int action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public final void onClick(View view) {
        MainActivity activity = this.activity;
        Class<?> screen;
        switch (action) {
            case 0:
                // The icon is set from the flag that toggleNightMode returns. Returning here means
                // a theme toggle opens no screen.
                activity.updateThemeIcon(toggleNightMode(activity.sharedPreferences, activity.editor));
                return;
            case 1:
                screen = SettingsActivity.class;
                break;
            case 2:
                screen = TracerouteActivity.class;
                break;
            case 3:
                screen = SpeedTestActivity.class;
                break;
            case 4:
                screen = HowToUseActivity.class;
                break;
            case 5:
                screen = PingActivity.class;
                break;
            // Any action other than 0 to 5, including negative values, opens the IP-info screen.
            default:
                screen = IpInfoActivity.class;
                break;
        }
        // Every screen-opening action goes through adsHelper.openScreen rather than calling
        // startActivity directly.
        activity.adsHelper.openScreen(new Intent(activity, screen));
    }

    /** Flips the stored NightMode flag and applies it (2 night, 1 day); the new flag. */
    public static boolean toggleNightMode(SharedPreferences prefs, SharedPreferences.Editor editor) {
        // A missing key reads as false, so the first toggle on a fresh install stores true and
        // selects mode 2.
        boolean nightMode = !prefs.getBoolean("NightMode", false);
        editor.putBoolean("NightMode", nightMode);
        // apply() persists in the background; the caller gets the new value from the local
        // variable.
        editor.apply();
        NightMode.setDefaultNightMode(nightMode ? 2 : 1);
        return nightMode;
    }
}
