package E4;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.ads.interstitial.InterstitialAd;

/**
 * The main screen's interstitial helper: keeps the ad that loaded and counts the screens opened, so
 * a new ad is asked for on every second start of the main screen.
 */
public final class f_2 {
    /** Screens opened from the main screen; MainActivity.onStart loads an ad while it is even. */
    public static int z;
    public final int kind;
    public final Object x_3;
    public InterstitialAd interstitialAd;

    public f_2(Activity activity, int kind) {
        this.x_3 = activity;
        this.kind = kind;
    }

    /** Shows the loaded ad, if any (once), then opens the screen. */
    public final void openScreen(Intent intent) {
        Activity activity = (Activity) x_3;
        z++;
        InterstitialAd ad = interstitialAd;
        if (ad != null) {
            interstitialAd = null;
            ad.show(activity);
        }
        activity.startActivity(intent);
    }
}
