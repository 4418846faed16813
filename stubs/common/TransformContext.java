// Stand-in: Firebase Crashlytics internal type carried by app/speedtest/CallbackAdapter (its CurrentTimeProvider); no job uses it.
package common;

public class TransformContext {
}
