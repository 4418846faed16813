/*
 * Keeps a self-renewing alarm chain that wakes the SDK about every 30 minutes. setAlarm cancels
 * any pending alarm broadcast, enables BootReceiver and sets a one-shot RTC alarm 1800000 ms ahead
 * that targets this receiver. onReceive checks the passive, config and backup workers in turn,
 * each in its own try block so a failure in one does not stop the others. It finally calls
 * setAlarm to arm the next alarm. Each check skips when its work is already scheduled or ran
 * recently, judged by timestamps kept in AppPreferences.
 */
package com.bradania.android.sdk.Workers;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;

import com.bradania.android.sdk.BroadcastReceivers.BootReceiver;

import core.AppPreferences;
import core.EventType;
import core.SdkEventTracker;

import java.util.Calendar;
import java.util.HashMap;

import app.log.AppLog;

import config.SdkConfig;

import scheduler.WorkScheduler;

import app.util.MetricsUtils;

/**
 * Re-arms the wake-up alarm and starts the passive, config and backup workers when they are due.
 */
public class AlarmReceiver extends BroadcastReceiver {
    /**
     * When the SDK config disallows alarms, this returns before enabling the boot receiver or
     * arming anything. That also ends the chain, because onReceive relies on this call to re-arm.
     */
    public static void setAlarm(Context context) {
        if (!SdkConfig.get(context).alarmAllowed) {
            AppLog.log("AlarmReceiver::setAlarm: Alarm - permission denied");
            Log.d("BRADANIA_SDK_LOG", "09 - permission denied!");
            return;
        }

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) {
            Intent intent = new Intent(context, AlarmReceiver.class);
            intent.setAction("com.bradania.android.action.ALARM");

            // The intent action, request code 0 and flags match the PendingIntent built below, so
            // this lookup finds the alarm a previous call armed and cancel drops it before a new
            // one is set.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            alarmManager.cancel(pendingIntent);
        }

        ComponentName receiver = new ComponentName(context, BootReceiver.class);
        PackageManager pm = context.getPackageManager();

        // Enables the BootReceiver component; DONT_KILL_APP keeps the running process alive across
        // the state change.
        pm.setComponentEnabledSetting(receiver, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);

        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        try {
            Intent alarmIntent = new Intent(context, AlarmReceiver.class);
            alarmIntent.setAction("com.bradania.android.action.ALARM");
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, alarmIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            AppPreferences.getInstance(context).getWakeUpInterval();
            AppLog.log("AlarmReceiver::setAlarm(): wakeUpInterval: 1800000");
            Calendar calendar = Calendar.getInstance();
            // The delay is fixed at 1800000 ms (30 minutes) from now. AlarmManager.RTC uses
            // wall-clock time and does not wake a sleeping device, so the broadcast can arrive
            // later than that.
            long nextTime = calendar.getTimeInMillis() + 1800000L;
            manager.set(AlarmManager.RTC, nextTime, pendingIntent);
        } catch (Exception e) {
            AppLog.logException(e);
        }
        AppLog.log("AlarmReceiver::setRepeating()");
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        AppLog.log("AlarmReceiver:" + intent.toString());
        Context appContext = context.getApplicationContext();

        SdkEventTracker.getInstance().trackEvent(appContext, EventType.ALARM_RECEIVER_START, null);

        try {
            AppPreferences preferences = AppPreferences.getInstance(appContext);
            AppLog.log("PREF:getLatestPassiveWorkerStartTimestamp");
            // The default of 0 makes the age test pass when no passive start has been recorded
            // yet.
            long  latestPassiveWorkStartTimestamp = preferences.getLong("LATEST_START_PASSIVE_WORK_TIMESTAMP", 0L);
            // A forced PassiveWorker starts only when neither the periodic nor the one-time
            // passive work is scheduled and the last start is over 25 minutes (1500000 ms) old.
            // For example, a start 20 minutes ago skips this alarm and becomes due at the next
            // one, 30 minutes later.
            if (!MetricsUtils.isWorkScheduled(appContext, "PASSIVE_WORKER") && !MetricsUtils.isWorkScheduled(appContext, "PASSIVE_WORKER_ONE_TIME") &&
                    System.currentTimeMillis() - latestPassiveWorkStartTimestamp > 25 * 60 * 1000) {
                Data input = new Data(new HashMap<String, Object>() {{
                    put("IS_FORCE_KEY", true);
                }});
                Data.toByteArrayInternalV1(input);
                OneTimeWorkRequest.Builder passiveWorkerBuilder = new OneTimeWorkRequest.Builder(PassiveWorker.class);
                passiveWorkerBuilder.setInputData(input);
                OneTimeWorkRequest passiveWorkerRequest = passiveWorkerBuilder
                        .addTag("PASSIVE_WORKER_ONE_TIME")
                        .build();

                // Any older one-time request with this tag is cancelled before the new one is
                // enqueued under the same unique name.
                WorkScheduler.getInstance(appContext).cancelAllWorkByTag("PASSIVE_WORKER_ONE_TIME");
                WorkScheduler.getInstance(appContext).enqueueUniqueWork("PASSIVE_WORKER_ONE_TIME", passiveWorkerRequest);
                AppLog.log("! AlarmReceiver::onReceive(): PassiveWorker STARTED by ALARM");
            } else {
                AppLog.log("! AlarmReceiver::onReceive(): PassiveWorker SKIPPED by ALARM");
            }
        } catch (Exception e) {
            AppLog.logException(e);
        }

        try {
            // This timestamp is written by ConfigWorker.doWork when it actually begins work, so
            // the 25-minute test measures from real runs.
            long  latestConfigWorkTimestamp = AppPreferences.getInstance(appContext).getLong("LATEST_CONFIG_WORK_TIMESTAMP", 0L);
            if (!MetricsUtils.isWorkScheduled(appContext, "CONFIG_COMMAND_WORKER") && !MetricsUtils.isWorkScheduled(appContext, "CONFIG_COMMAND_WORKER_ONE_TIME") &&
                    System.currentTimeMillis() - latestConfigWorkTimestamp > 25 * 60 * 1000) {
                OneTimeWorkRequest startEventMeasureBWRequest = new OneTimeWorkRequest.Builder(ConfigWorker.class)
                        .addTag("CONFIG_COMMAND_WORKER_ONE_TIME")
                        .build();

                WorkScheduler.getInstance(appContext).cancelAllWorkByTag("CONFIG_COMMAND_WORKER_ONE_TIME");
                WorkScheduler.getInstance(appContext).enqueueUniqueWork("CONFIG_COMMAND_WORKER_ONE_TIME", startEventMeasureBWRequest);
                AppLog.log("! AlarmReceiver::onReceive(): ConfigWorker STARTED by ALARM");
            } else {
                AppLog.log("! AlarmReceiver::onReceive(): ConfigWorker SKIPPED by ALARM");
            }
        } catch (Exception e) {
            AppLog.logException(e);
        }

        try {
            AppPreferences preferences = AppPreferences.getInstance(appContext);
            AppLog.log("PREF:getLatestBackupWorkerTimestamp");
            long  latestBackupWorkerTimestamp = preferences.getLong("LATEST_BACKUP_WORK_TIMESTAMP", 0L);
            // The backup check uses a one-hour limit (3600000 ms) and also needs Wi-Fi. The
            // request carries no input data, so BackupWorker sees IS_FORCE_KEY as false.
            if (!MetricsUtils.isWorkScheduled(appContext, "BackupWorker") && !MetricsUtils.isWorkScheduled(appContext, "BackupWorker_ONE_TIME") &&
                    System.currentTimeMillis() - latestBackupWorkerTimestamp > 60 * 60 * 1000 && MetricsUtils.isWifiConnected(appContext))
            {
                OneTimeWorkRequest startEventBackupRequest = new OneTimeWorkRequest.Builder(BackupWorker.class)
                        .addTag("BackupWorker_ONE_TIME")
                        .build();

                WorkScheduler.getInstance(appContext).cancelAllWorkByTag("BackupWorker_ONE_TIME");
                WorkScheduler.getInstance(appContext).enqueueUniqueWork("BackupWorker_ONE_TIME", startEventBackupRequest);
                AppLog.log("! AlarmReceiver::onReceive(): BackupWorker STARTED by ALARM");
            }
            else if (System.currentTimeMillis() - latestBackupWorkerTimestamp <= 60 * 60 * 1000) {
                AppLog.log("! AlarmReceiver::onReceive(): BackupWorker SKIPPED by ALARM [BW_false_interval]");
            }
            else if (!MetricsUtils.isWifiConnected(appContext)) {
                AppLog.log("! AlarmReceiver::onReceive(): BackupWorker SKIPPED by ALARM [BW_wifi_not_connected1]");
            }
        } catch (Exception e) {
            AppLog.logException(e);
        }

        // Re-arms the next alarm after all three checks, whether each one started, skipped or
        // threw.
        setAlarm(appContext);
    }
}
