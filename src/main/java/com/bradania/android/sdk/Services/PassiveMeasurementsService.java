/*
 * Runs a background service for passive measurements: onCreate records a start time, reads
 * location limits from preferences and hands the work to PassiveServiceTask on a new thread. Bound
 * clients talk to it through a Messenger. Location work goes through LocationHelper and a
 * NetworkLocationLookup thread. Static flags and deadlines are shared across the process, and
 * reachMaxCollectionTime compares the clock with them. Shutdown goes through finishService, which
 * releases helpers, threads and receivers, then stops the service and calls onDestroy, which adds
 * this session's active time to a stored total and kills the process.
 */
package com.bradania.android.sdk.Services;

import app.model.MeasurementHandlerThread;
import app.model.PMMode;
import app.model.PmModeHelper;
import app.model.ServiceMessageHandler;

import app.passive.PassiveServiceTask;
import app.passive.ServiceCallback;

import app.log.AppLog;

import positioning.CrashHandler;
import app.positioning.SpeedTestHolder;

import location.helper.LocationHelper;

import core.AppPreferences;
import core.EventType;
import core.SdkEventTracker;
import core.StateReceiver;

import app.util.MetricsUtils;

import receiver.ActionReceiver;

import tasks.NetworkLocationLookup;

import com.google.gson.Gson;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.preference.PreferenceManager;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicLongArray;

import org.json.JSONObject;


public class PassiveMeasurementsService extends Service {

    /**
     * Process-wide flags; volatile so a write on one thread is seen by the others.
     */
    public static volatile boolean sIsRunning = false;
    public static volatile boolean sIsFinishing = false;
    /**
     * Epoch-millisecond deadlines used by reachMaxCollectionTime. They are null until assigned,
     * and unboxing a null there throws, which that method catches, so it returns false.
     */
    public static Long sStartTimeLimitMs = null;
    public static Long sMaxCollectionTimeMs = null;
    public static boolean sEnabled = true;
    /**
     * Raw list shared by every instance; finishService empties it.
     */
    public static final ArrayList sClients = new ArrayList<>();

    public long startTimeMs;
    public long maxValidLocationTimeMs; // default 1min
    public int minValidAccuracy; // default 300 m

    /**
     * Passed to locationHelper.start as its timeout.
     */
    public final long locationTimeoutMs = ((long) 10) * 1000L; // 10sec

    /**
     * Binding clients get this messenger's binder; incoming messages go to a ServiceMessageHandler
     * built with 4 and this service.
     */
    public final Messenger messenger = new Messenger(new ServiceMessageHandler(4, this));

    /**
     * finishService interrupts these threads and sets them to null; checkLocation starts a lookup
     * only when locationThread is null or terminated.
     */
    public Thread counterThread = null;
    public Thread locationThread = null;
    public MeasurementHandlerThread measurementHandler = null;
    public LocationHelper locationHelper = null;
    public ServiceCallback locationListener = null;
    public boolean locationStarted = false;
    public ActionReceiver passiveReceiver = null;
    public StateReceiver stateReceiver = null;

    // Builds the default JSON type adapter factory list; the result is not kept
    {
        new Gson();
    }

    @Override
    public final IBinder onBind(Intent intent) {
        return messenger.getBinder();
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        startTimeMs = System.currentTimeMillis();

        getApplicationContext();
        // Replaces any earlier process-wide default handler for uncaught exceptions on every
        // thread.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler());
        getApplicationContext();

        // The timestamp stored next under F_PM_TOTAL_ACTIVE_TIME is the lap start that onDestroy
        // subtracts from the current time.
        AppLog.log("PassiveMeasurementsService::onCreate()");

        ((HashMap) SpeedTestHolder.getCache().target).put("F_PM_TOTAL_ACTIVE_TIME", System.currentTimeMillis());

        // Uses 300 if the key is absent, and 60000 ms for the maximum location age.
        minValidAccuracy = PreferenceManager.getDefaultSharedPreferences(
                AppPreferences.getInstance(getApplicationContext()).context)
                .getInt("LOCATION_HELPER_MIN_VALID_ACCURACY", 300);
        maxValidLocationTimeMs = AppPreferences.getInstance(getApplicationContext()).getLong("LOCATION_HELPER_MAX_VALID_TIME_MS", 60000L);

        // onCreate runs on the main thread, so the long-running work is moved to its own thread
        // and onCreate returns at once.
        Thread thread = new Thread(new PassiveServiceTask(this, 0));
        thread.start();
    }

    @Override
    public final void onDestroy() {
        // Adds the time since the last lap to the stored total active time
        SpeedTestHolder timerHelper = SpeedTestHolder.getCache();
        Context applicationContext = getApplicationContext();
        // Locking the shared holder keeps this read-modify-write from interleaving with other code
        // that locks the same holder.
        synchronized (timerHelper) {
            try {
                long currentTimeMillis = System.currentTimeMillis();
                if (applicationContext != null) {
                    if (((HashMap) timerHelper.target).containsKey("F_PM_TOTAL_ACTIVE_TIME")
                            && ((HashMap) timerHelper.target).get("F_PM_TOTAL_ACTIVE_TIME") != null) {
                        long lapStart = (Long) ((HashMap) timerHelper.target).get("F_PM_TOTAL_ACTIVE_TIME");
                        JSONObject laps = timerHelper.loadCounterJson(applicationContext);
                        long savedTotal;
                        // Example: lap start 1,000,000, now 1,600,000, saved total 200,000 gives a
                        // stored total of 800,000 ms. A missing or unreadable saved value counts
                        // as 0.
                        if (laps.has("F_PM_TOTAL_ACTIVE_TIME")) {
                            try {
                                savedTotal = laps.getLong("F_PM_TOTAL_ACTIVE_TIME");
                            } catch (Exception e) {
                                AppLog.logException(e);
                                savedTotal = 0L;
                            }
                        } else {
                            savedTotal = 0L;
                        }
                        long total = currentTimeMillis - lapStart + savedTotal;
                        try {
                            laps.put("F_PM_TOTAL_ACTIVE_TIME", total);
                        } catch (Exception e) {
                            AppLog.logException(e);
                        }
                        // Resetting the lap start to now means a later save counts only the time
                        // after this point.
                        timerHelper.saveCounterJson(applicationContext, laps.toString());
                        ((HashMap) timerHelper.target).put("F_PM_TOTAL_ACTIVE_TIME", System.currentTimeMillis());
                    } else {
                        AppLog.log("@ TimerHelper::saveLap: map != key name");
                    }
                } else {
                    AppLog.log("@ TimerHelper::saveLap: context == null || name == null");
                }
            } catch (Exception e) {
                AppLog.logException(e);
            }
        }
        try {
            SdkEventTracker.getInstance().logEvent(this.getApplicationContext(), EventType.PASSIVE_SERVICE_ON_DESTROY, null);
            AppLog.log("@@@ PassiveMeasurementsService::onDestroy(): KILL PROCESS");
            // Killing its own pid ends the process, discarding statics and threads;
            // super.onDestroy below is reached only if this block throws.
            android.os.Process.killProcess(android.os.Process.myPid());
        } catch (Exception e) { AppLog.logException(e); }
        super.onDestroy();
    }

    @Override
    public final void onLowMemory() {
        super.onLowMemory();
        AppLog.log("@@@ PassiveMeasurementsService::onLowMemory()");
        // Both low memory and task removal go through finishService and, via onDestroy, end the
        // process.
        finishService();
    }

    @Override
    public final void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        finishService();
    }

    public final void startLocationUpdates() {
        locationHelper = new LocationHelper(getApplicationContext(), "SC_PASSIVE");

        locationListener = new ServiceCallback(0, this);
        // The helper must be started before checkLocation() runs.
        locationHelper.start(locationTimeoutMs, locationListener);
        // Set only after start returns, so an exception from start leaves it false and skips
        // checkLocation.
        locationStarted = true;
        checkLocation();
    }

    public final void checkLocation() {
        final PMMode mode = PmModeHelper.getInstance().getMode(getApplicationContext());
        // The new lookup thread gets this service, 6 and the current PM mode.
        if (locationThread == null || locationThread.getState() == Thread.State.TERMINATED) {
            Thread thread = new Thread(new NetworkLocationLookup(this, 6, mode));
            thread.start();
        } else {
            AppLog.log("PassiveMeasurementsService::checkLocation() -> something happens. No need Wifi location");
        }
    }

    /**
     * The deadline is sMaxCollectionTimeMs when MetricsUtils reports the max limit enabled,
     * otherwise sStartTimeLimitMs. Example: limit enabled, deadline 5000, now 6000 gives true.
     */
    public final boolean reachMaxCollectionTime() {
        boolean reachMaxCollectionTime = false;
        try {
            Boolean maxLimitEnabled = MetricsUtils.getMaxLimitEnabled(getApplicationContext());
            if (maxLimitEnabled != null && maxLimitEnabled) {
                reachMaxCollectionTime = System.currentTimeMillis() > sMaxCollectionTimeMs;
            } else {
                reachMaxCollectionTime = System.currentTimeMillis() > sStartTimeLimitMs;
            }
            PMMode mode = PmModeHelper.getInstance().getMode(getApplicationContext());
            // The mode flag forces true, whatever the time check gave, and records an event. On an
            // exception the method returns the time result computed so far, which is false if the
            // deadline read failed.
            if (mode.reachMaxCollectionTime) {
                AppLog.log("!!! PassiveMeasurementsService::startCounterThread: reachMaxCollectionTime == true");
                SdkEventTracker.getInstance().logEvent(this.getApplicationContext(), EventType.PASSIVE_SERVICE_REACH_MAX_COLLECTION_TIME, null);
                return true;
            }
        } catch (Exception e) {
            AppLog.logException(e);
        }

        return reachMaxCollectionTime;
    }


    /**
     * Sends message 2 to the measurement handler, then blocks the calling thread for 3000 ms
     * before teardown. Both steps are skipped when no handler exists.
     */
    public final void killService() {
        AppLog.log("!!! PassiveService timeout. KILL SERVICE!");
        try {
            if (measurementHandler != null) {
                Message msg = new Message();
                msg.what = 2;
                measurementHandler.handler.sendMessage(msg);
                Thread.sleep(3000);
            }
        } catch (Exception e) {
            AppLog.logException(e);
        }
        finishService();
    }

    public int counter = 0;
    
    public final void finishService() {
        try {
            AppLog.log("@@@ PassiveMeasurementsService::finishService()");

            if (locationHelper != null) {
                locationHelper.stop();
            }
            if (measurementHandler != null) {
                measurementHandler.quit();
            }
            if (locationHelper != null) {
                locationHelper.stop();
            }
            // Clearing the field lets checkLocation() start a fresh thread later.
            if (counterThread != null) {
                counterThread.interrupt();
                counterThread = null;
            }
            if (locationThread != null) {
                locationThread.interrupt();
                locationThread = null;
            }
            // Each unregister has its own try because unregisterReceiver throws
            // IllegalArgumentException for a receiver that is not registered; this way one failure
            // does not stop the other unregister or the client-list clear.
            try {
                if (passiveReceiver != null) {
                    unregisterReceiver(passiveReceiver);
                }
            } catch (Exception e) {
                AppLog.logException(e);
            }
            try {
                if (stateReceiver != null) {
                    unregisterReceiver(stateReceiver);
                }
            } catch (Exception e) {
                AppLog.logException(e);
            }
            sClients.clear();
        } catch (Exception e) {
            AppLog.logException(e);
        }
        // A separate try means a failure during the release steps above still leads to stopSelf
        // and the process kill. Calling onDestroy directly saves the lap and kills the process
        // now, without waiting for the system callback.
        try {
            stopSelf();
            onDestroy();
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    // The handler is created but not kept
    {
        new Handler();
    }
}
