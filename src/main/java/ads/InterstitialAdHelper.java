package ads;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.ads.interstitial.InterstitialAd;

/**
 * The main screen's interstitial helper: keeps the ad that loaded and counts the screens opened, so
 * a new ad is asked for on every second start of the main screen.
 */
public final class InterstitialAdHelper {
    /** Screens opened from the main screen; MainActivity.onStart loads an ad while it is even. */
    public static int screensOpened;
    public final int kind;
    public final Activity activity;
    public InterstitialAd interstitialAd;

    public InterstitialAdHelper(Activity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    /** Shows the loaded ad, if any (once), then opens the screen. */
    public final void openScreen(Intent intent) {
        screensOpened++;
        InterstitialAd ad = interstitialAd;
        if (ad != null) {
            interstitialAd = null;
            ad.show(activity);
        }
        activity.startActivity(intent);
    }
}
