/*
 * Runs the splash screen. onCreate inflates the splash layout, opens the "app_prefs" preferences
 * and applies the saved NightMode flag through NightMode.setDefaultNightMode. It then schedules a
 * TaskRunner on the main looper two seconds later and sets the action button's listener.
 * hasOpenedBefore is read once here and passed by value to SplashClickListener, so later changes
 * to that preference do not reach the listener.
 */
package com.lormeren.pinger.activity;

import app.tasks.TaskRunner;

import app.ui.binding.ViewBinder;
import app.ui.binding.ViewBinding;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import app.listeners.SplashClickListener;

import app.pinger.actionmode.BaseActivity;
import app.pinger.actionmode.NightMode;

import app.ui.binding.SplashBinding;

import app.util.KotlinIntrinsics;

public final class SplashActivity extends BaseActivity {
    public static final int defaultCode = 0;
    public SplashBinding binding;
    public SharedPreferences sharedPreferences;

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        ViewBinding binding = ViewBinder.inflate(this, 2131492899);
        KotlinIntrinsics.checkExpressionValue("setContentView(...)", binding);
        this.binding = (SplashBinding) binding;
        // Mode 0 is Context.MODE_PRIVATE.
        SharedPreferences sharedPreferencesObj = getSharedPreferences("app_prefs", 0);
        KotlinIntrinsics.checkExpressionValue("getSharedPreferences(...)", sharedPreferencesObj);
        this.sharedPreferences = sharedPreferencesObj;
        boolean hasOpenedBefore = sharedPreferencesObj.getBoolean("hasOpenedBefore", false);
        SharedPreferences sharedPreferences = this.sharedPreferences;
        if (sharedPreferences == null) {
            KotlinIntrinsics.throwUninitialized("sharedPreferences");
            sharedPreferences = null;
        }
        // A missing NightMode key reads as false, so a first launch gets mode 1. Only a stored
        // true selects mode 2.
        if (sharedPreferences.getBoolean("NightMode", false)) {
            NightMode.setDefaultNightMode(2);
        } else {
            NightMode.setDefaultNightMode(1);
        }
        // The delay is 2000 milliseconds. Posting through the main looper runs the task on the UI
        // thread.
        new Handler(Looper.getMainLooper()).postDelayed(new TaskRunner(16, this), 2000L);
        SplashBinding splashBinding = this.binding;
        if (splashBinding == null) {
            KotlinIntrinsics.throwUninitialized("binding");
            splashBinding = null;
        }
        splashBinding.actionButton.setOnClickListener(new SplashClickListener(hasOpenedBefore, this));
    }
}
