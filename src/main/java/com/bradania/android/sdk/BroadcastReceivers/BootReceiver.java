/*
 * Once the device has finished booting, arms the SDK alarm again through the application context.
 */
package com.bradania.android.sdk.BroadcastReceivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.log.AppLog;

import com.bradania.android.sdk.Workers.AlarmReceiver;

/**
 * After a reboot, arms the SDK's alarm again (setAlarm enables this receiver).
 */
public class BootReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        // Any other action delivered to this receiver is ignored, so only a completed boot
        // schedules the alarm.
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            AppLog.log("BootReceiver: BOOT_COMPLETED");
            AlarmReceiver.setAlarm(context.getApplicationContext());
        }
    }
}
