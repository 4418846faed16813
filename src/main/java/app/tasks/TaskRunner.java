/*
 * Dispatches deferred actions: run() picks one branch by the action code given at construction and
 * casts the stored target to the type that branch expects, so a code paired with the wrong target
 * type fails with ClassCastException. The branches recreate an activity, adjust UI widgets, settle
 * a side sheet, send lifecycle events, load emoji font metadata, fetch IP details, show a
 * traceroute failure, send speed test results and start location updates. Codes 13 and 17 chain,
 * since code 13 posts a new runner with code 17 to the traceroute activity's UI thread. Any code
 * outside 0 to 18 falls to the location branch.
 */
package app.tasks;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.os.Trace;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.google.android.gms.internal.ads.Ad;
import com.lormeren.pinger.activity.SpeedTestActivity;
import com.lormeren.pinger.activity.SplashActivity;
import com.lormeren.pinger.activity.TracerouteActivity;

import app.async.NetworkMetricsTask;
import carousel.CarouselLayoutManager;
import app.listeners.SpeedTestResultsUpdater;
import app.log.AppLog;
import app.log.TestResult;
import app.positioning.PositionEstimator;
import app.ui.binding.TracerouteBinding;
import app.ui.binding.SplashBinding;
import controls.StateController;
import drag.DragHelper;
import emoji.FontMetadataLoader;
import executors.TaskExecutor;
import emoji.FontResult;
import host.DrawReporter;
import host.DrawnExecutor;
import inputs.DropdownDelegate;
import inputs.IconDelegate;
import inputs.TextInputLayout;
import jobs.ActionTask;
import loading.LoaderCallback;
import mapping.BufferMapper;
import net.dalvetix.SpeedTest;
import sheets.SettleTracker;
import sheets.SideSheetBehavior;
import trace.TracerouteJob;
import typefaces.TypefaceFactory;
import work.TaskOwner;

import java.lang.reflect.Method;
import java.net.URL;
import java.nio.MappedByteBuffer;
import java.nio.charset.Charset;

import org.json.JSONObject;

/**
 * Runnable that performs one of several actions on its target, selected by the action code.
 */
public final class TaskRunner implements Runnable {
    /**
     * Object the chosen branch acts on; its runtime type must match what the action code expects.
     */
    public final Object target;
    /**
     * Selects the branch in run() and is fixed for the runner's life.
     */
    public final int action;

    public TaskRunner(int action, Object target) {
        this.target = target;
        this.action = action;
    }

    @Override
    public final void run() {
        int SDK_INT;
        switch (this.action) {


            // Recreates the activity, unless it is already finishing.
            case 0: {
                Activity activity = (Activity) this.target;
                if (activity.isFinishing()) {
                    return;
                }
                int sdk = Build.VERSION.SDK_INT;
                // API 28 and up use recreate() directly.
                if (sdk >=28) {
                    activity.recreate();
                    return;
                }
                else {
                    // On API 26 and 27 the activity is relaunched through the activity thread;
                    // any failure falls back to a plain recreate().
                    boolean needsRelaunchMethod = sdk == 26 || sdk == 27;
                    Method method = ActivityRestarter.relaunchMethod;
                    try {
                        // On API 26 and 27 a null relaunch method skips straight to recreate(); at
                        // least one stop method must also be resolved before the reflective path
                        // is tried.
                        if (!needsRelaunchMethod || method != null) {
                            if (ActivityRestarter.stopActivityMethod != null || ActivityRestarter.legacyStopActivityMethod != null) {
                                // Reads the activity's token and main thread through reflection; a
                                // null from either one falls through to a plain recreate().
                                Object token = ActivityRestarter.tokenField.get(activity);
                                if (token != null) {
                                    Object activityThread = ActivityRestarter.mainThreadField.get(activity);
                                    if (activityThread != null) {
                                        Application application = activity.getApplication();
                                        // The callbacks are registered, and a task carrying them
                                        // and the token is queued on the main handler, before the
                                        // relaunch starts.
                                        LifecycleCallbacks callbacks = new LifecycleCallbacks(activity);
                                        application.registerActivityLifecycleCallbacks(callbacks);
                                        Handler handler = ActivityRestarter.mainHandler;
                                        handler.post(new NetworkMetricsTask(callbacks, 14, token));
                                        try {
                                            if (sdk == 26 || sdk == 27) {
                                                // The arguments after the token are passed as null,
                                                // 0 or false.
                                                method.invoke(activityThread, token, null, null, 0, Boolean.FALSE, null, null, Boolean.FALSE, Boolean.FALSE);
                                            } else {
                                                activity.recreate();
                                            }
                                        } finally {
                                            // Posted in finally, so a task carrying the
                                            // application and the callbacks is queued even when
                                            // the relaunch throws.
                                            handler.post(new NetworkMetricsTask(application, 15, callbacks));
                                        }
                                        // A throw from invoke skips this return and reaches the
                                        // catch below, which leads to recreate().
                                        return;
                                    }
                                }
                            }
                        }
                    }
                    catch (Throwable ignored) {
                    }
                    // Reached when any precondition fails or anything in the reflective path
                    // throws.
                    activity.recreate();
                    return;
                }
            }
            case 1:
                ((CarouselLayoutManager) this.target).j0();
                return;
            case 2:
                ((StateController) this.target).update(false);
                return;


            // Shows the soft keyboard for the target view with flags 0.
            case 3:
                View view = (View) this.target;
                ((InputMethodManager) view.getContext().getSystemService("input_method")).showSoftInput(view, 0);
                return;
            case 4:
                TaskOwner holder = (TaskOwner) this.target;
                // Wraps the owner in an action task with code 4 and runs that task on the owner's
                // executor.
                ActionTask task = new ActionTask(4, holder);
                ((TaskExecutor) holder.executor).execute(task);
                return;

            case 5:
                SettleTracker dragCallback = (SettleTracker) this.target;
                // Clears the settling flag first; then, while the drag helper still reports
                // motion, settling is continued, and otherwise sheet.r receives the target state
                // only when sheet.h is 2.
                dragCallback.settling = false;
                SideSheetBehavior sheet = (SideSheetBehavior) dragCallback.behavior;
                DragHelper dragHelper = sheet.i_2;
                if (dragHelper != null && dragHelper.continueSettling()) {
                    // Still moving, so settleTo is called again with the same target state.
                    dragCallback.settleTo(dragCallback.targetState);
                } else if (sheet.h == 2) {
                    sheet.r(dragCallback.targetState);
                }
                return;
            case 6:
                ((IconDelegate) this.target).animateIcon(true);
                return;
            case 7:
                DropdownDelegate holder3 = (DropdownDelegate) this.target;
                // Copies whether the popup is showing into both the checked state and the
                // dropdownShowing flag.
                boolean isPopupShowing = holder3.autoCompleteView.isPopupShowing();
                holder3.setChecked(isPopupShowing);
                holder3.dropdownShowing = isPopupShowing;
                return;
            case 8:
                ((TextInputLayout) this.target).y.requestLayout();
                return;
            case 9:
                androidx.lifecycle.D_2 lifecycleOwner = (androidx.lifecycle.D_2) this.target;
                // The counters are read when this task runs, not when it was posted.
                int i9 = lifecycleOwner.resumedCounter;
                // ON_PAUSE goes out only when the resumed count is zero; ON_STOP only after a pause was
                // sent and the started count is zero.
                if (i9 == 0) {
                    lifecycleOwner.pauseSent = true;
                    lifecycleOwner.registry.handleLifecycleEvent(androidx.lifecycle.Lifecycle.Event.ON_PAUSE);
                }
                if (lifecycleOwner.startedCounter == 0 && lifecycleOwner.pauseSent) {
                    lifecycleOwner.registry.handleLifecycleEvent(androidx.lifecycle.Lifecycle.Event.ON_STOP);
                    // Example: resumed 0 and started 0 send ON_PAUSE and then ON_STOP and set both
                    // flags; resumed 1, started 0 and pauseSent false send nothing.
                    lifecycleOwner.stopSent = true;
                }
                return;
            case 10:
                DrawnExecutor executor = (DrawnExecutor) this.target;
                // Runs the pending runnable at most once and then clears it; if run() throws, the
                // field is not cleared.
                Runnable runnable = executor.pendingRunnable;
                if (runnable != null) {
                    runnable.run();
                    executor.pendingRunnable = null;
                    return;
                }
                return;
            case 11:
                DrawReporter.report((DrawReporter) this.target);
                return;
            case 12:
                ((com.google.android.material.timepicker.e_2) this.target).m();
                return;
            case 13: {
                // Moves to the activity's UI thread, where code 17 shows the failure.
                TracerouteActivity tracerouteActivity = (TracerouteActivity) ((TracerouteJob) this.target).activity;
                tracerouteActivity.runOnUiThread(new TaskRunner(17, tracerouteActivity));
                return;
            }
            case 14: {
                // Loads emoji font metadata and reports the result to the loader's callback under
                // the lock; a null callback at the start means there is nothing to do.
                FontMetadataLoader loader = (FontMetadataLoader) this.target;
                synchronized (loader.lock) {
                    if (loader.callback == null) {
                        return;
                    }
                }
                try {
                    FontResult font = loader.fetchFont();
                    int resultCode = font.resultCode;
                    if (resultCode == 2) {
                        synchronized (loader.lock) {
                        }
                    }
                    // Any non-zero code, 2 included, becomes an exception that reaches onFailed.
                    // Example: code 1 throws "fetchFonts result is not OK. (1)".
                    if (resultCode != 0) {
                        throw new RuntimeException("fetchFonts result is not OK. (" + resultCode + ")");
                    }
                    Ad ad;
                    try {
                        // The trace sections nest, and each finally ends one of them, so they stay
                        // balanced when something throws.
                        Trace.beginSection("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface");
                        Context context = loader.context;
                        FontResult[] fonts = {font};
                        Typeface typeface = TypefaceFactory.impl.createFromFonts(context, fonts, 0);
                        MappedByteBuffer buffer = BufferMapper.mapFile(loader.context, font.uri);
                        // Both the typeface and the mapped file are required.
                        if (buffer == null || typeface == null) {
                            throw new RuntimeException("Unable to open file.");
                        }
                        try {
                            Trace.beginSection("EmojiCompat.MetadataRepo.create");
                            ad = new Ad(typeface, AppLog.readMetadata(buffer));
                        } finally {
                            Trace.endSection();
                        }
                    } finally {
                        Trace.endSection();
                    }
                    synchronized (loader.lock) {
                        // The callback is read again under the lock, because it may have been
                        // cleared during loading; cleanUp runs after either outcome.
                        LoaderCallback callback = loader.callback;
                        if (callback != null) {
                            callback.onLoaded(ad);
                        }
                    }
                    loader.cleanUp();
                } catch (Throwable error) {
                    synchronized (loader.lock) {
                        LoaderCallback callback = loader.callback;
                        if (callback != null) {
                            callback.onFailed(error);
                        }
                    }
                    loader.cleanUp();
                }
                return;
            }
            case 15:
                SpeedTestActivity speedTestActivity = (SpeedTestActivity) this.target;
                try {
                    // Reads the URL stored under the IP info key in app_prefs, or the default URL
                    // when none is stored; the read blocks, and the results reach the UI through
                    // runOnUiThread.
                    URL url = new URL(speedTestActivity.getSharedPreferences("app_prefs", 0).getString(probeapi.IpInfoFetcher.IP_INFO_URL_KEY, probeapi.IpInfoFetcher.DEFAULT_IP_INFO_URL));
                    Charset charset = kotlin.text.Charsets.UTF_8;
                    byte[] bytes = kotlin.io.TextStreamsKt.readBytes(url);
                    String str = new String(bytes, charset);
                    JSONObject json = new JSONObject(str);
                    // Missing keys become N/A, so a partial response still updates the screen.
                    String queryValue = json.optString("query", "N/A");
                    String ispValue = json.optString("isp", "N/A");
                    String cityValue = json.optString("city", "N/A");
                    String autonomousSystemValue = json.optString("as", "N/A");
                    speedTestActivity.runOnUiThread(new SpeedTestResultsUpdater(speedTestActivity, queryValue, ispValue, cityValue, autonomousSystemValue));
                    return;
                } catch (Exception e) {
                    String msg = "Error: " + e.getMessage();
                    System.out.println((Object) msg);
                    return;
                }
            case 16:
                SplashActivity splashActivity = (SplashActivity) this.target;
                SplashBinding binding = splashActivity.binding;
                // The progress bar gives way to the button.
                binding.progressBar.setVisibility(View.GONE);
                SplashBinding binding2 = splashActivity.binding;
                binding2.actionButton.setVisibility(View.VISIBLE);
                return;
            case 17:
                // Appends the failure note, scrolls, and then resets the traceroute UI.
                TracerouteActivity traceActivity = (TracerouteActivity) this.target;
                TracerouteBinding binding3 = traceActivity.binding;
                binding3.footerView.append("\nTraceroute failed\n");
                TracerouteBinding binding4 = traceActivity.binding;
                // Scrolls to the appended message.
                binding4.scrollView.fullScroll(View.FOCUS_DOWN);
                TracerouteActivity.resetUi(traceActivity);
                return;
            case 18:
                SpeedTest speedTest = (SpeedTest) this.target;
                // Logs the location and prepares the log data from the static test result; without
                // a result, only the start and finish lines are logged.
                try {
                    AppLog.log("Sending result thread STARTED!");
                    AppLog.log("##### Lat:" + speedTest.latitude + " Lon:" + speedTest.longitude);
                    TestResult testResult = SpeedTest.testResult;
                    if (testResult != null) {
                        speedTest.prepareDataForLogs(speedTest.appContext, testResult, speedTest.poorDominanceMap.clone(), speedTest.serviceStateMap, speedTest.signalStrengthsMap, speedTest.signalStrengthCollector);
                    }
                } catch (Exception e2) {
                    // Exceptions are logged, and the FINISHED line is still written.
                    AppLog.logException(e2);
                }
                AppLog.log("Sending result thread FINISHED!");
                return;
            default:
                // Default branch: every code that is not listed, 19 and up included, starts GPS
                // tracking.
                SDK_INT = Build.VERSION.SDK_INT;
                PositionEstimator positionEstimator = (PositionEstimator) this.target;
                // API 30 and up use the GNSS status callback; older releases use the GPS status
                // listener.
                if (SDK_INT >= 30) {
                    positionEstimator.locationManager.registerGnssStatusCallback(positionEstimator.gnssStatusCallback);
                } else {
                    positionEstimator.locationManager.addGpsStatusListener(positionEstimator.gpsStatusListener);
                }
                // Requests GPS updates with a minimum interval of 1000 ms and a minimum distance
                // of 1.0 m.
                positionEstimator.locationManager.requestLocationUpdates("gps", 1000L, 1.0f, positionEstimator.locationListener);
                return;
        }
    }
}
