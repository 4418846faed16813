/*
 * Keeps ten typed views of one layout as final fields. PingBindingImpl hands its constructor
 * arguments straight through, so whoever builds it decides which view lands in each field.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.material.textfield.TextInputEditText;

/**
 * The binding of activity_ping.xml: one final field per view its impl maps, set in parameter order.
 */
public abstract class PingBinding extends androidx.databinding.ViewDataBinding {
    public final TemplateView adsAdmobNative;
    /**
     * adsBannerUnity and contentLayout are both RelativeLayouts; PingBindingImpl fills them from
     * parameters it calls adProgressBar and adMediaView.
     */
    public final RelativeLayout adsBannerUnity;
    public final TextView adsTvStatus;
    public final AppCompatButton actionButton;
    public final TextInputEditText inputField;
    public final ImageButton iconButton;
    public final ImageView imageView;
    public final RelativeLayout contentLayout;
    public final ScrollView scrollView;
    /**
     * outputText arrives as the impl's textInputLayout argument and inputField as its loading
     * argument; callers use the field names here.
     */
    public final TextView outputText;

    public PingBinding(View v,
            TemplateView adsAdmobNative,
            RelativeLayout adsBannerUnity,
            TextView adsTvStatus,
            AppCompatButton actionButton,
            TextInputEditText inputField,
            ImageButton iconButton,
            ImageView imageView,
            RelativeLayout contentLayout,
            ScrollView scrollView,
            TextView outputText) {
        // The fields stay null while super(v) runs and are assigned once afterwards.
        super(v);
        this.adsAdmobNative = adsAdmobNative;
        this.adsBannerUnity = adsBannerUnity;
        this.adsTvStatus = adsTvStatus;
        this.actionButton = actionButton;
        this.inputField = inputField;
        this.iconButton = iconButton;
        this.imageView = imageView;
        this.contentLayout = contentLayout;
        this.scrollView = scrollView;
        this.outputText = outputText;
    }
}
