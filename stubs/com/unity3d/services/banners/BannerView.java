// Stand-in for Unity Ads' BannerView (not served): an empty view whose load never fills.
package com.unity3d.services.banners;

import android.app.Activity;
import android.widget.RelativeLayout;

public class BannerView extends RelativeLayout {
    public interface IListener {
        void onBannerLoaded(BannerView banner);

        void onBannerFailedToLoad(BannerView banner, BannerErrorInfo error);
    }

    private final String placementId;
    private IListener listener;

    public BannerView(Activity activity, String placementId, UnityBannerSize size) {
        super(activity);
        this.placementId = placementId;
    }

    public void setListener(IListener listener) {
        this.listener = listener;
    }

    /**
     * Always reports failure to the listener at once, unlike Unity Ads, which requests a banner;
     * without a listener it does nothing.
     */
    public void load() {
        if (listener != null) {
            listener.onBannerFailedToLoad(this, new BannerErrorInfo("No banner for " + placementId + ": ads are not part of this build"));
        }
    }
}
