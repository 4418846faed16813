/*
 * Runs one AkamaiTestRunner pass as a blocking WorkManager job. doWork copies the optional test
 * settings from the work input into a Bundle and gives the runner that Bundle, the application
 * context and a Handler. It then posts a DelayedStartTask that starts the runner 10 seconds later.
 * The worker thread waits until isSuccess or isError is set, or until 10 minutes pass, and turns
 * the outcome into a WorkManager result. getForegroundInfoAsync supplies the foreground
 * information through a ForegroundInfoResolver.
 */
package com.bradania.android.sdk.Workers;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.ForegroundInfo;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import callbacks.WorkerCallback;

import app.speedtest.AkamaiTestRunner;
import com.google.common.util.concurrent.ListenableFuture;

import core.AppPreferences;

import foreground.ForegroundInfoResolver;

import futures.FutureHelper;

import handlers.HandlerFactory;

import app.log.AppLog;

import storage.DelayedStartTask;

import android.os.Handler;

public class AkamaiWorker extends Worker {

    /**
     * Public and volatile so code on another thread can set the flags while doWork polls them; the
     * WorkerCallback built in doWork receives this worker. Without volatile, the loop could keep
     * reading a cached false.
     */
    public volatile boolean isSuccess = false;
    public volatile boolean isError = false;

    public AkamaiWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public final Result doWork() {
        AppLog.log("AkamaiWorker::onStartJob()");
        Data input = getInputData();

        // Passing params we need
        Bundle params = new Bundle();
        // Each optional key is copied only when it is present: strings when non-null, ints when
        // they differ from the -1 default. A missing key is therefore simply absent from the
        // Bundle, and an explicit -1 in the input is treated as missing too.
        if (input.getString("protocol") != null) {
            params.putString("protocol", input.getString("protocol"));
        }

        if (input.getString("host") != null) {
            params.putString("host", input.getString("host"));
        }

        if (input.getInt("sleep", -1) != -1) {
            params.putInt("sleep", input.getInt("sleep", -1));
        }

        if (input.getInt("testDuration", -1) != -1) {
            params.putInt("testDuration", input.getInt("testDuration", -1));
        }

        if (input.getInt("port", -1) != -1) {
            params.putInt("port", input.getInt("port", -1));
        }

        // Unlike the optional keys, the two booleans are always put into the Bundle, and they
        // default to true when the input lacks them.
        params.putBoolean("tcpNoDelay", input.getBoolean("tcpNoDelay", true));

        if (input.getString("city") != null) {
            params.putString("city", input.getString("city"));
        }

        params.putBoolean("routerPing", input.getBoolean("routerPing", true));

        if (input.getInt("pingCount", -1) != -1) {
            params.putInt("pingCount", input.getInt("pingCount", -1));
        }

        if (input.getInt("pingTimeout", -1) != -1) {
            params.putInt("pingTimeout", input.getInt("pingTimeout", -1));
        }

        if (input.getInt("pingDeadline", -1) != -1) {
            params.putInt("pingDeadline", input.getInt("pingDeadline", -1));
        }

        if (input.getInt("pingSleep", -1) != -1) {
            params.putInt("pingSleep", input.getInt("pingSleep", -1));
        }

        // The runner's params, context and handler fields are assigned directly after
        // construction, and all of them are set before the delayed start is posted.
        AkamaiTestRunner runAkamaiCommandHelper = new AkamaiTestRunner(new WorkerCallback(29, this));
        Context context = this.getApplicationContext();
        runAkamaiCommandHelper.params = params;
        runAkamaiCommandHelper.context = context.getApplicationContext();
        AppLog.log(params.toString());
        try {
            AppPreferences.getInstance(context).getWakeUpInterval();
        } catch (Exception e) {
            AppLog.logException(e);
        }
        Handler handler = HandlerFactory.create(context, "SC_MAIN");
        runAkamaiCommandHelper.handler = handler;
        // The runner starts 10000 ms after posting, on the handler's thread rather than the worker
        // thread, which is why doWork has to wait below.
        handler.postDelayed(new DelayedStartTask(runAkamaiCommandHelper, context, 19, false), 10000L);

        long startTime = System.currentTimeMillis();
        // Spins without sleeping; 10 * 60 * 1000 = 600000 ms, so the wait ends after 10 minutes if
        // neither flag has been set.
        while (System.currentTimeMillis() - startTime < 10 * 60 * 1000 && !isError && !isSuccess) {
            // do nothing
        }

        AppLog.log("AkamaiWorker: FINISHED!" +
                " isSuccess: " + isSuccess + " | isError: " + isError +
                " | timeout: " + (System.currentTimeMillis() - startTime < 5 * 60 * 1000));

        // Only isSuccess gives success; both an error and a timeout return Failure.
        if (isSuccess) {
            return Result.success();
        } else {
            return new Result.Failure();
        }
    }

    @NonNull
    @Override
    public final ListenableFuture<ForegroundInfo> getForegroundInfoAsync() {
        return FutureHelper.getFuture(new ForegroundInfoResolver(13, this));
    }
}
