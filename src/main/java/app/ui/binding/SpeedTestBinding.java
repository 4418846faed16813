/*
 * Keeps seventeen typed views of one layout as final fields, each assigned once after super(v) in
 * the same order as the parameters. The first three are the ad views that every binding here
 * declares first, and the rest are layouts, text views, a SpeedView and a ScrollView.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.github.anastr.speedviewlib.SpeedView;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.material.textview.MaterialTextView;

/**
 * The binding of activity_speed_test.xml: one final field per view its impl maps, set in parameter order.
 */
public abstract class SpeedTestBinding extends androidx.databinding.ViewDataBinding {
    public final TemplateView adsAdmobNative;
    public final RelativeLayout adsBannerUnity;
    public final TextView adsTvStatus;
    /**
     * layoutTesting is a ConstraintLayout and layoutResult a LinearLayout, so swapping their
     * arguments fails to compile.
     */
    public final ConstraintLayout layoutTesting;
    public final ImageButton stopButton;
    public final LinearLayout layoutResult;
    /**
     * tvDownload, tvPing and tvUpload are all MaterialTextViews, so swapping their arguments
     * compiles and binds the wrong view.
     */
    public final MaterialTextView tvDownload;
    public final MaterialTextView tvPing;
    public final MaterialTextView tvUpload;
    public final ScrollView errorView;
    /**
     * svSpeedtest is the only SpeedView, a type from the speedviewlib library.
     */
    public final SpeedView svSpeedtest;
    /**
     * The last six fields, from asText to tvSpeed, are plain TextViews told apart only by
     * position, and pbLoading is one of them.
     */
    public final TextView asText;
    public final TextView cityText;
    public final TextView pbLoading;
    public final TextView ipText;
    public final TextView ispText;
    public final TextView tvSpeed;

    public SpeedTestBinding(View v,
            TemplateView adsAdmobNative,
            RelativeLayout adsBannerUnity,
            TextView adsTvStatus,
            ConstraintLayout layoutTesting,
            ImageButton stopButton,
            LinearLayout layoutResult,
            MaterialTextView tvDownload,
            MaterialTextView tvPing,
            MaterialTextView tvUpload,
            ScrollView errorView,
            SpeedView svSpeedtest,
            TextView asText,
            TextView cityText,
            TextView pbLoading,
            TextView ipText,
            TextView ispText,
            TextView tvSpeed) {
        // The fields stay null while super(v) runs and are set only after it returns.
        super(v);
        this.adsAdmobNative = adsAdmobNative;
        this.adsBannerUnity = adsBannerUnity;
        this.adsTvStatus = adsTvStatus;
        this.layoutTesting = layoutTesting;
        this.stopButton = stopButton;
        this.layoutResult = layoutResult;
        this.tvDownload = tvDownload;
        this.tvPing = tvPing;
        this.tvUpload = tvUpload;
        this.errorView = errorView;
        this.svSpeedtest = svSpeedtest;
        this.asText = asText;
        this.cityText = cityText;
        this.pbLoading = pbLoading;
        this.ipText = ipText;
        this.ispText = ispText;
        this.tvSpeed = tvSpeed;
    }
}
