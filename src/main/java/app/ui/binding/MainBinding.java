/*
 * Keeps ten typed views of one layout as final fields, which MainBindingImpl fills once; that impl
 * requires its root to be a ConstraintLayout.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.material.card.MaterialCardView;

/**
 * The binding of activity_main.xml: one final field per view its impl maps, set in parameter order.
 */
public abstract class MainBinding extends androidx.databinding.ViewDataBinding {
    public final TemplateView adsAdmobNative;
    public final RelativeLayout adsBannerUnity;
    public final TextView adsTvStatus;
    /**
     * btnHowToUse comes from bindings[4] and ibTheme from bindings[3]; both are ImageViews, so
     * swapping them compiles.
     */
    public final ImageView btnHowToUse;
    public final ImageView ibTheme;
    /**
     * In declaration order the five cards map to bindings 13, 12, 5, 11 and 6, and a wrong order
     * binds the wrong card without any error.
     */
    public final MaterialCardView llIpInfo;
    public final MaterialCardView llPing;
    public final MaterialCardView llSettings;
    public final MaterialCardView llSpeedTest;
    public final MaterialCardView llTraceroute;

    public MainBinding(View v,
            TemplateView adsAdmobNative,
            RelativeLayout adsBannerUnity,
            TextView adsTvStatus,
            ImageView btnHowToUse,
            ImageView ibTheme,
            MaterialCardView llIpInfo,
            MaterialCardView llPing,
            MaterialCardView llSettings,
            MaterialCardView llSpeedTest,
            MaterialCardView llTraceroute) {
        // super(v) runs before any field is set, so the views are null until it returns.
        super(v);
        this.adsAdmobNative = adsAdmobNative;
        this.adsBannerUnity = adsBannerUnity;
        this.adsTvStatus = adsTvStatus;
        this.btnHowToUse = btnHowToUse;
        this.ibTheme = ibTheme;
        this.llIpInfo = llIpInfo;
        this.llPing = llPing;
        this.llSettings = llSettings;
        this.llSpeedTest = llSpeedTest;
        this.llTraceroute = llTraceroute;
    }
}
