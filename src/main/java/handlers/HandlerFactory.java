package handlers;

import android.content.Context;
import android.os.HandlerThread;

import tasks.TaskHandler;

/**
 * A handler on a new thread of the given name.
 */
public final class HandlerFactory {
    public static TaskHandler create(Context context, String name) {
        HandlerThread thread = new HandlerThread(name);
        thread.start();
        return new TaskHandler(thread.getLooper());
    }
}
