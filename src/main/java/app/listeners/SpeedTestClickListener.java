package app.listeners;

import android.content.Context;
import android.util.Log;
import android.view.View;

import analytics.AnalyticsEvent;
import analytics.GeofencingOptions;
import callbacks.SpeedTestCallback;
import com.lormeren.pinger.activity.SpeedTestActivity;
import app.log.AppLog;
import options.TestOptions;
import registry.SpeedTestRegistry;
import net.dalvetix.SpeedTest;
import state.SdkState;
import app.tasks.PermissionChecker;

/**
 * One listener class serves several buttons. An action of 0 starts a speed test, and any other
 * value closes the activity.
 */
public final class SpeedTestClickListener implements View.OnClickListener {
    public final int action;
    public final SpeedTestActivity activity;

    public SpeedTestClickListener(SpeedTestActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (action) {
            case 0:
                {
                    Context applicationContext = activity.getApplicationContext();
                    TestOptions options = new TestOptions(19);
                    try {
                        // The checks run in order. SDK permission comes first. Then, only when
                        // locationPolicy equals 85, both coarse and fine location must be granted,
                        // and any non-zero check result counts as not granted.
                        if (!SdkState.get(applicationContext).permissionGranted) {
                            AppLog.log("SpeedTest - permission denied!");
                            Log.d("BRADANIA_SDK_LOG", "04 - permission denied!");
                        } else if (SdkState.locationPolicy == 85 && (PermissionChecker.check(applicationContext,
                                "android.permission.ACCESS_COARSE_LOCATION") != 0
                                || PermissionChecker.check(applicationContext, "android.permission.ACCESS_FINE_LOCATION") != 0)) {
                            AppLog.log("SpeedTest - need full location permission!");
                            Log.d("BRADANIA_SDK_LOG", "04 - need full location permissions!");
                        } else {
                            GeofencingOptions.getInstance().logEvent(applicationContext, AnalyticsEvent.INTERNET_UI_SPEED_TEST_START, null);
                            // With no registered listener, no test is created and currentTest
                            // keeps its previous value.
                            if (SpeedTestRegistry.listener == null) {
                                Log.e("BRADANIA_SDK_LOG",
                                        "Can't start Speedtest without SpeedTestListener. Please, override SpeedTestListener before.");
                            } else {
                                // Stop the test that is still running before starting a new one.
                                SpeedTest runningTest = SpeedTestRegistry.currentTest;
                                if (runningTest != null) {
                                    AppLog.log("!!! SpeedTest::stopTest()");
                                    // Setting the flag does not wait for the old test to end. The
                                    // new test replaces it in the registry and starts straight
                                    // away.
                                    runningTest.stopped = true;
                                }
                                SpeedTest test = new SpeedTest();
                                SpeedTestRegistry.currentTest = test;
                                test.options = options;
                                test.listener = SpeedTestRegistry.listener;
                                test.start(applicationContext);
                            }
                        }
                    } catch (Throwable e) {
                        // Any failure while starting is logged and swallowed, so the callback
                        // registration below still runs.
                        AppLog.logError(e);
                    }
                    // Register the UI callback and attach it to the current test.
                    SpeedTestCallback callback = SpeedTestRegistry.listener = new SpeedTestCallback(21, activity);
                    SpeedTest currentTest = SpeedTestRegistry.currentTest;
                    if (currentTest != null) {
                        currentTest.listener = callback;
                    }
                    return;
                }
            default:
                activity.finish();
                return;
        }
    }
}
