// Stand-in: Firebase Crashlytics internal type carried by app/speedtest/CallbackAdapter (SettingsJsonTransform).
package settings;

import common.TransformContext;

import org.json.JSONObject;

public interface SettingsTransform {
    SettingsData fromJson(TransformContext context, JSONObject json);
}
