/*
 * Builds the ongoing notification WorkManager needs to run a worker in the foreground, and
 * delivers it through a future's completer. attachCompleter makes sure the low-importance
 * "SDK_WORKERS" channel exists, builds the notification on that channel, and sets the completer
 * before returning, so the future is already complete when WorkManager receives it. The returned
 * string only labels the future in debug output.
 */
package foreground;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.core.app.NotificationCompat;
import androidx.work.ForegroundInfo;
import androidx.work.Worker;

/**
 * The workers' foreground notification (id 13 Akamai, 14 backup, 15 config), handed to
 * WorkManager when a worker must run in the foreground.
 */
public final class ForegroundInfoResolver implements CallbackToFutureAdapter.Resolver<ForegroundInfo> {
    /**
     * The ForegroundInfo is created with this id, and the notification is shown under it.
     */
    public final int notificationId;
    public final Worker worker;

    public ForegroundInfoResolver(int notificationId, Worker worker) {
        this.notificationId = notificationId;
        this.worker = worker;
    }

    @Override
    public Object attachCompleter(CallbackToFutureAdapter.Completer<ForegroundInfo> completer) {
        // The worker's application context serves both the system-service lookup and the
        // notification builder.
        Context context = worker.getApplicationContext();
        // Channels exist only from API 26 (O), and the builder ignores the channel id below that.
        // Creating a channel whose id already exists keeps that one channel, so repeating this on
        // every call adds none.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel("SDK_WORKERS", "Network measurements", NotificationManager.IMPORTANCE_LOW));
        }
        Notification notification = new NotificationCompat.Builder(context, "SDK_WORKERS")
                .setSmallIcon(android.R.drawable.stat_notify_sync)
                .setContentTitle("Network measurements")
                .setOngoing(true)
                .build();
        completer.set(new ForegroundInfo(notificationId, notification));
        return "ForegroundInfoResolver " + notificationId;
    }
}
