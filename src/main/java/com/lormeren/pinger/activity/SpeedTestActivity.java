/*
 * Shows the speed-test screen. onCreate inflates the layout into a SpeedTestBinding and keeps it
 * in the binding field. It passes the ad status text, native template, banner container and banner
 * id string to AdsLoader, then sets which panels start visible. Next it checks location
 * permissions, sets click listeners on the testing layout and stop button, and redraws the
 * speedometer with one section. It ends by starting a background thread that runs a TaskRunner.
 * Every later step reads views through the binding field, so the inflate and cast must come first.
 */
package com.lormeren.pinger.activity;

import app.tasks.PermissionChecker;
import app.tasks.TaskRunner;

import app.ui.binding.ViewBinder;
import app.ui.binding.ViewBinding;

import android.Manifest;
import android.os.Build;
import android.os.Bundle;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.anastr.speedviewlib.SpeedView;
import com.github.anastr.speedviewlib.components.Section;
import com.github.anastr.speedviewlib.components.Style;
import com.google.android.ads.nativetemplates.TemplateView;
import com.lormeren.pinger.R;

import app.pinger.actionmode.BaseActivity;

import app.listeners.SpeedTestClickListener;

import app.ui.binding.SpeedTestBinding;

import ads.AdsLoader;

import java.util.ArrayList;
import java.util.Iterator;

import app.util.KotlinIntrinsics;
import app.analytics.AnalyticsHelper;

public final class SpeedTestActivity extends BaseActivity {
    public static final int defaultCode = 0;
    /**
     * Assigned once in onCreate. Each later read goes through a null check that calls
     * KotlinIntrinsics.throwUninitialized before the value is used.
     */
    public SpeedTestBinding binding;

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Inflates R.layout.activity_speed_test and casts the result to SpeedTestBinding, so the layout
        // and the binding type must match.
        ViewBinding binding = ViewBinder.inflate(this, R.layout.activity_speed_test);
        KotlinIntrinsics.checkExpressionValue("setContentView(...)", binding);
        this.binding = (SpeedTestBinding) binding;
        TextView textView = this.binding.adsTvStatus;
        KotlinIntrinsics.checkExpressionValue("adsTvStatus", textView);
        SpeedTestBinding activityBinding = this.binding;
        TemplateView templateView;
        if (activityBinding == null) {
            KotlinIntrinsics.throwUninitialized("binding");
            templateView = null;
        } else {
            templateView = activityBinding.adsAdmobNative;
        }
        KotlinIntrinsics.checkExpressionValue("adsAdmobNative", templateView);
        SpeedTestBinding activityBinding2 = this.binding;
        RelativeLayout relativeLayout;
        if (activityBinding2 == null) {
            KotlinIntrinsics.throwUninitialized("binding");
            relativeLayout = null;
        } else {
            relativeLayout = activityBinding2.adsBannerUnity;
        }
        KotlinIntrinsics.checkExpressionValue("adsBannerUnity", relativeLayout);
        String string = getString(R.string.unity_banner_id);
        KotlinIntrinsics.checkExpressionValue("getString(...)", string);
        // Ads load with the three views fetched above and the Unity banner id string resource.
        // This happens before the panels, permissions, listeners and gauge are set up.
        AdsLoader.loadAds(this, textView, templateView, relativeLayout, string);
        SpeedTestBinding activityBinding3 = this.binding;
        if (activityBinding3 == null) {
            KotlinIntrinsics.throwUninitialized("binding");
            activityBinding3 = null;
        }
        // Starting state: the testing panel and gauge are shown (0 is View.VISIBLE), while the
        // result panel and error view are hidden (8 is View.GONE).
        activityBinding3.layoutTesting.setVisibility(0);
        SpeedTestBinding activityBinding4 = this.binding;
        if (activityBinding4 == null) {
            KotlinIntrinsics.throwUninitialized("binding");
            activityBinding4 = null;
        }
        activityBinding4.layoutResult.setVisibility(8);
        SpeedTestBinding activityBinding5 = this.binding;
        if (activityBinding5 == null) {
            KotlinIntrinsics.throwUninitialized("binding");
            activityBinding5 = null;
        }
        activityBinding5.errorView.setVisibility(8);
        SpeedTestBinding activityBinding6 = this.binding;
        if (activityBinding6 == null) {
            KotlinIntrinsics.throwUninitialized("binding");
            activityBinding6 = null;
        }
        activityBinding6.svSpeedtest.setVisibility(0);
        AnalyticsHelper.initialize(this);
        // On API 29 and above, coarse and fine location are requested together if either is
        // missing. Background location is requested only when both are already granted, so each
        // onCreate makes at most one request. Below API 29, only coarse and fine are asked for.
        // All branches use request code 9876, so the code alone cannot tell which request a result
        // belongs to.
        if (Build.VERSION.SDK_INT >= 29) {
            if (PermissionChecker.check(this, Manifest.permission.ACCESS_COARSE_LOCATION) != 0
                    || PermissionChecker.check(this, Manifest.permission.ACCESS_FINE_LOCATION) != 0) {
                String[] locationPermissions = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
                PermissionChecker.request(this, locationPermissions, 9876);
            } else if (PermissionChecker.check(this, Manifest.permission.ACCESS_BACKGROUND_LOCATION) != 0) {
                String[] backgroundPermissions = {Manifest.permission.ACCESS_BACKGROUND_LOCATION};
                PermissionChecker.request(this, backgroundPermissions, 9876);
            }
        } else if (PermissionChecker.check(this, Manifest.permission.ACCESS_COARSE_LOCATION) != 0
                || PermissionChecker.check(this, Manifest.permission.ACCESS_FINE_LOCATION) != 0) {
            String[] legacyPermissions = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
            PermissionChecker.request(this, legacyPermissions, 9876);
        }
        SpeedTestBinding activityBinding7 = this.binding;
        if (activityBinding7 == null) {
            KotlinIntrinsics.throwUninitialized("binding");
            activityBinding7 = null;
        }
        // The two SpeedTestClickListener instances differ only in their int argument: 0 for the
        // testing layout and 1 for the stop button.
        activityBinding7.layoutTesting.setOnClickListener(new SpeedTestClickListener(this, 0));
        SpeedTestBinding activityBinding8 = this.binding;
        if (activityBinding8 == null) {
            KotlinIntrinsics.throwUninitialized("binding");
            activityBinding8 = null;
        }
        activityBinding8.stopButton.setOnClickListener(new SpeedTestClickListener(this, 1));
        SpeedTestBinding activityBinding9 = this.binding;
        if (activityBinding9 == null) {
            KotlinIntrinsics.throwUninitialized("binding");
            activityBinding9 = null;
        }
        SpeedView speedView2 = activityBinding9.svSpeedtest;
        int color = getColor(R.color.speedometerColor);
        Style cap = Style.BUTT;
        // getClass() has no effect here beyond throwing NullPointerException if speedView2 is
        // null.
        speedView2.getClass();
        // Replace the gauge's sections with a single section spanning the whole range
        ArrayList arrayList = speedView2.sections;
        Iterator it = arrayList.iterator();
        // Each old section has its gauge reference cleared before the list is emptied, so removed
        // sections no longer point at this gauge.
        while (it.hasNext()) {
            ((Section) it.next()).gauge = null;
        }
        arrayList.clear();
        // The range is 0.0 to 1.0 (1.0f / 1 evaluates to 1.0). It is drawn in speedometerColor, at
        // the gauge's current width, with a butt cap. inGauge attaches the section before it joins
        // the list, and invalidateGauge then redraws.
        Section section = new Section(0.0f, 1.0f / 1, color, speedView2.getSpeedometerWidth(), cap);
        section.inGauge(speedView2);
        arrayList.add(section);
        speedView2.invalidateGauge();
        // Started last, after every view above is configured. It runs on a separate thread, not
        // the main thread, so any view changes it makes have to be posted back to the UI thread.
        new Thread(new TaskRunner(15, this)).start();
    }
}
