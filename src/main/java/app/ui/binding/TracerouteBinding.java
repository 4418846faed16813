/*
 * Holds ten views of one layout in public final fields, each set exactly once in the constructor
 * after super(v) has handed the root view to ViewDataBinding. A subclass finds the views and
 * passes them in, and this class only stores them in the order it receives them.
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
 * Abstract so that a subclass supplies the mapped views and the dirty-flag handling. This class
 * has no binding variables and no logic of its own.
 */
public abstract class TracerouteBinding extends androidx.databinding.ViewDataBinding {
    /**
     * The fields are public and final, so callers read the views directly and nothing can replace
     * a view after construction.
     */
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
     * Two RelativeLayouts and two TextViews share types, so swapping either pair still compiles;
     * assignment is by position.
     */
    public TracerouteBinding(
            View v,
            TemplateView nativeAdView,
            RelativeLayout rootLayout,
            TextView titleView,
            AppCompatButton actionButton,
            TextInputEditText hostInput,
            ImageButton iconButton,
            ImageView imageView,
            RelativeLayout contentLayout,
            ScrollView scrollView,
            TextView footerView
    ) {
        // The root view must reach ViewDataBinding before any field is assigned. The super call
        // therefore stays first, and the field assignments follow in parameter order.
        super(v);
        this.nativeAdView = nativeAdView;
        this.rootLayout = rootLayout;
        this.titleView = titleView;

        this.actionButton = actionButton;
        this.hostInput = hostInput;
        this.iconButton = iconButton;

        this.imageView = imageView;
        this.contentLayout = contentLayout;
        this.scrollView = scrollView;
        this.footerView = footerView;
    }
}
