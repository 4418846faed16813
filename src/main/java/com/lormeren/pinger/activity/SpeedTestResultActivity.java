package com.lormeren.pinger.activity;

import app.ui.binding.ViewBinder;
import app.ui.binding.ViewBinding;

import android.os.Bundle;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.ads.nativetemplates.TemplateView;
import com.lormeren.pinger.R;

import app.pinger.actionmode.BaseActivity;

import app.ui.binding.NativeAdTextBaseBinding;

import ads.AdsLoader;

import java.io.Serializable;

import app.util.KotlinIntrinsics;

import app.listeners.SpeedTestResultClickListener;

public final class SpeedTestResultActivity extends BaseActivity {

    public static final int defaultCode = 0;

    public NativeAdTextBaseBinding binding;

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The inflated binding is cast to NativeAdTextBaseBinding, so this layout id must produce
        // that binding type.
        ViewBinding binding = ViewBinder.inflate(this, 2131492898);
        KotlinIntrinsics.checkExpressionValue("setContentView(...)", binding);
        this.binding = (NativeAdTextBaseBinding) binding;
        TextView statusView = this.binding.titleView;
        KotlinIntrinsics.checkExpressionValue("adsTvStatus", statusView);
        NativeAdTextBaseBinding nativeAdTextBaseBinding2 = this.binding;
        TemplateView templateView2;
        if (nativeAdTextBaseBinding2 == null) {
            KotlinIntrinsics.throwUninitialized("binding");
            templateView2 = null;
        } else {
            templateView2 = nativeAdTextBaseBinding2.nativeAdView;
        }
        KotlinIntrinsics.checkExpressionValue("adsAdmobNative", templateView2);
        NativeAdTextBaseBinding nativeAdTextBaseBinding3 = this.binding;
        RelativeLayout relativeLayout;
        if (nativeAdTextBaseBinding3 == null) {
            KotlinIntrinsics.throwUninitialized("binding");
            relativeLayout = null;
        } else {
            relativeLayout = nativeAdTextBaseBinding3.rootLayout;
        }
        KotlinIntrinsics.checkExpressionValue("adsBannerUnity", relativeLayout);
        // This screen uses its own banner id, unity_banner_id_result, separate from the one on the
        // test screen.
        String string = getString(R.string.unity_banner_id_result);
        KotlinIntrinsics.checkExpressionValue("getString(...)", string);
        AdsLoader.loadAds(this, statusView, templateView2, relativeLayout, string);
        // Extras are read as Serializable and shown through string concatenation. A missing extra
        // is null and displays as "null ms" or "null Mbps".
        Serializable serializableExtra = getIntent().getSerializableExtra("ping");
        Serializable serializableExtra2 = getIntent().getSerializableExtra("download_speed");
        Serializable serializableExtra3 = getIntent().getSerializableExtra("upload_speed");
        Serializable serializableExtra4 = getIntent().getSerializableExtra("jitter");
        NativeAdTextBaseBinding nativeAdTextBaseBinding4 = this.binding;
        TextView pingView;
        if (nativeAdTextBaseBinding4 == null) {
            KotlinIntrinsics.throwUninitialized("binding");
            pingView = null;
        } else {
            // Ping is shown in advertiserView, in milliseconds.
            pingView = nativeAdTextBaseBinding4.advertiserView;
        }
        pingView.setText(serializableExtra + " ms");
        NativeAdTextBaseBinding nativeAdTextBaseBinding5 = this.binding;
        TextView textView;
        if (nativeAdTextBaseBinding5 == null) {
            KotlinIntrinsics.throwUninitialized("binding");
            textView = null;
        } else {
            // Upload speed is shown in priceView, and download speed goes to bodyView below. Keep
            // each intent key paired with its view when editing.
            textView = nativeAdTextBaseBinding5.priceView;
        }
        textView.setText(serializableExtra3 + " Mbps");
        NativeAdTextBaseBinding nativeAdTextBaseBinding6 = this.binding;
        TextView textView2;
        if (nativeAdTextBaseBinding6 == null) {
            KotlinIntrinsics.throwUninitialized("binding");
            textView2 = null;
        } else {
            textView2 = nativeAdTextBaseBinding6.bodyView;
        }
        textView2.setText(serializableExtra2 + " Mbps");
        NativeAdTextBaseBinding nativeAdTextBaseBinding7 = this.binding;
        TextView textView3;
        if (nativeAdTextBaseBinding7 == null) {
            KotlinIntrinsics.throwUninitialized("binding");
            textView3 = null;
        } else {
            // Jitter is shown in callToActionView, in milliseconds like ping.
            textView3 = nativeAdTextBaseBinding7.callToActionView;
        }
        textView3.setText(serializableExtra4 + " ms");
        NativeAdTextBaseBinding nativeAdTextBaseBinding8 = this.binding;
        if (nativeAdTextBaseBinding8 == null) {
            KotlinIntrinsics.throwUninitialized("binding");
            nativeAdTextBaseBinding8 = null;
        }
        // The close and store views use the same listener class, told apart by the 0 and 1
        // arguments.
        nativeAdTextBaseBinding8.closeButton.setOnClickListener(new SpeedTestResultClickListener(this, 0));
        NativeAdTextBaseBinding nativeAdTextBaseBinding9 = this.binding;
        if (nativeAdTextBaseBinding9 == null) {
            KotlinIntrinsics.throwUninitialized("binding");
            nativeAdTextBaseBinding9 = null;
        }
        nativeAdTextBaseBinding9.storeView.setOnClickListener(new SpeedTestResultClickListener(this, 1));
    }
}
