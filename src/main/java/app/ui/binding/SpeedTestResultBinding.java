/*
 * Holds nine views of one layout as final public fields. The constructor sets each field once,
 * after the base ViewDataBinding is built from the root view.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.material.textview.MaterialTextView;

public abstract class SpeedTestResultBinding extends androidx.databinding.ViewDataBinding {

    // UI
    public final TemplateView nativeAdView;
    public final RelativeLayout rootLayout;
    public final TextView titleView;
    public final ImageButton closeButton;
    public final MaterialTextView downloadView;
    public final MaterialTextView jitterView;
    public final MaterialTextView pingView;
    public final MaterialTextView uploadView;
    public final TextView testAgainView;

    /**
     * Parameters are stored in declared order. The four MaterialTextViews share a type, so a
     * caller that swaps two of them still compiles but fills the wrong field.
     */
    public SpeedTestResultBinding(View v,
                                   TemplateView nativeAdView,
                                   RelativeLayout rootLayout,
                                   TextView titleView,
                                   ImageButton closeButton,
                                   MaterialTextView downloadView,
                                   MaterialTextView jitterView,
                                   MaterialTextView pingView,
                                   MaterialTextView uploadView,
                                   TextView testAgainView
    ) {
        // Java requires super(v) to run first. The fields are then assigned once and never change.
        super(v);
        this.nativeAdView = nativeAdView;
        this.rootLayout = rootLayout;
        this.titleView = titleView;
        this.closeButton = closeButton;
        this.downloadView = downloadView;
        this.jitterView = jitterView;
        this.pingView = pingView;
        this.uploadView = uploadView;
        this.testAgainView = testAgainView;
    }
}
