// Stand-in: Firebase Crashlytics internal type carried by app/speedtest/CallbackAdapter (SettingsV3Transform).
package shared;

import common.TransformContext;

import org.json.JSONObject;

import settings.SettingsData;
import settings.SettingsTransform;

public final class SettingsV3Transform implements SettingsTransform {
    public SettingsV3Transform(int kind) {
    }

    @Override
    public SettingsData fromJson(TransformContext context, JSONObject json) {
        // Ignores the JSON, which Crashlytics' transform parses.
        return new SettingsData();
    }
}
