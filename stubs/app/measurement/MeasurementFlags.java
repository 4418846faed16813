// Stand-in for the measurement client's flags (library internals carried by the first commit): only the members its callers use.
package app.measurement;

public final class MeasurementFlags {
    public static final Object FLAG_TRIGGER_REGISTRATION = new Object();
}
