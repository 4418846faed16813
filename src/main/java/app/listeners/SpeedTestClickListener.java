package app.listeners;

import android.content.Context;
import android.util.Log;
import android.view.View;

import app.positioning.SpeedTestHolder;
import core.EventType;
import core.SdkEventTracker;
import com.lormeren.pinger.activity.SpeedTestActivity;
import app.log.AppLog;
import options.TestOptions;
import registry.SpeedTestRegistry;
import net.dalvetix.SpeedTest;
import config.SdkConfig;
import androidx.core.content.PermissionChecker;

/**
 * One listener class serves several buttons. An action of 0 starts a speed test, and any other
 * value stops the running test and closes the activity.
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
                    // The UI callback is registered before the checks, so the first tap already starts a test.
                    SpeedTestHolder callback = SpeedTestRegistry.listener = new SpeedTestHolder(21, activity);
                    try {
                        // The checks run in order. SDK permission comes first. Then, only when
                        // locationPolicy equals 85, both coarse and fine location must be granted,
                        // and any non-zero check result counts as not granted.
                        if (!SdkConfig.get(applicationContext).permissionGranted) {
                            AppLog.log("SpeedTest - permission denied!");
                            Log.d("BRADANIA_SDK_LOG", "04 - permission denied!");
                        } else if (SdkConfig.locationPolicy == 85 && (PermissionChecker.checkSelfPermission(applicationContext,
                                "android.permission.ACCESS_COARSE_LOCATION") != 0
                                || PermissionChecker.checkSelfPermission(applicationContext, "android.permission.ACCESS_FINE_LOCATION") != 0)) {
                            AppLog.log("SpeedTest - need full location permission!");
                            Log.d("BRADANIA_SDK_LOG", "04 - need full location permissions!");
                        } else {
                            SdkEventTracker.getInstance().trackEvent(applicationContext, EventType.INTERNET_UI_SPEED_TEST_START, null);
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
                                    runningTest.stopRequested = true;
                                }
                                SpeedTest test = new SpeedTest();
                                SpeedTestRegistry.currentTest = test;
                                test.testOptions = options;
                                test.uiCallback = SpeedTestRegistry.listener;
                                test.startAsync(applicationContext);
                            }
                        }
                    } catch (Throwable e) {
                        // Any failure while starting is logged and swallowed, so the callback
                        // is still attached below.
                        AppLog.logError(e);
                    }
                    // Attach the UI callback to the current test.
                    SpeedTest currentTest = SpeedTestRegistry.currentTest;
                    if (currentTest != null) {
                        currentTest.uiCallback = callback;
                    }
                    return;
                }
            default:
                // Stop ends the running test too, so it no longer reports to the closed screen.
                if (SpeedTestRegistry.currentTest != null) {
                    SpeedTestRegistry.currentTest.stopRequested = true;
                }
                activity.finish();
                return;
        }
    }
}
