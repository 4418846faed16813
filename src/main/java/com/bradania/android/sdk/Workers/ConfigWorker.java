/*
 * Runs the SDK's configuration job as a blocking WorkManager job and brackets it with a forced
 * passive-collection run. doWork passes several permission and rate gates, records
 * LATEST_CONFIG_WORK_TIMESTAMP and a start counter, and enqueues a one-time PassiveWorker through
 * startPassiveWorker. It then starts a ConfigJob on its own thread through startConfigJob and
 * polls every 5 seconds, for up to 5 minutes, until isSuccess or isError is set.
 * finishPassiveService runs at the end of doWork and from onStopped, and sends the PM_CLT state
 * only if this worker enqueued the passive run. The optional LOCATION_KEY input, a JSON
 * SimpleLocation, feeds both the passive request and the config job.
 */
package com.bradania.android.sdk.Workers;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.ForegroundInfo;
import androidx.work.OneTimeWorkRequest;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.google.common.util.concurrent.ListenableFuture;

import core.AppPreferences;
import core.ConfigJobCallback;
import core.EventType;
import core.SdkEventTracker;
import core.ConfigJob;

import foreground.ForegroundInfoResolver;

import futures.FutureHelper;

import app.evrovia.SimpleLocation;

import java.util.HashMap;

import com.google.gson.Gson;

import app.log.AppLog;

import app.model.PmModeHelper;

import config.SdkConfig;

import positioning.CrashHandler;
import app.positioning.GeofenceHelper;

import runnables.AreaRunnable;

import scheduler.WorkScheduler;

import app.util.MetricsUtils;

public class ConfigWorker extends Worker {

    /**
     * Public and volatile so code on another thread that holds this worker can end the wait in
     * doWork; ConfigJob and AreaRunnable are both given this worker. Within this file, only the
     * crash path sets a flag, isError.
     */
    public volatile boolean isSuccess = false;
    public volatile boolean isError = false;
    /**
     * True only after a one-time PassiveWorker was enqueued here; finishPassiveService does
     * nothing while it is false.
     */
    public boolean passiveStarted = false;

    public ConfigWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    /**
     * Runs when WorkManager stops the work, so passive collection is also wound down on
     * cancellation, not only when doWork finishes.
     */
    @Override
    public final void onStopped() {
        super.onStopped();
        finishPassiveService();
    }

    public final void startPassiveWorker() {
        AppLog.log("ConfigWorker::startPassiveWorker()");
        // When periodic or one-time passive work is already scheduled, nothing is enqueued and
        // passiveStarted stays false, so finishPassiveService does nothing either.
        if (!MetricsUtils.isWorkScheduled(getApplicationContext(), "PASSIVE_WORKER") && !MetricsUtils.isWorkScheduled(getApplicationContext(), "PASSIVE_WORKER_ONE_TIME")) {
            try {
                String locationStr = getInputData().getString("LOCATION_KEY");
                AppLog.log("ConfigWorker::startPassiveWorker(): locationStr -> " + locationStr);
                // The request is forced and forwards the location string unchanged, which is null
                // when the input lacks LOCATION_KEY.
                Data input = new Data(new HashMap<String, Object>() {{
                    put("IS_FORCE_KEY", true);
                    put("LOCATION_KEY", locationStr);
                }});
                Data.toByteArrayInternalV1(input);

                OneTimeWorkRequest.Builder passiveWorkerBuilder = new OneTimeWorkRequest.Builder(PassiveWorker.class)
                        .addTag("PASSIVE_WORKER_ONE_TIME");
                passiveWorkerBuilder.setInputData(input);
                OneTimeWorkRequest passiveWorkerRequest = passiveWorkerBuilder.build();
                WorkScheduler.getInstance(getApplicationContext()).cancelAllWorkByTag("PASSIVE_WORKER_ONE_TIME");
                WorkScheduler.getInstance(getApplicationContext()).enqueueUniqueWork("PASSIVE_WORKER_ONE_TIME", passiveWorkerRequest);
                // Set only after the enqueue returns without an exception.
                passiveStarted = true;
            } catch (Exception e) {
                AppLog.logException(e);
            }
        }
    }

    public final void finishPassiveService() {
        AppLog.log("ConfigWorker::finishPassiveService()");
        try {
            if (!passiveStarted) return;

            // When the current PM mode has aggressive location requests on, passive collection is
            // left running.
            if (PmModeHelper.getInstance().getMode(getApplicationContext()).aggressiveLocationRequest) {
                AppLog.log("! ConfigWorker::finishPassiveService(): isAggressiveLocationRequest == true. PM collect not enough data. No need switch it off");
                return;
            }

            // Both branches send the same PM_CLT state with lt = 2 * 60 * 1000 = 120000 ms; the
            // mobile-data branch first parses and logs the input location.
            if (!MetricsUtils.isWifiConnected(getApplicationContext())) {
                AppLog.log("ConfigWorker::finishPassiveService(): Cellular active connection");
                Location loc = null;
                try {
                    String locationStr = getInputData().getString("LOCATION_KEY");
                    if (locationStr != null && !locationStr.isEmpty()) {
                        SimpleLocation simpleLocation = new Gson().fromJson(locationStr, SimpleLocation.class);
                        // A missing or empty string, or any parse failure, leaves loc null, and
                        // the null is passed to the location log as is.
                        loc = simpleLocation.toLocation();
                    }
                } catch (Exception e) {
                    AppLog.logException(e);
                }
                AppLog.logLocation(getApplicationContext(), loc);
                PreferenceManager.getDefaultSharedPreferences(AppPreferences.getInstance(getApplicationContext()).context).getFloat("SPROBE_USED_MB_MOBILE_CONNECTION_KEY", 0);
                // Passive collection is switched off on mobile data too, with the same PM_CLT state.
                Bundle state = new Bundle();
                state.putString("state", "PM_CLT");
                state.putLong("lt", 2 * 60 * 1000);
                MetricsUtils.sendState(getApplicationContext(), state);
            } else {
                AppLog.log("ConfigWorker::finishPassiveService(): Wifi active connection");
                AppLog.log("ConfigWorker::sendMsgChangeServiceLivingTimeMs() -> " + 2 * 60 * 1000);
                Bundle state = new Bundle();
                state.putString("state", "PM_CLT");
                state.putLong("lt", 2 * 60 * 1000);
                MetricsUtils.sendState(getApplicationContext(), state);
            }
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    /**
     * Builds the callback with an AreaRunnable over this worker as its listener and starts
     * geofencing. It then runs ConfigJob on a new plain thread so that doWork can keep polling.
     */
    public final void startConfigJob() {
        ConfigJobCallback config = new ConfigJobCallback();
        config.listener = new AreaRunnable(3, this);

        Location loc = null;
        try {
            String locationStr = getInputData().getString("LOCATION_KEY");
            // A missing, empty or unparsable LOCATION_KEY leaves loc null, and both geofencing and
            // the job then receive null.
            if (locationStr != null && !locationStr.isEmpty()) {
                SimpleLocation simpleLocation = new Gson().fromJson(locationStr, SimpleLocation.class);
                loc = simpleLocation.toLocation();
            }
        } catch (Exception e) {
            AppLog.logException(e);
        }

        new GeofenceHelper(getApplicationContext()).startGeofencing(loc);

        Thread t = new Thread(new ConfigJob(this, config, loc, 19));
        t.start();
    }

    @NonNull
    @Override
    public final Result doWork() {
        try {
            AppLog.log("ConfigWorker::Start()");
            Context context = getApplicationContext();
            // Replaces the process-wide default handler for uncaught exceptions, which covers
            // every thread, including the ConfigJob thread started later.
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler());

            // Each early gate returns success, so WorkManager does not retry. None of the gates
            // writes the timestamp or starts passive work.
            if (!SdkConfig.get(getApplicationContext()).configAllowed) {
                AppLog.log("ConfigWorker::doWork():ProbeConfig - permission denied");
                Log.d("BRADANIA_SDK_LOG", "03 - permission denied!");
                return Result.success();
            }

            if (SdkConfig.get(getApplicationContext()).testsWithWifiConnectionOnly && !MetricsUtils.isWifiConnected(getApplicationContext())) {
                AppLog.log("ConfigWorker::doWork():ProbeConfig - TestsWithWifiConnectionOnly");
                return Result.success();
            }

            if (!AppPreferences.getInstance(getApplicationContext()).isBackgroundNetworkTestingEnabled()) {
                AppLog.log("ConfigWorker::doWork():BackgroundNetworkTesting:DISABLED");
                return Result.success();
            }

            AppPreferences.getInstance(getApplicationContext()).getWakeUpInterval();

            Data input = getInputData();
            boolean isForce = input.getBoolean("IS_FORCE_KEY", false);

            long latestWorkerTimestamp = AppPreferences.getInstance(getApplicationContext()).getLong("LATEST_CONFIG_WORK_TIMESTAMP", 0L);
            //Sometimes work scheduled or added to queue several times.
            if (!isForce && System.currentTimeMillis() - latestWorkerTimestamp < 10 * 60 * 1000) {
                AppLog.log("! ConfigWorker::doWork: ConfigWorker finished a few minutes ago. -> " + ((double) (System.currentTimeMillis() - latestWorkerTimestamp)) / 1000.0 / 60.0);
                return Result.success();
            }

            SdkEventTracker.getInstance().trackEvent(getApplicationContext(), EventType.CONFIG_WORKER_START, null);

            AppPreferences preferences = AppPreferences.getInstance(getApplicationContext());
            long now = System.currentTimeMillis();
            AppLog.logFormat("PREF:setLatestConfigWorkerTimestamp: %d", new Object[]{now});
            // The timestamp is stored before the job starts, so a duplicate queued run within the
            // next 10 minutes is skipped even while this one is still working.
            preferences.putLong("LATEST_CONFIG_WORK_TIMESTAMP", now);

            AppLog.log("***************************************");
            AppLog.log("ConfigWorker::onStartJob");

            AppPreferences countPreferences = AppPreferences.getInstance(getApplicationContext());
            // Reads, increments and writes back the start counter; apply saves the new value
            // asynchronously.
            final int[] count = {PreferenceManager.getDefaultSharedPreferences(AppPreferences.getInstance(getApplicationContext()).context).getInt("STAT_CONFIG_START_COUNT", 0)};
            count[0]++;
            PreferenceManager.getDefaultSharedPreferences(countPreferences.context).edit().putInt("STAT_CONFIG_START_COUNT", count[0]).apply();

            // The passive worker is enqueued before the config job starts.
            startPassiveWorker();

            startConfigJob();
        } catch (Exception e) {
            // With isError set, the loop condition below fails on its first check, so a crash here
            // ends the run at once with Failure.
            isError = true;
            AppLog.log("### ConfigWorker MAIN CRASH ### -> " + e.getMessage());
        }
        long startTime = System.currentTimeMillis();

        try {
            // Checks every 5 seconds, so a result is noticed up to 5 seconds late. After 5 minutes
            // the wait stops, whether or not the ConfigJob thread is still running.
            while (System.currentTimeMillis() - startTime < 5 * 60 * 1000 && !isError && !isSuccess) {
                Thread.sleep(5000);
                AppLog.log("ConfigWorker: working... ");
            }
        } catch (Exception e) {
            AppLog.logException(e);
        }

        // Runs after success, error or timeout; if the crash path was taken before
        // startPassiveWorker, passiveStarted is false and this does nothing.
        finishPassiveService();
        AppLog.log("ConfigWorker: FINISHED! isSuccess: " + isSuccess + " | isError: " + isError + " | timeout: " + (System.currentTimeMillis() - startTime > 5 * 60 * 1000));
        // Both a timeout and an error return Failure; only isSuccess gives success.
        if (isSuccess) {
            return Result.success();
        } else {
            return new Result.Failure();
        }
    }

    @NonNull
    @Override
    public final ListenableFuture<ForegroundInfo> getForegroundInfoAsync() {
        return FutureHelper.getFuture(new ForegroundInfoResolver(15, this));
    }
}
