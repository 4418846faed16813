/*
 * Keeps the fourteen typed views of one layout as final fields, which IpInfoBindingImpl fills once
 * from its mapped views array in this constructor's parameter order.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.ads.nativetemplates.TemplateView;

/**
 * The binding of activity_ip_info.xml: one final field per view its impl maps, set in parameter order.
 */
public abstract class IpInfoBinding extends androidx.databinding.ViewDataBinding {
    public final TemplateView adsAdmobNative;
    public final RelativeLayout adsBannerUnity;
    public final TextView adsTvStatus;
    public final ImageButton btnBack;
    /**
     * btnRefresh is an ImageView, not an ImageButton like btnBack; the impl casts bindings[3] to
     * it.
     */
    public final ImageView btnRefresh;
    /**
     * The nine TextViews from asnText to zipText come from scattered indices, for example ipText
     * from bindings[4] and zipText from bindings[12], so only their position keeps the mapping
     * right.
     */
    public final TextView asnText;
    public final TextView cityText;
    public final TextView countryText;
    public final TextView ipText;
    public final TextView ispText;
    public final TextView locationText;
    public final TextView regionText;
    public final TextView timezoneText;
    public final TextView zipText;

    public IpInfoBinding(View v,
            TemplateView adsAdmobNative,
            RelativeLayout adsBannerUnity,
            TextView adsTvStatus,
            ImageButton btnBack,
            ImageView btnRefresh,
            TextView asnText,
            TextView cityText,
            TextView countryText,
            TextView ipText,
            TextView ispText,
            TextView locationText,
            TextView regionText,
            TextView timezoneText,
            TextView zipText) {
        // Every field is still null while super(v) runs and is set only afterwards.
        super(v);
        this.adsAdmobNative = adsAdmobNative;
        this.adsBannerUnity = adsBannerUnity;
        this.adsTvStatus = adsTvStatus;
        this.btnBack = btnBack;
        this.btnRefresh = btnRefresh;
        this.asnText = asnText;
        this.cityText = cityText;
        this.countryText = countryText;
        this.ipText = ipText;
        this.ispText = ispText;
        this.locationText = locationText;
        this.regionText = regionText;
        this.timezoneText = timezoneText;
        this.zipText = zipText;
    }
}
