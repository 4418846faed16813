/*
 * Takes the result of an interstitial request and stores it on the InterstitialAdHelper, whose
 * openScreen shows the ad once and clears it. A failure clears the slot, so the next openScreen
 * starts the screen with no ad.
 */
package ads;

import android.util.Log;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

/**
 * Interstitial load callback; kind 2 hands the loaded ad to the main screen's helper.
 */
public final class InterstitialLoadCallback extends InterstitialAdLoadCallback {
    public final int kind;
    public final InterstitialAdHelper helper;

    public InterstitialLoadCallback(int kind, InterstitialAdHelper helper) {
        this.kind = kind;
        this.helper = helper;
    }

    @Override
    public final void onAdLoaded(InterstitialAd ad) {
        // Replaces any earlier ad that was not yet shown.
        helper.interstitialAd = ad;
    }

    @Override
    public final void onAdFailedToLoad(LoadAdError error) {
        helper.interstitialAd = null;
        Log.d("InterstitialAd", "not loaded: " + error.getMessage());
    }
}
