/*
 * Turns one geofencing event into one queued configuration run. A missing event or an error event
 * ends with a log line. Otherwise the triggering location is written as JSON and passed to the
 * worker as input under LOCATION_KEY.
 */
package com.bradania.android.sdk.BroadcastReceivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.Location;

import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;

import app.evrovia.SimpleLocation;
import app.log.AppLog;

import com.bradania.android.sdk.Workers.ConfigWorker;
import com.google.android.gms.location.GeofencingEvent;
import com.google.gson.Gson;

import java.util.HashMap;

import scheduler.WorkScheduler;

/**
 * A geofence transition: starts the ConfigWorker with the triggering location (LOCATION_KEY), which
 * hands it on to the passive collection and registers the geofences around it.
 */
public class GeofenceBroadcastReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        GeofencingEvent event = GeofencingEvent.fromIntent(intent);
        // A null event and an error event both stop here, before getTriggeringLocation or the
        // transition is read.
        if (event == null || event.hasError()) {
            AppLog.log("@ GeofenceBroadcastReceiver: error " + (event == null ? "no event" : event.getErrorCode()));
            return;
        }
        Location location = event.getTriggeringLocation();
        AppLog.log("GeofenceBroadcastReceiver: transition " + event.getGeofenceTransition() + " at " + location);
        String locationStr = new Gson().toJson(SimpleLocation.fromLocation(location));
        Data input = new Data(new HashMap<String, Object>() {{
            put("LOCATION_KEY", locationStr);
        }});
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(ConfigWorker.class)
                .setInputData(input)
                .addTag("CONFIG_COMMAND_WORKER_ONE_TIME")
                .build();
        // Cancelling by the tag first drops any earlier one-time config run still queued. Only the
        // run carrying the newest triggering location is then left to go.
        WorkScheduler.getInstance(context).cancelAllWorkByTag("CONFIG_COMMAND_WORKER_ONE_TIME");
        WorkScheduler.getInstance(context).enqueueUniqueWork("CONFIG_COMMAND_WORKER_ONE_TIME", request);
    }
}
