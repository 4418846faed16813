/*
 * Builds the IP information screen. onCreate loads ads into the ad views, then starts a background
 * thread running an IpInfoFetcher that hands its results to an IpInfoCallback bound to this
 * activity. It then wires long-press copy listeners on the location, IP and ISP texts and click
 * listeners on the back and refresh buttons.
 */
package com.lormeren.pinger.activity;

import com.lormeren.pinger.R;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import ads.AdsLoader;

import android.os.Bundle;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.ads.nativetemplates.TemplateView;

import app.ui.binding.IpInfoBinding;

import app.pinger.actionmode.BaseActivity;

import listeners.IpInfoCallback;
import listeners.IpInfoClickListener;
import app.listeners.IpInfoCopyListener;

import kotlin.jvm.internal.Intrinsics;

import probeapi.IpInfoFetcher;

public final class IpInfoActivity extends BaseActivity {

    public static final int DEFAULT_VALUE = 0;

    public IpInfoBinding binding;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Unlike the other activities, the binding field here is read without a null check. The
        // cast fails with ClassCastException if the layout's binding is not IpInfoBinding.
        ViewDataBinding dataBinding = DataBindingUtil.setContentView(this, 2131492893);
        Intrinsics.checkNotNullExpressionValue(dataBinding, "setContentView(...)");
        binding = (IpInfoBinding) dataBinding;

        TextView adsStatus = binding.adsTvStatus;
        Intrinsics.checkNotNullExpressionValue(adsStatus, "adsTvStatus");

        IpInfoBinding ipInfoBinding = binding;

        IpInfoBinding binding = ipInfoBinding;
        TemplateView adsAdmobNative = binding.adsAdmobNative;
        Intrinsics.checkNotNullExpressionValue(adsAdmobNative, "adsAdmobNative");

        IpInfoBinding binding2 = ipInfoBinding;
        RelativeLayout adsBannerUnity = binding2.adsBannerUnity;
        Intrinsics.checkNotNullExpressionValue(adsBannerUnity, "adsBannerUnity");

        String str = getString(R.string.ad_id_ip_info);
        Intrinsics.checkNotNullExpressionValue(str, "getString(...)");
        AdsLoader.loadAds(this, adsStatus, adsAdmobNative, adsBannerUnity, str);

        // Starts background work that reports back to this activity
        IpInfoCallback callback = new IpInfoCallback(3, this);
        IpInfoFetcher task = new IpInfoFetcher(6, callback);
        // The arguments are start=true, isDaemon=false, no context class loader, no name and
        // priority -1, which leaves the thread's priority unchanged. The thread starts at once
        // and, being non-daemon, keeps the process alive until the fetch finishes.
        kotlin.concurrent.ThreadsKt.thread(true, false, null, null, -1, task);

        IpInfoBinding binding4 = ipInfoBinding;

        IpInfoBinding binding3 = binding4;
        // Each copy listener takes the activity twice plus a distinct index: 0 for locationText, 1
        // for ipText and 2 for ispText.
        IpInfoCopyListener listener = new IpInfoCopyListener(this, this, 0);
        binding3.locationText.setOnLongClickListener(listener);

        IpInfoBinding binding5 = ipInfoBinding;

        IpInfoBinding binding4b = binding5;
        IpInfoCopyListener copyListener1 = new IpInfoCopyListener(this, this, 1);
        binding4b.ipText.setOnLongClickListener(copyListener1);

        IpInfoBinding binding6 = ipInfoBinding;

        IpInfoBinding binding5b = binding6;
        IpInfoCopyListener copyListener2 = new IpInfoCopyListener(this, this, 2);
        binding5b.ispText.setOnLongClickListener(copyListener2);

        IpInfoBinding binding7 = ipInfoBinding;

        IpInfoBinding binding6b = binding7;
        // The fetch thread is already running at this point, so its result can arrive before these
        // button listeners are attached.
        IpInfoClickListener clickListener1 = new IpInfoClickListener(this, 0);
        binding6b.btnBack.setOnClickListener(clickListener1);

        IpInfoBinding binding8 = ipInfoBinding;

        IpInfoBinding binding7b = binding8;
        IpInfoClickListener clickListener2 = new IpInfoClickListener(this, 1);
        binding7b.btnRefresh.setOnClickListener(clickListener2);
    }

}
