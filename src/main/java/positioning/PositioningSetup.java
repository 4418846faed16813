package positioning;

import android.content.Context;

import config.SdkConfig;
import core.AppPreferences;

/**
 * Makes sure the SDK's preferences and settings are loaded before a log reads them.
 */
public final class PositioningSetup {
    public static void init(Context context) {
        AppPreferences.getInstance(context.getApplicationContext());
        SdkConfig.get(context);
    }
}
