/*
 * Uploads stored backup entries and deletes each one only after its upload reports success. doWork
 * checks for Wi-Fi unless the run is forced or the config allows otherwise, then reads every entry
 * through BackupDao. It drops entries older than seven days and sends most types one at a time
 * through their type-specific uploader. Passive entries are gathered and sent as JSON arrays of up
 * to batchSize entries through PassiveWorker.sendPassiveLogs. Any Throwable in doWork is logged
 * and the result is always success, so WorkManager does not retry. At the end it stores
 * LATEST_BACKUP_WORK_TIMESTAMP, which AlarmReceiver reads.
 */
package com.bradania.android.sdk.Workers;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.ForegroundInfo;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import app.log.LogDetails;
import app.speedtest.AkamaiTestRunner;
import com.google.common.util.concurrent.ListenableFuture;
import com.bradania.android.sdk.Room.AppDatabase;

import core.AppPreferences;
import core.EventType;
import core.SdkEventTracker;

import foreground.ForegroundInfoResolver;

import futures.FutureHelper;

import issues.ConnectionIssueSender;

import java.util.ArrayList;
import java.util.List;

import app.log.AppLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import config.SdkConfig;

import net.dalvetix.SpeedTest;

import dao.BackupDao;
import storage.BackupEntry;

import uploads.LogUploader;

import app.util.MetricsUtils;

public class BackupWorker extends Worker {

    /**
     * Maximum number of passive entries per upload request.
     */
    public final int batchSize = 100;

    public BackupWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public final Result doWork() {
        try {
            AppLog.log("BackupWorker - STARTED");

            SdkEventTracker.getInstance().trackEvent(getApplicationContext(), EventType.BACKUP_WORKER_START, null);

            Data input = getInputData();

            // This skip counts as success and returns before the timestamp is written, so
            // AlarmReceiver's one-hour interval test still passes at the next alarm.
            if (!input.getBoolean("IS_FORCE_KEY", false) && !SdkConfig.get(getApplicationContext()).backupWithoutWifi && !MetricsUtils.isWifiConnected(getApplicationContext())) {
                AppLog.log("! BackupWorker: isConnectedWifi == false");
                return Result.success();
            }

            BackupDao backupDao = AppDatabase.getInstance(getApplicationContext()).getBackupDao();

            List<BackupEntry> logsFromDB = null;
            try {
                // If loading the whole table runs out of memory, entries older than 7 days are
                // deleted and the load is retried, then entries older than 3 days. A third
                // OutOfMemoryError reaches the outer catch, which logs it and returns success.
                logsFromDB = backupDao.getAll();
            } catch (OutOfMemoryError e1) {
                int gcPeriodDays = 7;
                // The int product stays in range: 7 * 86400000 = 604800000 and 3 days = 259200000,
                // both below Integer.MAX_VALUE.
                backupDao.deleteOlderThan(System.currentTimeMillis() - gcPeriodDays * 24 * 60 * 60 * 1000);

                try {
                    logsFromDB = backupDao.getAll();
                } catch (OutOfMemoryError e2) {
                    gcPeriodDays = 3;
                    backupDao.deleteOlderThan(System.currentTimeMillis() - gcPeriodDays * 24 * 60 * 60 * 1000);

                    logsFromDB = backupDao.getAll();
                }
            }

            ArrayList<BackupEntry> passiveLogsToSend = new ArrayList<BackupEntry>();
            AppLog.log("===== DATA FROM DB ======");
            for (BackupEntry currentLog : logsFromDB) {
                AppLog.log(currentLog.timestamp + "|" + currentLog.type);

                //remove old values
                if (System.currentTimeMillis() - currentLog.timestamp > 7 * 24 * 60 * 60 * 1000) {
                    AppLog.log("Removing sample...");

                    int type = 0;
                    if (currentLog.type.contentEquals("logC")) {
                        type = 2;
                    } else if (currentLog.type.contentEquals("logS")) {
                        type = 3;
                    } else if (currentLog.type.contentEquals("logPassive")) {
                        type = 1;
                    }


                    if (type != 0) {
                        SdkEventTracker.getInstance().trackRemovedSample(getApplicationContext(), type);
                    }

                    backupDao.delete(currentLog);
                    continue;
                }

                // Each uploader returns true on success, and only then is the entry deleted; on
                // false it stays stored for the next run. Types not matched here are neither sent
                // nor deleted until they pass the 7-day age limit.
                if (currentLog.type.contentEquals("logA")) {
                    if (AkamaiTestRunner.uploadLog(getApplicationContext(), currentLog.data)) {
                        backupDao.delete(currentLog);
                    }
                } else if (currentLog.type.contentEquals("logConnectionIssue")) {
                    ConnectionIssueSender connectionIssueWorker = new ConnectionIssueSender();
                    connectionIssueWorker.context = getApplicationContext();

                    if (connectionIssueWorker.send(0, currentLog.data)) {
                        backupDao.delete(currentLog);
                    }
                } else if (currentLog.type.contentEquals("logC")) {
                    if (LogDetails.postLogC(getApplicationContext(), currentLog.data)) {
                        backupDao.delete(currentLog);
                    }
                } else if (currentLog.type.contentEquals("logS")) {
                    if (SpeedTest.sendBackupLogs(getApplicationContext(), currentLog.data)) {
                        backupDao.delete(currentLog);
                    }
                } else if (currentLog.type.contentEquals("logW")) {
                    if (LogUploader.uploadLogW(getApplicationContext(), currentLog.data)) {
                        backupDao.delete(currentLog);
                    }
                } else if (currentLog.type.contentEquals("logPassive")) {
                    passiveLogsToSend.add(currentLog);
                }
                else if (currentLog.type.contentEquals("logSdkDebug")) {
                    if ((System.currentTimeMillis() - currentLog.timestamp)>7 * 24 * 60 * 60 * 1000) {
                        backupDao.delete(currentLog);
                    } else if (SdkEventTracker.sendSdkDebugLog(currentLog.data)) {
                        backupDao.delete(currentLog);
                    }
                }
            }

            AppLog.log("BackupWorker: passiveLogList size -> " + passiveLogsToSend.size());

            if (!passiveLogsToSend.isEmpty()) {
                JSONArray dataArray = new JSONArray();
                List<BackupEntry> logs = new ArrayList<>();
                for (int i = 0; i < passiveLogsToSend.size(); i++) {
                    try {
                        String dataStr = passiveLogsToSend.get(i).data;

                        // An entry whose data is not valid JSON is logged and left out of both the
                        // array and the delete list, so it stays stored until it ages out.
                        JSONObject data = new JSONObject(dataStr);
                        dataArray.put(data);
                        logs.add(passiveLogsToSend.get(i));
                    } catch (JSONException e) {
                        AppLog.logException(e);
                    }

                    // A batch is sent when it is full or at the last index. With 250 passive
                    // entries, sends happen at i = 99, 199 and 249, and the last batch holds 50
                    // entries. A batch whose entries all failed to parse is still sent, as an
                    // empty array.
                    if ((i + 1) % batchSize == 0 || i == passiveLogsToSend.size() - 1) {
                        AppLog.log("BackupWorker:SENDING: i = " + i);
                        if (PassiveWorker.sendPassiveLogs(getApplicationContext(), dataArray.toString())) {
                            // Only the entries collected into this batch are deleted, and only
                            // after a successful send; a failed batch remains for the next run.
                            BackupEntry[] currentBatch = new BackupEntry[logs.size()];
                            logs.toArray(currentBatch);
                            backupDao.delete(currentBatch);
                            AppLog.log("BackupWorker:SENT");
                            Bundle state = new Bundle();
                            state.putString("state", "BW_SENT_PM");
                            MetricsUtils.sendState(getApplicationContext(), state);

                        } else {
                            AppLog.log("@ BackupWorker: SENDING - FAILED!");
                        }
                        // Both buffers are reset after every send attempt, success or failure, so
                        // each batch starts empty.
                        logs.clear();
                        dataArray = new JSONArray();
                    }
                }
            }

            AppPreferences preferences = AppPreferences.getInstance(getApplicationContext());
            long currentTimeMillis = System.currentTimeMillis();
            AppLog.logFormat("PREF:setLatestBackupWorkerTimestamp: %d", new Object[]{currentTimeMillis});
            // Reached only when the run gets this far; the Wi-Fi skip and any thrown exception
            // leave the previous timestamp in place.
            preferences.putLong("LATEST_BACKUP_WORK_TIMESTAMP", currentTimeMillis);
            AppLog.log("BackupWorker - FINISHED");
        } catch (Throwable t){
            AppLog.logException(t);
        }
        return Result.success();
    }

    @NonNull
    @Override
    public final ListenableFuture<ForegroundInfo> getForegroundInfoAsync() {
        return FutureHelper.getFuture(new ForegroundInfoResolver(14, this));
    }
}
