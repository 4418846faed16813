/*
 * Keeps nine typed views of one layout as final fields, set once from SettingsBindingImpl's mapped
 * array; that impl requires its root to be a ConstraintLayout.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.ads.nativetemplates.TemplateView;

/**
 * The binding of activity_settings.xml: one final field per view its impl maps, set in parameter order.
 */
public abstract class SettingsBinding extends androidx.databinding.ViewDataBinding {
    public final TemplateView adsAdmobNative;
    public final RelativeLayout adsBannerUnity;
    public final TextView adsTvStatus;
    /**
     * lbAboutApp is an ImageButton, taken from bindings[2], while the other lb fields are
     * TextViews.
     */
    public final ImageButton lbAboutApp;
    /**
     * In declaration order the five lb TextViews come from bindings 6, 4, 5, 7 and 3.
     */
    public final TextView lbFeedback;
    public final TextView lbMoreApps;
    public final TextView lbPrivacyPolicy;
    public final TextView lbRateApp;
    public final TextView lbSetTheme;

    public SettingsBinding(View v,
            TemplateView adsAdmobNative,
            RelativeLayout adsBannerUnity,
            TextView adsTvStatus,
            ImageButton lbAboutApp,
            TextView lbFeedback,
            TextView lbMoreApps,
            TextView lbPrivacyPolicy,
            TextView lbRateApp,
            TextView lbSetTheme) {
        // super(v) runs before any field is assigned, so the views are null during it.
        super(v);
        this.adsAdmobNative = adsAdmobNative;
        this.adsBannerUnity = adsBannerUnity;
        this.adsTvStatus = adsTvStatus;
        this.lbAboutApp = lbAboutApp;
        this.lbFeedback = lbFeedback;
        this.lbMoreApps = lbMoreApps;
        this.lbPrivacyPolicy = lbPrivacyPolicy;
        this.lbRateApp = lbRateApp;
        this.lbSetTheme = lbSetTheme;
    }
}
