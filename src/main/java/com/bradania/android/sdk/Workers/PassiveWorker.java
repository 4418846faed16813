/*
 * Runs one passive-collection session as a blocking job. It binds the measurement service, waits
 * up to 30 s for the binder, and sends a client message with the package name, unique id and input
 * location. It then probes once a second until the reply handler sets serviceAlive. While the
 * service stays alive and bound, the job sleeps in 5 s steps, at most 10 minutes from its start.
 * Meanwhile a PM_CLT state broadcast forwards a new living time as message 6. The job succeeds
 * only if the service answered.
 */
package com.bradania.android.sdk.Workers;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import app.log.AppLog;
import app.model.ServiceMessageHandler;

import com.bradania.android.sdk.Services.PassiveMeasurementsService;

import core.AppPreferences;

import uploads.LogUploader;

/**
 * Starts the passive collection: binds PassiveMeasurementsService, registers as its client (ids
 * and LOCATION_KEY), waits for its alive reply and keeps it bound while it collects. A PM_CLT
 * state (ConfigWorker) becomes the service's new living time.
 */
public class PassiveWorker extends Worker {

    /**
     * Set by the client handler when the service answers IS_ALIVE.
     */
    public volatile boolean serviceAlive = false;
    /**
     * The connection callbacks write this on the main thread and doWork's loops read it on the
     * worker thread, hence volatile; null means not bound yet or disconnected.
     */
    public volatile Messenger service;
    public final Messenger replyTo = new Messenger(new ServiceMessageHandler(this, Looper.getMainLooper(), 5));

    public final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            service = new Messenger(binder);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            service = null;
        }
    };

    public final BroadcastReceiver stateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("PM_CLT".equals(intent.getStringExtra("state"))) {
                Bundle bundle = new Bundle();
                // A missing "lt" extra is forwarded as a living time of 0.
                bundle.putLong("serviceLivingTime", intent.getLongExtra("lt", 0L));
                send(6, bundle);
            }
        }
    };

    public PassiveWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    /**
     * With no binder yet (service null) the message is dropped silently, and a failing send is
     * only logged, so callers never see a failure.
     */
    public final void send(int what, Bundle bundle) {
        try {
            Message msg = Message.obtain(null, what);
            msg.obj = bundle;
            msg.replyTo = replyTo;
            if (service != null) service.send(msg);
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    @NonNull
    @Override
    public final Result doWork() {
        Context context = getApplicationContext();
        AppLog.log("PassiveWorker - STARTED");
        AppPreferences.getInstance(context).putLong("LATEST_START_PASSIVE_WORK_TIMESTAMP", System.currentTimeMillis());
        // If binding cannot start, the job fails at once, before the receiver is registered, so
        // none of the cleanup at the end is needed.
        if (!context.bindService(new Intent(context, PassiveMeasurementsService.class), connection, Context.BIND_AUTO_CREATE)) {
            AppLog.log("@ PassiveWorker: bind failed");
            return Result.failure();
        }
        ContextCompat.registerReceiver(context, stateReceiver, new IntentFilter("com.bradania.android.sdk.STATE_ACTION"), ContextCompat.RECEIVER_NOT_EXPORTED);
        try {
            long startTime = System.currentTimeMillis();
            // Waits at most 30 s for the binding and the alive reply.
            while (service == null && System.currentTimeMillis() - startTime < 30 * 1000) {
                Thread.sleep(100);
            }
            Bundle client = new Bundle();
            client.putString("customerTag", context.getPackageName());
            client.putString("uniqueID", AppPreferences.getInstance(context).getUniqueId());
            client.putString("locationStr", getInputData().getString("LOCATION_KEY"));
            // If no binder arrived within 30 s, service is still null: this send does nothing, the
            // alive loop is skipped and the job fails.
            send(1, client);
            // Both waits share startTime, so the probes only get what is left of the 30 s after
            // binding. For example, a binding that takes 4 s leaves about 26 probes.
            while (!serviceAlive && service != null && System.currentTimeMillis() - startTime < 30 * 1000) {
                send(4, null);
                Thread.sleep(1000);
            }
            // Keeps the service bound while it collects, at most 10 min.
            while (serviceAlive && service != null && System.currentTimeMillis() - startTime < 10 * 60 * 1000) {
                // Ends as soon as the service disconnects (service null) or the 10-minute cap
                // counted from startTime passes.
                Thread.sleep(5000);
            }
        } catch (Exception e) {
            AppLog.logException(e);
        }
        send(2, null);
        context.unregisterReceiver(stateReceiver);
        context.unbindService(connection);
        AppLog.log("PassiveWorker - FINISHED, alive: " + serviceAlive);
        return serviceAlive ? Result.success() : Result.failure();
    }

    /**
     * Posts a JSON array of passive samples to the log server; true once it took them.
     */
    public static boolean sendPassiveLogs(Context context, String jsonArray) {
        return LogUploader.post(context, "/logPassive", jsonArray);
    }
}
