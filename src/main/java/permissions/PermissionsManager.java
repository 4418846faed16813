package permissions;

import android.content.Context;

import config.SdkConfig;

/**
 * The workers' name for the SDK settings; hands on to SdkConfig.
 */
public final class PermissionsManager {
    public static SdkConfig getInstance(Context context) {
        return SdkConfig.get(context);
    }
}
