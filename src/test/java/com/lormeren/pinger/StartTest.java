/*
 * Walks the app's start path in Robolectric. The splash shows its button after two seconds of
 * looper time, the first start goes through the tutorial to Main, and a later start goes straight
 * to Main. Each Main tile starts its own screen, which is then built from the started intent and
 * must contain the ads status view.
 */
package com.lormeren.pinger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import com.lormeren.pinger.activity.HowToUseActivity;
import com.lormeren.pinger.activity.IpInfoActivity;
import com.lormeren.pinger.activity.MainActivity;
import com.lormeren.pinger.activity.PingActivity;
import com.lormeren.pinger.activity.SettingsActivity;
import com.lormeren.pinger.activity.SpeedTestActivity;
import com.lormeren.pinger.activity.SplashActivity;
import com.lormeren.pinger.activity.TracerouteActivity;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Runs what the activity posted to the main looper, then takes the next intent it started from
     * the shadow; each call consumes one intent and returns null if none was started.
     */
    private static Intent next(Activity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void splashShowsItsButtonAfterTwoSecondsAndEachMainTileOpensItsScreen() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(View.GONE, splash.binding.actionButton.getVisibility());
        // idleFor moves the looper clock forward two seconds and runs everything that falls due,
        // and that is what makes the button visible.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.VISIBLE, splash.binding.actionButton.getVisibility());

        // First start: the tutorial; leaving it records that, so the next start opens Main.
        splash.binding.actionButton.performClick();
        Intent tutorial = next(splash);
        assertEquals(HowToUseActivity.class.getName(), tutorial.getComponent().getClassName());
        HowToUseActivity howToUse = Robolectric.buildActivity(HowToUseActivity.class, tutorial).setup().get();
        howToUse.binding.ibExit.performClick();
        assertEquals(MainActivity.class.getName(), next(howToUse).getComponent().getClassName());
        // A fresh splash reads the flag stored when the tutorial was exited, so the same button
        // now leads to Main.
        SplashActivity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        again.binding.actionButton.performClick();
        assertEquals(MainActivity.class.getName(), next(again).getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View[] tiles = {main.binding.llSettings, main.binding.llTraceroute, main.binding.llSpeedTest,
                main.binding.llPing, main.binding.llIpInfo, main.binding.btnHowToUse};
        Class<?>[] screens = {SettingsActivity.class, TracerouteActivity.class, SpeedTestActivity.class,
                PingActivity.class, IpInfoActivity.class, HowToUseActivity.class};
        // Tiles and screens are matched by index, so tile i must start screens[i]; the screen is
        // then built from that same intent, so it gets any extras Main put in.
        for (int i = 0; i < tiles.length; i++) {
            tiles[i].performClick();
            Intent intent = next(main);
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
            @SuppressWarnings("unchecked")
            Activity screen = Robolectric.buildActivity((Class<? extends Activity>) screens[i], intent).setup().get();
            assertNotNull(screen.findViewById(R.id.ads_tv_status));
        }
    }
}
