/*
 * Routes several callback interfaces to one untyped target object, casting target to the type each
 * callback expects. Which callbacks work depends on how the adapter was built. Test finish needs
 * an AkamaiTestRunner, location updates a SpeedTest, and the task callbacks the CountDownLatch
 * made by the int constructor. Network responses need a ResponseTarget, crash handling a
 * CrashController, and settings parsing a TransformContext. Calling a callback on an adapter built
 * for a different target fails with a ClassCastException.
 */
package app.speedtest;

import android.location.Location;
import android.util.Log;

import app.log.AppLog;


import common.TransformContext;

import config.CrashSettingsProvider;

import crash.CrashController;
import crash.TaskUtils;
import crash.UncaughtExceptionCallable;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeoutException;

import location.helper.LocationCallback;

import net.dalvetix.SpeedTest;

import org.json.JSONObject;

import settings.SettingsData;
import settings.SettingsTransform;

import shared.DefaultSettingsTransform;
import shared.NetworkResponseListener;
import shared.ResponseTarget;
import shared.SettingsV3Transform;

import tasks.GeofenceTask;
import tasks.TaskCanceledListener;
import tasks.TaskFailureListener;
import tasks.TaskSuccessListener;

public final class CallbackAdapter implements TestListener, LocationCallback, NetworkResponseListener, TaskSuccessListener, TaskFailureListener, TaskCanceledListener {
    /**
     * Shared by every callback; its runtime type decides which methods can run without a
     * ClassCastException.
     */
    public final Object target;

    public CallbackAdapter(Object target) {
        this.target = target;
    }

    public CallbackAdapter(ResponseTarget target, String label) {
        this.target = target;
    }

    /**
     * Kind 5 builds an ArrayList target; any other value builds a latch with count 1, which the
     * task callbacks release.
     */
    public CallbackAdapter(int kind) {
        switch (kind) {
            case 5:
                target = new ArrayList<>();
                return;
            default:
                target = new CountDownLatch(1);
                return;
        }
    }

    // TestListener (UdpTest / TcpTest)
    @Override
    public void onTestFinished(boolean forced) {
        AppLog.log("AkamaiTest::TCP test finished!");
        // Reports the result through the runner's current test thread, which must implement
        // TestSource (UdpTest and TcpTest do).
        AkamaiTestRunner owner = (AkamaiTestRunner) target;
        AkamaiTestRunner.sendResult(owner, (TestSource) owner.testThread);
    }

    // LocationCallback (SpeedTest)
    @Override
    public void onLocation(Location location) {
        AppLog.log("SpeedTest::requestOneTimeLocation");
        // A null location leaves the SpeedTest's earlier coordinates and metadata unchanged.
        if (location != null) {
            AppLog.log("SpeedTest::requestOneTimeLocation:Location -> " + location);
            double lat = location.getLatitude();
            SpeedTest st = (SpeedTest) target;
            st.latitude = lat;
            st.longitude = location.getLongitude();
            st.locationAccuracy = location.getAccuracy();
            st.locationAltitude = location.getAltitude();
            st.locationSpeed = location.getSpeed();
            st.locationTime = location.getTime();
        }
    }

    @Override
    public void onFailed(String msg) {
        // Failure only logs; no SpeedTest field is reset.
        AppLog.log("@ SpeedTest::requestOneTimeLocation:onFailed: " + msg);
    }

    // Task listeners
    @Override
    public void onSuccess(Object o) {
        ((CountDownLatch) target).countDown();
    }

    /**
     * Success, failure and cancellation each count the latch down once, so a waiting thread wakes
     * on whichever outcome comes first; later calls have no further effect on a latch already at
     * zero.
     */
    @Override
    public void onFailure(Exception e) {
        ((CountDownLatch) target).countDown();
    }

    @Override
    public void onCanceled() {
        ((CountDownLatch) target).countDown();
    }

    // NetworkResponseListener
    @Override
    public void onResponse(String type, int index, Throwable throwable, byte[] secret, Map map) {
        ((ResponseTarget) target).handleResponse(true, index, throwable, secret);
    }

    // Crashlytics uncaught exception handling
    public void handleUncaughtException(CrashSettingsProvider listener, Thread thread, Throwable throwable) {
        // Holds the controller's monitor for the whole handling, so a second uncaught exception
        // waits until the first report finishes.
        CrashController p = (CrashController) target;
        synchronized (p) {
            String msg = "Handling uncaught exception \"" + throwable + "\" from thread " + thread.getName();
            if (Log.isLoggable("FirebaseCrashlytics", Log.DEBUG)) {
                Log.d("FirebaseCrashlytics", msg, null);
            }

            long timestamp = System.currentTimeMillis();
            // The report work runs on the controller's background worker; the timestamp is taken
            // before submission, so it marks when handling began.
            GeofenceTask task = p.backgroundWorker.submit(new UncaughtExceptionCallable(p, timestamp, throwable, thread, listener));

            try {
                // Blocks the crashing thread until the task finishes; a TimeoutException is logged
                // as a settings-fetch timeout, any other failure is logged too, and nothing
                // propagates out of the handler.
                TaskUtils.await(task);
            } catch (TimeoutException timeoutException) {
                Log.e("FirebaseCrashlytics", "Cannot send reports. Timed out while fetching settings.", null);
            } catch (Exception exception) {
                Log.e("FirebaseCrashlytics", "Error handling uncaught exception", exception);
            }
        }
    }

    // Crashlytics settings parsing
    public SettingsData buildSettings(JSONObject json) {
        try {
            int version = json.getInt("settings_version");
            SettingsTransform transform;
            // Only settings_version 3 gets the V3 transform; any other version, such as 2 or 4,
            // logs an error and falls back to the default transform. A missing key makes getInt
            // throw, and rethrow passes that on.
            if (version == 3) {
                transform = new SettingsV3Transform(25);
            } else {
                Log.e("FirebaseCrashlytics", "Could not determine SettingsJsonTransform for settings version " + version + ". Using default settings values.", null);
                transform = new DefaultSettingsTransform(25);
            }
            // The adapter's target must be a TransformContext here.
            return transform.fromJson((TransformContext) target, json);
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    /**
     * Throws any Throwable, checked ones included, without wrapping it, because the cast to T is
     * erased at runtime; the RuntimeException return type only lets callers write throw
     * rethrow(...).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable x) throws T {
        throw (T) x;
    }
}
