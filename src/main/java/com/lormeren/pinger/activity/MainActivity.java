/*
 * Runs the home screen and the app-wide start-up work. onCreate binds the layout, requests consent
 * information and initializes the AdMob and Unity SDKs. It then counts this launch and may show a
 * rating dialog, loads ads, creates the interstitial helper, opens app_prefs, creates the
 * AppUpdateManager and checks for an update, sets the theme icon, and attaches a MainClickListener
 * to each menu view. onStart loads an interstitial when the shared screen counter is even,
 * onResume queries update info again, and onActivityResult re-runs checkForUpdate when the update
 * flow returns anything but RESULT_OK. The lifecycle order onCreate, onStart, onResume guarantees
 * that adsHelper and appUpdateManager are set before those methods read them.
 */
package com.lormeren.pinger.activity;

import com.lormeren.pinger.R;

import com.suddenh4x.ratingdialog.dialog.DialogOptions;
import com.suddenh4x.ratingdialog.dialog.RateDialogFragment;
import com.suddenh4x.ratingdialog.preferences.PreferenceUtil;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import ads.AdsLoader;
import ads.ConsentUpdateFailureListener;
import ads.ConsentUpdateListener;
import ads.InterstitialAdHelper;
import ads.InterstitialLoadCallback;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.internal.consent_sdk.zza;
import com.google.android.gms.internal.consent_sdk.zzj;
import com.google.android.gms.internal.measurement.K1_2;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.appupdate.AppUpdateOptions;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.ump.ConsentDebugSettings;
import com.google.android.ump.ConsentRequestParameters;
import com.unity3d.ads.UnityAds;

import app.ui.binding.MainBinding;

import app.pinger.actionmode.BaseActivity;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import listeners.AdsInitListener;
import listeners.MainClickListener;
import listeners.UpdateInfoCallback;
import listeners.UpdateInfoSuccessListener;

import kotlin.jvm.internal.Intrinsics;

public final class MainActivity extends BaseActivity {

    public static final int DEFAULT_VALUE = 0;

    public InterstitialAdHelper adsHelper;
    public AppUpdateManager appUpdateManager;
    /**
     * This is the request code passed to startUpdateFlowForResult and matched in onActivityResult,
     * so both must use the same value, 123.
     */
    public final int UPDATE_REQUEST_CODE = 123;
    public MainBinding binding;
    public SharedPreferences sharedPreferences;
    /**
     * A single editor is taken from app_prefs in onCreate and kept in this field. Changes made
     * through it are written only when commit or apply is called on it.
     */
    public SharedPreferences.Editor editor;

    /**
     * The method is static, so callers need to hold only the activity. Any exception is caught and
     * printed, including the missing-appUpdateManager error, because that check sits inside the
     * try. A null appUpdateInfo, or one that does not allow an IMMEDIATE update, does nothing.
     */
    public static final void startUpdateFlow(MainActivity mainActivity, AppUpdateInfo appUpdateInfo) {
        try {
            AppUpdateManager appUpdateManager = mainActivity.appUpdateManager;
            if (appUpdateManager == null) {
                Intrinsics.throwUninitializedPropertyAccessException("appUpdateManager");
                throw null;
            }

            int requestCode = mainActivity.UPDATE_REQUEST_CODE;
            AppUpdateOptions updateOptions = AppUpdateOptions.defaultOptions(AppUpdateType.IMMEDIATE);
            // The library launches the flow only once per update info
            if (appUpdateInfo != null && appUpdateInfo.isUpdateTypeAllowed(updateOptions)) {
                appUpdateManager.startUpdateFlowForResult(appUpdateInfo, mainActivity, updateOptions, requestCode);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests update info asynchronously. The UpdateInfoCallback with selector 0 is wrapped in an
     * UpdateInfoSuccessListener and runs on the main thread only if the task succeeds; a failed
     * task has no listener here. Throws UninitializedPropertyAccessException if called before
     * onCreate assigns appUpdateManager.
     */
    public final void checkForUpdate() {
        AppUpdateManager appUpdateManager = this.appUpdateManager;
        if (appUpdateManager == null) {
            Intrinsics.throwUninitializedPropertyAccessException("appUpdateManager");
            throw null;
        }
        Task<AppUpdateInfo> appUpdateInfoTask = appUpdateManager.getAppUpdateInfo();
        Intrinsics.checkNotNullExpressionValue(appUpdateInfoTask, "getAppUpdateInfo(...)");

        UpdateInfoCallback listener1 = new UpdateInfoCallback(this, 0);
        UpdateInfoSuccessListener listener = new UpdateInfoSuccessListener(listener1, 0);
        appUpdateInfoTask.addOnSuccessListener(TaskExecutors.MAIN_THREAD, listener);
    }

    /**
     * onCreate calls this with the stored NightMode flag, which is false when the key is absent.
     */
    public final void updateThemeIcon(boolean isDarkMode) {
        if (isDarkMode) {
            MainBinding mainBinding = this.binding;
            if (mainBinding != null) {
                mainBinding.ibTheme.setImageResource(R.drawable.ic_light_mode);
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
        } else {
            MainBinding mainBinding = this.binding;
            if (mainBinding != null) {
                mainBinding.ibTheme.setImageResource(R.drawable.ic_dark_mode);
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // -1 is Activity.RESULT_OK, so a cancelled or failed update shows a short toast and
        // queries update info again. Results for other request codes go straight to super.
        if (requestCode == this.UPDATE_REQUEST_CODE && resultCode != -1) {
            Toast.makeText(this, "Update failed!", 0).show();
            this.checkForUpdate();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ViewDataBinding dataBinding = DataBindingUtil.setContentView(this, 2131492894);
        Intrinsics.checkNotNullExpressionValue(dataBinding, "setContentView(...)");
        this.binding = (MainBinding) dataBinding;

        // The K1_2 object receives this activity and the consent information object, and is then
        // handed to ConsentUpdateListener below.
        K1_2 consentHelper = new K1_2();
        consentHelper.context = this;
        zzj consentInformation = zza.a((Context) this).b();
        Intrinsics.checkNotNullExpressionValue(consentInformation, "getConsentInformation(...)");
        consentHelper.consentInformation = consentInformation;
        // Boolean.parseBoolean yields true only for the text true in any letter case, so any other
        // test_mode value takes the non-debug branch.
        boolean isPrepare = Boolean.parseBoolean(this.getString(R.string.test_mode));
        ConsentRequestParameters parameters;
        if (isPrepare) {
            ConsentRequestParameters.Builder paramsBuilder = new ConsentRequestParameters.Builder(19, false);
            ConsentDebugSettings.Builder debugSettingsBuilder = new ConsentDebugSettings.Builder(this);
            // In test mode, the request carries debug settings with this debug geography and the
            // device id from test_device_id. The other branch builds parameters from the same
            // builder arguments without debug settings.
            debugSettingsBuilder.debugGeography = 1;
            String TEST_DEVICE = this.getString(R.string.test_device_id);
            debugSettingsBuilder.testDeviceIds.add(TEST_DEVICE);
            paramsBuilder.debugSettings = debugSettingsBuilder.build();
            parameters = new ConsentRequestParameters(paramsBuilder);
        } else {
            ConsentRequestParameters.Builder paramsBuilder = new ConsentRequestParameters.Builder(19, false);
            parameters = new ConsentRequestParameters(paramsBuilder);
        }

        consentInformation.c(this, parameters,
                new ConsentUpdateListener(consentHelper), new ConsentUpdateFailureListener(23));

        // Both SDKs are initialized on every onCreate. Unity's test flag is parsed from the same
        // test_mode string that picks the consent branch.
        MobileAds.initialize(this, new AdsInitListener());
        UnityAds.initialize(this, this.getString(R.string.unity_game_id), Boolean.parseBoolean(this.getString(R.string.test_mode)));

        // These options reach the dialog only through the argument Bundle further down. Values set
        // here therefore take effect only when the conditions pass and the dialog is shown.
        DialogOptions ratingDialog = new DialogOptions();
        G4.a_2 v = new G4.a_2(2131820830);
        ratingDialog.v = v;

        ratingDialog.w = 7;

        G4.a_2 x = new G4.a_2(0, (byte) 0);
        x.w = 2131820839;
        ratingDialog.x = x;

        G4.a_2 y = new G4.a_2(2131820842);
        ratingDialog.y = y;

        G4.a_2 z = new G4.a_2(2131820832);
        ratingDialog.z = z;

        G4.a_2 A = new G4.a_2(2131820835);
        ratingDialog.A = A;

        G4.a_2 B = new G4.a_2(1, (byte) 0);
        B.w = 2131820833;

        ratingDialog.B = B;

        int minLaunchTimes = 5;
        Log.v("awesome_app_rating", "Set minimum launch times to " + minLaunchTimes + '.');
        SharedPreferences sharedPreferences = (SharedPreferences) this.getSharedPreferences("awesome_app_rate", 0);
        Intrinsics.checkNotNullExpressionValue(sharedPreferences, "context.getSharedPrefere…ME, Context.MODE_PRIVATE)");
        SharedPreferences.Editor editor = sharedPreferences.edit();
        Intrinsics.checkNotNullExpressionValue(editor, "editor");
        // minimum_launch_times is rewritten to 5 on every launch, so a different value stored
        // earlier does not survive the next onCreate. The same holds for
        // minimum_launch_times_to_show_again below.
        editor.putInt("minimum_launch_times", minLaunchTimes);
        editor.apply();

        int minLaunchTimesToShowAgain = 5;
        Log.v("awesome_app_rating", "Set minimum launch times to show the dialog again to " + minLaunchTimesToShowAgain + '.');
        sharedPreferences = (SharedPreferences) this.getSharedPreferences("awesome_app_rate", 0);
        Intrinsics.checkNotNullExpressionValue(sharedPreferences, "context.getSharedPrefere…ME, Context.MODE_PRIVATE)");
        editor = sharedPreferences.edit();
        Intrinsics.checkNotNullExpressionValue(editor, "editor");
        editor.putInt("minimum_launch_times_to_show_again", minLaunchTimesToShowAgain);
        editor.apply();
        byte ratingThreshold = 9;
        ratingDialog.w = ratingThreshold;
        Log.d("awesome_app_rating", "Set rating threshold to 4.");
        int minDaysUntilPrompt = 3;
        int minDaysToShowAgain = 14;

        // Counts this launch and shows the rating dialog once its conditions are met
        ratingCheck:
        {
            // When the lookup finds a fragment tagged AwesomeAppRatingDialog, this launch is not
            // counted and no second dialog is added under the same tag.
            if (this.t().findFragmentByTag("AwesomeAppRatingDialog") != null) {
                Log.i("awesome_app_rating", "Stop checking conditions, rating dialog is currently " + "visible.");
            } else {
                Log.d("awesome_app_rating", "App launch will be counted: countAppLaunch is true.");
                Context context = this;
                int launchTimes = PreferenceUtil.getPreferences(context).getInt("launch_times", 0);
                SharedPreferences.Editor editor1 = PreferenceUtil.getPreferences(context).edit();
                Intrinsics.checkNotNullExpressionValue(editor1, "editor");
                // launch_times reads as 0 when absent, so the first launch stores 1 and the fifth
                // stores 5.
                ++launchTimes;
                editor1.putInt("launch_times", launchTimes);
                editor1.apply();

                String logMessage1 = "Increased launch times by 1. It's now " + launchTimes + '.';
                Log.v("awesome_app_rating", logMessage1);

                Log.i("awesome_app_rating", "Checking conditions.");
                boolean isDialogAgreed = PreferenceUtil.getPreferences(context).getBoolean("dialog_agreed", false);
                boolean doNotShowAgain = PreferenceUtil.getPreferences(context).getBoolean("dialog_do_not_show_again", false);
                long timestamp = PreferenceUtil.getPreferences(context).getLong("timestamp", -1L);
                // -1 marks a missing timestamp. On the first start it is set to now, so
                // daysSinceLastInteraction is 0 and the minimum-days check holds the dialog back.
                if (timestamp == -1L) {
                    Log.d("awesome_app_rating", "First app start. Set initial remind timestamp.");
                    timestamp = System.currentTimeMillis();

                    SharedPreferences.Editor editor2 = PreferenceUtil.getPreferences(context).edit();
                    Intrinsics.checkNotNullExpressionValue(editor2, "editor");
                    editor2.putLong("timestamp", timestamp);
                    editor2.apply();
                }

                boolean showLaterButtonClicked2 = PreferenceUtil.getPreferences(context).getBoolean("dialog_show_later", false);
                long currentTimeMillis = System.currentTimeMillis();
                Date startDate = new Date(timestamp);
                Date currentDate = new Date(currentTimeMillis);
                // toDays truncates, so a gap of 71 hours gives 2 days, which is still below the
                // default minimum of 3.
                long daysSinceLastInteraction = TimeUnit.MILLISECONDS.toDays(currentDate.getTime() - startDate.getTime());
                String logMessage2 = "Is dialog agreed: " + isDialogAgreed + '.';
                Log.v("awesome_app_rating", logMessage2);
                logMessage2 = "Do not show again: " + doNotShowAgain + '.';
                Log.v("awesome_app_rating", logMessage2);
                if (showLaterButtonClicked2) {
                    Log.d("awesome_app_rating", "Show later button has already been clicked.");
                    logMessage2 = "Days between later button click and now: " + daysSinceLastInteraction + '.';
                    Log.v("awesome_app_rating", logMessage2);
                    Log.d("awesome_app_rating", "No custom condition to show again was set.");
                    // After a show-later click, the dialog returns only when all of these hold:
                    // not agreed, not declined, at least minimum_days_to_show_again days (14 if
                    // unset) since the stored timestamp, and launch_times at or above
                    // minimum_launch_times_to_show_again. launch_times is not reset here, so the
                    // running total is compared.
                    if (isDialogAgreed || doNotShowAgain || daysSinceLastInteraction < (long) PreferenceUtil.getPreferences(context).getInt("minimum_days_to_show_again", minDaysToShowAgain) || PreferenceUtil.getPreferences(context).getInt("launch_times", 0) < PreferenceUtil.getPreferences(context).getInt("minimum_launch_times_to_show_again", 5)) {
                        Log.i("awesome_app_rating", "Don't show rating dialog: Conditions not met.");
                        break ratingCheck;
                    }
                } else {
                    Log.d("awesome_app_rating", "No custom condition was set.");
                    logMessage2 = "Days between first app start and now: " + daysSinceLastInteraction + '.';
                    Log.v("awesome_app_rating", logMessage2);
                    Log.d("awesome_app_rating", "Show later button hasn't been clicked until now.");
                    // Without a show-later click, the first prompt needs all four conditions: not
                    // agreed, not declined, minimum_days days (3 if unset) since the first start,
                    // and at least minimum_launch_times launches. For example, the fifth launch
                    // four days after the first start shows the dialog, while the fourth launch
                    // does not.
                    if (isDialogAgreed || doNotShowAgain || daysSinceLastInteraction < (long) PreferenceUtil.getPreferences(context).getInt("minimum_days", minDaysUntilPrompt) || PreferenceUtil.getPreferences(context).getInt("launch_times", 0) < PreferenceUtil.getPreferences(context).getInt("minimum_launch_times", 5)) {
                        Log.i("awesome_app_rating", "Don't show rating dialog: Conditions not met.");
                        break ratingCheck;
                    }
                }

                Log.i("awesome_app_rating", "Show rating dialog now: Conditions met.");
                Log.d("awesome_app_rating", "In-app review from Google hasn't been activated. Showing library dialog now.");
                RateDialogFragment dialogInstance = new RateDialogFragment();
                Bundle bundle = new Bundle();

                // The options travel as a Serializable argument, so DialogOptions and the values
                // in its fields must be serializable when the fragment's state is saved.
                bundle.putSerializable("DialogOptions", ratingDialog);
                dialogInstance.setArguments(bundle);
                // The tag is the same string that the visibility check at the top of this block
                // looks for.
                dialogInstance.show(this.getSupportFragmentManager(), "AwesomeAppRatingDialog");
            }
        }

        // From here on, the binding field is read without null checks; it was assigned at the top
        // of onCreate.
        MainBinding mainBinding = this.binding;

        TextView adsStatus = mainBinding.adsTvStatus;
        Intrinsics.checkNotNullExpressionValue(adsStatus, "adsTvStatus");
        mainBinding = this.binding;

        TemplateView adsAdmobNative = mainBinding.adsAdmobNative;
        Intrinsics.checkNotNullExpressionValue(adsAdmobNative, "adsAdmobNative");
        mainBinding = this.binding;

        RelativeLayout adsBannerUnity = mainBinding.adsBannerUnity;
        Intrinsics.checkNotNullExpressionValue(adsBannerUnity, "adsBannerUnity");
        String str = this.getString(R.string.ad_id_main);
        Intrinsics.checkNotNullExpressionValue(str, "getString(...)");
        AdsLoader.loadAds(this, adsStatus, adsAdmobNative, adsBannerUnity, str);

        // The helper is created here so that onStart, which always follows onCreate, finds
        // adsHelper set.
        InterstitialAdHelper helper = new InterstitialAdHelper(this, 15);
        this.adsHelper = helper;

        SharedPreferences appPrefs = this.getSharedPreferences("app_prefs", 0);
        Intrinsics.checkNotNullExpressionValue(appPrefs, "getSharedPreferences(...)");
        this.sharedPreferences = appPrefs;
        appPrefs = this.sharedPreferences;

        SharedPreferences.Editor prefsEditor = appPrefs.edit();
        Intrinsics.checkNotNullExpressionValue(prefsEditor, "edit(...)");
        this.editor = prefsEditor;

        AppUpdateManager updateManager = AppUpdateManagerFactory.create(this);
        Intrinsics.checkNotNullExpressionValue(updateManager, "create(...)");
        this.appUpdateManager = updateManager;
        // appUpdateManager must be assigned before this call, because checkForUpdate throws when
        // the field is null.
        this.checkForUpdate();
        SharedPreferences nightModePrefs = this.sharedPreferences;

        // A missing NightMode key reads as false, which shows ic_dark_mode.
        this.updateThemeIcon(nightModePrefs.getBoolean("NightMode", false));
        MainBinding currentBinding = this.binding;
        // Each menu view gets its own MainClickListener with this activity and a distinct index,
        // from 0 for ibTheme through 6 for llIpInfo.
        MainClickListener clickListener = new MainClickListener(this, 0);
        currentBinding.ibTheme.setOnClickListener(clickListener);
        currentBinding = this.binding;
        clickListener = new MainClickListener(this, 1);
        currentBinding.llSettings.setOnClickListener(clickListener);
        currentBinding = this.binding;
        clickListener = new MainClickListener(this, 2);
        currentBinding.llTraceroute.setOnClickListener(clickListener);
        currentBinding = this.binding;
        clickListener = new MainClickListener(this, 3);
        currentBinding.llSpeedTest.setOnClickListener(clickListener);
        currentBinding = this.binding;
        clickListener = new MainClickListener(this, 4);
        currentBinding.btnHowToUse.setOnClickListener(clickListener);
        currentBinding = this.binding;
        clickListener = new MainClickListener(this, 5);
        currentBinding.llPing.setOnClickListener(clickListener);
        currentBinding = this.binding;
        clickListener = new MainClickListener(this, 6);
        currentBinding.llIpInfo.setOnClickListener(clickListener);
    }

    @Override
    public final void onResume() {
        super.onResume();
        AppUpdateManager updateManager = this.appUpdateManager;
        if (updateManager != null) {
            // This runs on every resume, including the first one right after onCreate. On a cold
            // start, update info is therefore requested twice: once by checkForUpdate with
            // selector 0 and once here with selector 1.
            Task<AppUpdateInfo> updateInfoTask = updateManager.getAppUpdateInfo();
            UpdateInfoCallback callback = new UpdateInfoCallback(this, 1);
            UpdateInfoSuccessListener listener = new UpdateInfoSuccessListener(callback, 1);
            updateInfoTask.addOnSuccessListener(TaskExecutors.MAIN_THREAD, listener);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("appUpdateManager");
            throw null;
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        InterstitialAdHelper helper = this.adsHelper;
        if (helper == null) {
            Intrinsics.throwUninitializedPropertyAccessException("adsHelper");
            throw null;
        }
        // Interstitials are only loaded while the shared counter is even
        if (InterstitialAdHelper.screensOpened % 2 == 0) {
            Context mContext = helper.activity;
            Intrinsics.checkNotNullParameter(mContext, "mContext");

            AdRequest.Builder builder = new AdRequest.Builder();

            // In test mode, the device id is added to the global AdMob request configuration,
            // which applies to later requests app-wide and not only to this one.
            boolean isPrepare = Boolean.parseBoolean(mContext.getString(R.string.test_mode));
            if (isPrepare) {
                String TEST_DEVICE = mContext.getString(R.string.test_device_id);
                MobileAds.setRequestConfiguration(new RequestConfiguration.Builder()
                        .setTestDeviceIds(kotlin.collections.CollectionsKt.listOf(TEST_DEVICE)).build());
            }

            AdRequest adRequest = builder.build();
            Intrinsics.checkNotNullExpressionValue(adRequest, "build(...)");
            String ca_pub = mContext.getString(R.string.admob_interstitial_id);
            // Load results go to an InterstitialLoadCallback holding the helper. The Unity
            // placement Interstitial_Android is loaded alongside, regardless of the AdMob outcome.
            InterstitialAd.load(mContext, ca_pub, adRequest, new InterstitialLoadCallback(2, helper));

            UnityAds.load("Interstitial_Android");
        }
    }
}
