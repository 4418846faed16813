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

public abstract class TracerouteBinding extends a0.d_2 {
    public final TemplateView nativeAdView;
    public final RelativeLayout rootLayout;
    public final TextView titleView;
    public final AppCompatButton actionButton;
    public final TextInputEditText hostInput;
    public final ImageButton iconButton;
    public final ImageView imageView;
    public final RelativeLayout contentLayout;
    public final ScrollView scrollView;
    public final TextView footerView;

    /**
     * Parameter names do not match the fields they fill; assignment is by position. Two
     * RelativeLayouts and two TextViews share types, so swapping either pair still compiles.
     */
    public TracerouteBinding(
            View v,
            TemplateView nativeAdView,
            RelativeLayout adProgressBar,
            TextView adRaterView,
            AppCompatButton actionButton,
            TextInputEditText loading,
            ImageButton menuButton,
            ImageView adStoreView,
            RelativeLayout adMediaView,
            ScrollView nativeAdContainer2,
            TextView textInputLayout
    ) {
        super(v);
        this.nativeAdView = nativeAdView;
        // adProgressBar fills rootLayout, and adRaterView fills titleView.
        this.rootLayout = adProgressBar;
        this.titleView = adRaterView;

        this.actionButton = actionButton;
        // The loading parameter becomes hostInput, and menuButton becomes iconButton.
        this.hostInput = loading;
        this.iconButton = menuButton;

        this.imageView = adStoreView;
        // The second RelativeLayout, adMediaView, becomes contentLayout, and nativeAdContainer2
        // becomes scrollView.
        this.contentLayout = adMediaView;
        this.scrollView = nativeAdContainer2;
        this.footerView = textInputLayout;
    }
}
