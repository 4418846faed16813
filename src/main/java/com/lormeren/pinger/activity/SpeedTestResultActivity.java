/*
 * Shows the results of a finished speed test. onCreate inflates the result layout into the binding
 * field and hands the title view, native ad template, root layout and result banner id to
 * AdsLoader. It then reads ping, download_speed, upload_speed and jitter from the launching intent
 * and writes each into its own text view with a unit suffix. Finally it attaches
 * SpeedTestResultClickListener instances to the close and test-again views. The values come only
 * from intent extras, so whatever starts this activity has to supply those four keys.
 */
package com.lormeren.pinger.activity;

import app.ui.binding.ViewBinder;
import app.ui.binding.ViewBinding;

import android.os.Bundle;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.ads.nativetemplates.TemplateView;
import com.lormeren.pinger.R;

import app.pinger.actionmode.BaseActivity;

import app.ui.binding.SpeedTestResultBinding;

import ads.AdsLoader;

import java.io.Serializable;

import app.util.KotlinIntrinsics;

import app.listeners.SpeedTestResultClickListener;

public final class SpeedTestResultActivity extends BaseActivity {

    public static final int defaultCode = 0;

    public SpeedTestResultBinding binding;

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The inflated binding is cast to SpeedTestResultBinding, so this layout id must produce
        // that binding type.
        ViewBinding binding = ViewBinder.inflate(this, 2131492898);
        KotlinIntrinsics.checkExpressionValue("setContentView(...)", binding);
        this.binding = (SpeedTestResultBinding) binding;
        // titleView serves as the ad status view and rootLayout as the banner container. The
        // labels in the checks name those roles, not the fields actually read.
        TextView statusView = this.binding.titleView;
        KotlinIntrinsics.checkExpressionValue("adsTvStatus", statusView);
        SpeedTestResultBinding resultBinding2 = this.binding;
        TemplateView templateView2;
        if (resultBinding2 == null) {
            KotlinIntrinsics.throwUninitialized("binding");
            templateView2 = null;
        } else {
            templateView2 = resultBinding2.nativeAdView;
        }
        KotlinIntrinsics.checkExpressionValue("adsAdmobNative", templateView2);
        SpeedTestResultBinding resultBinding3 = this.binding;
        RelativeLayout relativeLayout;
        if (resultBinding3 == null) {
            KotlinIntrinsics.throwUninitialized("binding");
            relativeLayout = null;
        } else {
            relativeLayout = resultBinding3.rootLayout;
        }
        KotlinIntrinsics.checkExpressionValue("adsBannerUnity", relativeLayout);
        String string = getString(R.string.unity_banner_id_result);
        KotlinIntrinsics.checkExpressionValue("getString(...)", string);
        AdsLoader.loadAds(this, statusView, templateView2, relativeLayout, string);
        // Each extra is read as a Serializable and only turned into text by string concatenation,
        // so any type displays. For example, ping 23 shows "23 ms". A missing key gives null,
        // which displays as "null ms" or "null Mbps".
        Serializable serializableExtra = getIntent().getSerializableExtra("ping");
        Serializable serializableExtra2 = getIntent().getSerializableExtra("download_speed");
        Serializable serializableExtra3 = getIntent().getSerializableExtra("upload_speed");
        Serializable serializableExtra4 = getIntent().getSerializableExtra("jitter");
        SpeedTestResultBinding resultBinding4 = this.binding;
        TextView pingView;
        if (resultBinding4 == null) {
            KotlinIntrinsics.throwUninitialized("binding");
            pingView = null;
        } else {
            // Ping is shown in milliseconds.
            pingView = resultBinding4.pingView;
        }
        pingView.setText(serializableExtra + " ms");
        SpeedTestResultBinding resultBinding5 = this.binding;
        TextView textView;
        if (resultBinding5 == null) {
            KotlinIntrinsics.throwUninitialized("binding");
            textView = null;
        } else {
            // Upload speed goes to uploadView, and download speed to downloadView below. Keep
            // each intent key paired with its view when editing.
            textView = resultBinding5.uploadView;
        }
        textView.setText(serializableExtra3 + " Mbps");
        SpeedTestResultBinding resultBinding6 = this.binding;
        TextView textView2;
        if (resultBinding6 == null) {
            KotlinIntrinsics.throwUninitialized("binding");
            textView2 = null;
        } else {
            textView2 = resultBinding6.downloadView;
        }
        textView2.setText(serializableExtra2 + " Mbps");
        SpeedTestResultBinding resultBinding7 = this.binding;
        TextView textView3;
        if (resultBinding7 == null) {
            KotlinIntrinsics.throwUninitialized("binding");
            textView3 = null;
        } else {
            // Jitter is shown in milliseconds like ping.
            textView3 = resultBinding7.jitterView;
        }
        textView3.setText(serializableExtra4 + " ms");
        SpeedTestResultBinding resultBinding8 = this.binding;
        if (resultBinding8 == null) {
            KotlinIntrinsics.throwUninitialized("binding");
            resultBinding8 = null;
        }
        // The two listeners differ only in their int argument: 0 for the close button and 1 for
        // test again.
        resultBinding8.closeButton.setOnClickListener(new SpeedTestResultClickListener(this, 0));
        SpeedTestResultBinding resultBinding9 = this.binding;
        if (resultBinding9 == null) {
            KotlinIntrinsics.throwUninitialized("binding");
            resultBinding9 = null;
        }
        resultBinding9.testAgainView.setOnClickListener(new SpeedTestResultClickListener(this, 1));
    }
}
