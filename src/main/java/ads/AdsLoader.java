package ads;

import android.app.Activity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.unity3d.services.banners.BannerView;
import com.unity3d.services.banners.UnityBannerSize;

/**
 * Fills a screen's ad area: asks for a native ad for the template and a banner for the banner
 * container, both under the screen's ad id, and shows in the status line what came back.
 */
public final class AdsLoader {

    public static void loadAds(Activity activity, TextView status, TemplateView nativeAdView, RelativeLayout bannerContainer, String adId) {
        status.setText("Loading ads...");
        AdLoadListener nativeAdListener = new AdLoadListener(0, status, nativeAdView);
        new AdLoader.Builder(activity, adId)
                .forNativeAd(nativeAdListener)
                .withAdListener(nativeAdListener)
                .build()
                .loadAd(new AdRequest.Builder().build());
        BannerView bannerView = new BannerView(activity, adId, new UnityBannerSize(320, 50));
        bannerView.setListener(new AdLoadListener(1, status, bannerContainer));
        bannerContainer.addView(bannerView);
        bannerView.load();
    }
}
