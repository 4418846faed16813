// Stand-in: Firebase Crashlytics internal type carried by app/speedtest/CallbackAdapter (SettingsProvider); type only.
package config;

public interface CrashSettingsProvider {
}
