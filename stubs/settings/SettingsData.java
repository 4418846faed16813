// Stand-in: Firebase Crashlytics internal type carried by app/speedtest/CallbackAdapter (Settings).
package settings;

public class SettingsData {
}
