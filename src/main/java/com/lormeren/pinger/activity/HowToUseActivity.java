/*
 * Shows a swipeable four-page tutorial with a dots indicator, an exit button and a next button,
 * below an ad area filled by AdsLoader. onCreate inflates the layout through data binding, keeps
 * the binding and the app_prefs preferences in fields, and loads the ads. It then builds one
 * TutorialAdapter that both the ViewPager2 and the next-button listener receive, so swiping and
 * the button work with the same adapter instance. Every read of the binding field is null-checked,
 * and a null value ends in UninitializedPropertyAccessException naming binding.
 */
package com.lormeren.pinger.activity;

import com.lormeren.pinger.R;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import ads.AdsLoader;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.google.android.ads.nativetemplates.TemplateView;
import com.tbuonomo.viewpagerdotsindicator.SpringDotsIndicator;

import app.ui.binding.HowToUseBinding;

import app.pinger.actionmode.BaseActivity;

import java.util.List;

import listeners.TutorialExitListener;
import listeners.TutorialNextListener;

import kotlin.jvm.internal.Intrinsics;

import tutorial.TutorialAdapter;
import tutorial.TutorialItem;

public final class HowToUseActivity extends BaseActivity {

    public static final int DEFAULT_VALUE = 0;

    public SharedPreferences appPrefs;

    public HowToUseBinding binding;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setContentView both sets the activity's view and returns its binding. The cast to
        // HowToUseBinding fails with ClassCastException if the layout id points to a layout whose
        // generated binding is another class.
        ViewDataBinding dataBinding = DataBindingUtil.setContentView(this, 2131492892);
        Intrinsics.checkNotNullExpressionValue(dataBinding, "setContentView(...)");
        binding = (HowToUseBinding) dataBinding;

        // Mode 0 is Context.MODE_PRIVATE, and app_prefs is the same file name that MainActivity
        // and SettingsActivity open.
        SharedPreferences sharedPreferences = getSharedPreferences("app_prefs", 0);
        Intrinsics.checkNotNullExpressionValue(sharedPreferences, "getSharedPreferences(...)");
        appPrefs = sharedPreferences;

        HowToUseBinding binding = this.binding;
        if (binding != null) {
            TextView adsStatus = binding.adsTvStatus;
            Intrinsics.checkNotNullExpressionValue(adsStatus, "adsTvStatus");

            HowToUseBinding binding2 = this.binding;
            if (binding2 != null) {
                TemplateView adsAdmobNative = binding2.adsAdmobNative;
                Intrinsics.checkNotNullExpressionValue(adsAdmobNative, "adsAdmobNative");

                HowToUseBinding binding3 = this.binding;
                if (binding3 != null) {
                    RelativeLayout adsBannerUnity = binding3.adsBannerUnity;
                    Intrinsics.checkNotNullExpressionValue(adsBannerUnity, "adsBannerUnity");

                    // The ad unit id comes from a per-screen string resource, so each activity
                    // passes its own id to the same AdsLoader.loadAds call.
                    String string = getString(R.string.ad_id_how_to_use);
                    Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
                    AdsLoader.loadAds(this, adsStatus, adsAdmobNative, adsBannerUnity, string);

                    // List order is page order: the latency item is page 0 and the IP address item
                    // is page 3. The indicator shows one dot per page, four in all.
                    List tutorialItems = kotlin.collections.CollectionsKt.listOf(new TutorialItem[]{new TutorialItem(2131165353, " Test your network latency instantly!"), new TutorialItem(2131165354, "Track data paths and detect network issues."), new TutorialItem(2131165355, "Measure your download and upload speeds accurately."), new TutorialItem(2131165356, "Get detailed insights about your IP address.")});
                    TutorialAdapter adapter = new TutorialAdapter(tutorialItems);

                    HowToUseBinding binding4 = this.binding;
                    if (binding4 != null) {
                        // The adapter is set before the indicator is attached, so the pager
                        // already holds the four pages when setViewPager2 runs.
                        binding4.vpHtu.setAdapter(adapter);
                        HowToUseBinding binding5 = this.binding;
                        if (binding5 != null) {
                            ViewPager2 vpHtu = binding5.vpHtu;
                            Intrinsics.checkNotNullExpressionValue(vpHtu, "vpHtu");

                            SpringDotsIndicator binding6 = binding5.dotsIndicator;
                            // getClass() throws NullPointerException right here if dotsIndicator
                            // is null, before setViewPager2 is reached.
                            binding6.getClass();
                            // Links the dots indicator to the pager
                            binding6.setViewPager2(vpHtu);

                            HowToUseBinding binding7 = this.binding;
                            if (binding7 != null) {
                                // The exit listener receives this activity. The next listener
                                // receives both the activity and the shared adapter, so it works
                                // with the same adapter instance the pager uses.
                                TutorialExitListener listener = new TutorialExitListener(4, this);
                                binding7.ibExit.setOnClickListener(listener);

                                HowToUseBinding binding8 = this.binding;
                                if (binding8 != null) {
                                    TutorialNextListener listener2 = new TutorialNextListener(this, adapter);
                                    binding8.ibNext.setOnClickListener(listener2);
                                    // Reaching this return means every binding read succeeded.
                                    // Each else branch below calls
                                    // throwUninitializedPropertyAccessException, which always
                                    // throws, so the following throw null is never reached.
                                    return;
                                } else {
                                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                                    throw null;
                                }
                            } else {
                                Intrinsics.throwUninitializedPropertyAccessException("binding");
                                throw null;
                            }
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("binding");
                            throw null;
                        }
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }

                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
    }

}
