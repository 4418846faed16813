/*
 * Tests behaviour around Main that is kept in SharedPreferences: the NightMode theme flag and the
 * tutorial's seen flag in app_prefs, and the rating dialog's launch count and first-launch time in
 * awesome_app_rate. Each test seeds the preferences, launches activities with Robolectric, and
 * idles the main looper so posted work runs. It then reads back the preferences, views, started
 * intents or the dialog fragment.
 */
package com.lormeren.pinger.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.DialogFragment;

import com.lormeren.pinger.R;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * Opens the named preference file of the test application with mode 0, the private mode.
     */
    private static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, 0);
    }

    /**
     * Idling after setup runs work posted during start, such as fragment transactions, before the
     * caller looks for the dialog.
     */
    private static MainActivity launchMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /**
     * Settings' theme label and Main's theme button flip the one stored NightMode and the app's night mode;
     * Splash applies it at the next start. (The looper is not idled after a flip: the activities that other
     * tests left behind would be recreated.)
     */
    @Test
    public void themeToggleFlipsTheStoredModeOnMainAndSettingsAndSplashAppliesIt() {
        MainActivity main = launchMain();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // With NightMode unset, the label names the mode a click switches to, Dark Mode.
        assertEquals("Dark Mode", settings.binding.lbSetTheme.getText().toString());

        settings.binding.lbSetTheme.performClick();
        assertEquals("Light Mode", settings.binding.lbSetTheme.getText().toString());
        assertTrue(prefs("app_prefs").getBoolean("NightMode", false));
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());

        main.binding.ibTheme.performClick();
        assertFalse(prefs("app_prefs").getBoolean("NightMode", true));
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());
        // Main's icon also shows the mode a tap switches to: ic_dark_mode while the theme is
        // light, then ic_light_mode after the next tap turns NightMode back on.
        assertEquals(R.drawable.ic_dark_mode, shadowOf(main.binding.ibTheme.getDrawable()).getCreatedFromResId());
        main.binding.ibTheme.performClick();
        assertEquals(R.drawable.ic_light_mode, shadowOf(main.binding.ibTheme.getDrawable()).getCreatedFromResId());

        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM); // a new process
        // create alone is enough, because Splash applies the stored NightMode, true after the last
        // tap, in its create.
        Robolectric.buildActivity(SplashActivity.class).create();
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        // The default night mode is held statically, so it is reset for later tests in the same
        // process.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
    }

    /** On first start the tutorial's Next walks its four pages, then opens Main and records the tutorial as seen. */
    @Test
    public void tutorialNextWalksTheFourPagesThenOpensMain() {
        HowToUseActivity tutorial = Robolectric.buildActivity(HowToUseActivity.class).setup().get();
        assertEquals(4, tutorial.binding.vpHtu.getAdapter().getItemCount());
        // Three Next clicks move the pager to pages 1, 2 and 3 without starting anything; the
        // fourth click, on the last page, opens Main, finishes the tutorial and sets
        // hasOpenedBefore.
        for (int page = 1; page < 4; page++) {
            tutorial.binding.ibNext.performClick();
            assertEquals(page, tutorial.binding.vpHtu.getCurrentItem());
        }
        assertNull(shadowOf(tutorial).getNextStartedActivity());

        tutorial.binding.ibNext.performClick();
        Intent next = shadowOf(tutorial).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(tutorial.isFinishing());
        assertTrue(prefs("app_prefs").getBoolean("hasOpenedBefore", false));
    }

    /**
     * Stores the launch count and a first-launch time daysAgo whole days back; for example,
     * daysAgo 3 stores now minus 259,200,000 ms.
     */
    private static void setRatingState(int launchesBefore, long daysAgo) {
        prefs("awesome_app_rate").edit().putInt("launch_times", launchesBefore)
                .putLong("timestamp", System.currentTimeMillis() - TimeUnit.DAYS.toMillis(daysAgo)).commit();
    }

    private static AlertDialog ratingDialog(MainActivity main) {
        DialogFragment fragment = (DialogFragment) main.t().findFragmentByTag("AwesomeAppRatingDialog");
        // Returns null when no fragment with that tag was added, and otherwise the fragment's
        // dialog as an AlertDialog.
        return fragment == null ? null : (AlertDialog) fragment.getDialog();
    }

    /** The rating dialog shows on the fifth launch three days after the first, not before. */
    @Test
    public void ratingDialogShowsOnceLaunchCountAndDaysAreMet() {
        // launchMain adds one launch, so 3 stored launches make this the fourth launch, too early
        // even after three days; 4 stored launches with two days fails the day rule, and 4 with
        // three days meets both rules.
        setRatingState(3, 3);
        assertNull(ratingDialog(launchMain()));
        setRatingState(4, 2);
        assertNull(ratingDialog(launchMain()));

        setRatingState(4, 3);
        AlertDialog dialog = ratingDialog(launchMain());
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
    }

    /** "Later" waits fourteen days and five launches more; "never" keeps it hidden for good. */
    @Test
    public void ratingDialogsLaterAndNeverButtons() {
        setRatingState(4, 3);
        // The neutral button stores dialog_show_later; with the same four launches, 13 days back
        // is then still too early, and 14 days shows the dialog again.
        ratingDialog(launchMain()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(prefs("awesome_app_rate").getBoolean("dialog_show_later", false));
        setRatingState(4, 13);
        assertNull(ratingDialog(launchMain()));
        setRatingState(4, 14);
        // After the negative button, even 40 launches and 400 days bring no dialog.
        ratingDialog(launchMain()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        setRatingState(40, 400);
        assertNull(ratingDialog(launchMain()));
    }
}
