/*
 * Builds the settings screen. onCreate binds the layout, loads ads, opens app_prefs and keeps one
 * editor for it, then attaches a SettingsClickListener with a distinct index to each of the six
 * rows. The theme row's text and icon come from updateThemeLabel, which is called once with the
 * stored NightMode flag (false when absent). Each binding read in updateThemeLabel is null-checked
 * and throws UninitializedPropertyAccessException naming binding, so the method must not run
 * before onCreate assigns the field.
 */
package com.lormeren.pinger.activity;

import com.lormeren.pinger.R;

import androidx.databinding.ViewDataBinding;

import ads.AdsLoader;

import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.android.ads.nativetemplates.TemplateView;

import app.ui.binding.SettingsBinding;

import app.pinger.actionmode.BaseActivity;

import listeners.SettingsClickListener;

import kotlin.jvm.internal.Intrinsics;

public final class SettingsActivity extends BaseActivity {

    public static final int DEFAULT_VALUE = 0;

    public SharedPreferences sharedPreferences;
    public SharedPreferences.Editor editor;
    public SettingsBinding binding;

    /**
     * Sets the label text and start icon. It receives the stored NightMode flag, so NightMode true
     * shows "Light Mode" with drawable ic_light_mode. MainActivity.updateThemeIcon uses the same
     * drawable for NightMode true, so keep both in step.
     */
    public final void updateThemeLabel(boolean isDarkMode) {
        // Both branches run the same three steps with a different text and drawable. First they
        // set the icon by resource id, then load the same drawable and tint it with
        // settings_icon_tint, then replace the icon with the tinted one.
        if (isDarkMode) {
            SettingsBinding settingsBinding = this.binding;
            if (settingsBinding != null) {
                TextView lbSetTheme = settingsBinding.lbSetTheme;
                lbSetTheme.setText("Light Mode");
                SettingsBinding binding2 = this.binding;
                if (binding2 != null) {
                    TextView lbSetThemeMain2 = binding2.lbSetTheme;
                    lbSetThemeMain2.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_light_mode, 0, 0, 0);
                    // If getDrawable returns null, the call below passes null as the start
                    // drawable and removes the untinted icon set just above.
                    Drawable lbSetTheme2 = ContextCompat.getDrawable(this, R.drawable.ic_light_mode);
                    if (lbSetTheme2 != null) {
                        lbSetTheme2.setTint(ContextCompat.getColor(this, R.color.settings_icon_tint));
                    }

                    SettingsBinding themeBinding = this.binding;
                    if (themeBinding != null) {
                        // This second call replaces the drawable set from the resource id, so the
                        // label ends up with the tinted copy.
                        themeBinding.lbSetTheme.setCompoundDrawablesRelativeWithIntrinsicBounds(lbSetTheme2, null, null, null);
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
            SettingsBinding settingsBinding = this.binding;
            if (settingsBinding != null) {
                TextView lbSetTheme = settingsBinding.lbSetTheme;
                lbSetTheme.setText("Dark Mode");
                SettingsBinding binding2 = this.binding;
                if (binding2 != null) {
                    TextView lbSetThemeMain2 = binding2.lbSetTheme;
                    lbSetThemeMain2.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_dark_mode, 0, 0, 0);
                    // This mirrors the true branch step for step, using Dark Mode text and
                    // ic_dark_mode.
                    Drawable lbSetTheme2 = ContextCompat.getDrawable(this, R.drawable.ic_dark_mode);
                    if (lbSetTheme2 != null) {
                        lbSetTheme2.setTint(ContextCompat.getColor(this, R.color.settings_icon_tint));
                    }

                    SettingsBinding themeBinding = this.binding;
                    if (themeBinding != null) {
                        themeBinding.lbSetTheme.setCompoundDrawablesRelativeWithIntrinsicBounds(lbSetTheme2, null, null, null);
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

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewDataBinding dataBinding = androidx.databinding.DataBindingUtil.setContentView(this, 2131492896);
        Intrinsics.checkNotNullExpressionValue(dataBinding, "setContentView(...)");
        // A layout whose binding is not SettingsBinding fails this cast with
        // ClassCastException.
        SettingsBinding binding = (SettingsBinding) dataBinding;
        // The field is assigned from the same cast as the local variable above. The local serves
        // the ad views, and the field serves everything after.
        this.binding = (SettingsBinding) dataBinding;

        TextView adsStatus = binding.adsTvStatus;
        Intrinsics.checkNotNullExpressionValue(adsStatus, "adsTvStatus");


        SettingsBinding binding2 = binding;
        TemplateView adsAdmobNative = binding2.adsAdmobNative;
        Intrinsics.checkNotNullExpressionValue(adsAdmobNative, "adsAdmobNative");

        SettingsBinding binding3 = binding;
        RelativeLayout adsBannerUnity = binding3.adsBannerUnity;
        Intrinsics.checkNotNullExpressionValue(adsBannerUnity, "adsBannerUnity");

        String str = this.getString(R.string.ad_id_settings);
        Intrinsics.checkNotNullExpressionValue(str, "getString(...)");
        AdsLoader.loadAds(this, adsStatus, adsAdmobNative, adsBannerUnity, str);

        // Mode 0 is MODE_PRIVATE. app_prefs, with its NightMode key, is the same file MainActivity
        // reads for its theme icon.
        SharedPreferences sharedPreferences = this.getSharedPreferences("app_prefs", 0);
        Intrinsics.checkNotNullExpressionValue(sharedPreferences, "getSharedPreferences(...)");
        this.sharedPreferences = sharedPreferences;

        // One editor is created and kept in the field. Edits made through it are written only when
        // commit or apply is called on it.
        SharedPreferences.Editor prefsEditor = this.sharedPreferences.edit();
        Intrinsics.checkNotNullExpressionValue(prefsEditor, "edit(...)");
        this.editor = prefsEditor;
        SettingsBinding settingsBinding = this.binding;

        SettingsClickListener clickListener = new SettingsClickListener(this, 0);
        // The theme row's listener is attached before updateThemeLabel sets its text. Both happen
        // inside onCreate, before the user can tap.
        settingsBinding.lbSetTheme.setOnClickListener(clickListener);
        SharedPreferences nightModePrefs = this.sharedPreferences;

        // A missing NightMode key reads as false, so a fresh install shows Dark Mode with
        // ic_dark_mode.
        this.updateThemeLabel(nightModePrefs.getBoolean("NightMode", false));
        settingsBinding = this.binding;

        clickListener = new SettingsClickListener(this, 1);
        // Rows get indices 1 to 5 in order: more apps, privacy policy, rate app, feedback and
        // about. Index 0 belongs to the theme row.
        settingsBinding.lbMoreApps.setOnClickListener(clickListener);
        settingsBinding = this.binding;

        clickListener = new SettingsClickListener(this, 2);
        settingsBinding.lbPrivacyPolicy.setOnClickListener(clickListener);
        settingsBinding = this.binding;

        clickListener = new SettingsClickListener(this, 3);
        settingsBinding.lbRateApp.setOnClickListener(clickListener);
        settingsBinding = this.binding;

        clickListener = new SettingsClickListener(this, 4);
        settingsBinding.lbFeedback.setOnClickListener(clickListener);
        settingsBinding = this.binding;

        clickListener = new SettingsClickListener(this, 5);
        settingsBinding.lbAboutApp.setOnClickListener(clickListener);

    }

}
