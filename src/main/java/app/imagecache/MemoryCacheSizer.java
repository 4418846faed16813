/*
 * Captures the context, its ActivityManager and its display metrics, and picks a float multiplier
 * from the platform level: 4 below API 26, 1 from API 26 on, and 0 on API 26+ devices that report
 * low RAM.
 */
package app.imagecache;

import app.common.ValueHolder;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

public final class MemoryCacheSizer {
    public static final int DEFAULT_MULTIPLIER;
    public final ValueHolder displayInfo;
    public final Context context;
    public final ActivityManager activityManager;
    public float multiplier;

    static {
        int multiplier;
        if (Build.VERSION.SDK_INT < 26) {
            multiplier = 4;
        } else {
            multiplier = 1;
        }
        DEFAULT_MULTIPLIER = multiplier;
    }

    public MemoryCacheSizer(Context context) {
        this.context = context;
        this.activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ValueHolder valueHolder = new ValueHolder(27, context.getResources().getDisplayMetrics());
        this.displayInfo = valueHolder;
        this.multiplier = DEFAULT_MULTIPLIER;
        // The low-RAM check runs only from API 26, so older devices keep the value 4 from the
        // static block.
        if (Build.VERSION.SDK_INT >= 26 && this.activityManager.isLowRamDevice()) {
            this.multiplier = 0.0f;
        }
    }
}
