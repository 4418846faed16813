package ads;

import android.view.View;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;
import com.unity3d.services.banners.BannerErrorInfo;
import com.unity3d.services.banners.BannerView;

/**
 * Hears how a screen's ad request ended (kind 0 the native ad, 1 the banner): an ad shows its
 * view, a failure hides it, and the status line tells which.
 */
public final class AdLoadListener extends AdListener implements NativeAd.OnNativeAdLoadedListener, BannerView.IListener {
    public final int kind;
    public final TextView status;
    public final View adView;

    public AdLoadListener(int kind, TextView status, View adView) {
        this.kind = kind;
        this.status = status;
        this.adView = adView;
    }

    @Override
    public final void onNativeAdLoaded(NativeAd ad) {
        adView.setVisibility(View.VISIBLE);
        status.setText("Ad loaded");
    }

    @Override
    public final void onAdFailedToLoad(LoadAdError error) {
        adView.setVisibility(View.GONE);
        status.setText(error.getMessage());
    }

    @Override
    public final void onBannerLoaded(BannerView banner) {
        adView.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onBannerFailedToLoad(BannerView banner, BannerErrorInfo error) {
        adView.setVisibility(View.GONE);
    }
}
