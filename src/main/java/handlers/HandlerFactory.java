package handlers;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

/**
 * A handler on a new thread of the given name.
 */
public final class HandlerFactory {
    public static Handler create(Context context, String name) {
        HandlerThread thread = new HandlerThread(name);
        thread.start();
        return new Handler(thread.getLooper());
    }
}
