/*
 * Holds the seven typed views of one layout, which HowToUseBindingImpl fills once from its mapped
 * views array; every field is final and set only in the constructor.
 */
package app.ui.binding;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.google.android.ads.nativetemplates.TemplateView;
import com.tbuonomo.viewpagerdotsindicator.SpringDotsIndicator;

/**
 * The binding of activity_how_to_use.xml: one final field per view its impl maps, set in parameter order.
 */
public abstract class HowToUseBinding extends androidx.databinding.ViewDataBinding {
    public final TemplateView adsAdmobNative;
    public final RelativeLayout adsBannerUnity;
    public final TextView adsTvStatus;
    public final SpringDotsIndicator dotsIndicator;
    /**
     * ibExit and ibNext are both TextViews, taken from bindings[2] and bindings[1], so swapping
     * them still compiles.
     */
    public final TextView ibExit;
    public final TextView ibNext;
    public final ViewPager2 vpHtu;

    public HowToUseBinding(View v,
            TemplateView adsAdmobNative,
            RelativeLayout adsBannerUnity,
            TextView adsTvStatus,
            SpringDotsIndicator dotsIndicator,
            TextView ibExit,
            TextView ibNext,
            ViewPager2 vpHtu) {
        // The fields are still null while super(v) runs; they are set only after it returns.
        super(v);
        this.adsAdmobNative = adsAdmobNative;
        this.adsBannerUnity = adsBannerUnity;
        this.adsTvStatus = adsTvStatus;
        this.dotsIndicator = dotsIndicator;
        this.ibExit = ibExit;
        this.ibNext = ibNext;
        this.vpHtu = vpHtu;
    }
}
