// Stand-in for the measurement client's logger (library internals carried by the first commit): only the members its callers use.
package app.measurement;

public class MeasurementLogger {
    public final Events events = new Events();

    public static class Events {
        public void log(String message, Object value) {
        }
    }
}
