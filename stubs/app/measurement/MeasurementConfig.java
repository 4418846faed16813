// Stand-in for the measurement client's config (library internals carried by the first commit): only the members its callers use.
package app.measurement;

public class MeasurementConfig {
    public final Settings settings = new Settings();

    public static class Settings {
        public boolean isEnabled(Object key, Object flag) {
            return false;
        }
    }
}
