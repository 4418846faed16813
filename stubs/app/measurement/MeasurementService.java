// Stand-in for the measurement client's service (library internals carried by the first commit): only the members its callers use.
package app.measurement;

import android.util.SparseArray;

public class MeasurementService {
    public Object config;
    public boolean pending;
    public int triggerState;
    public final TriggerStore triggerStore = new TriggerStore();
    public final MeasurementLogger logger = new MeasurementLogger();

    public void ensureReady() {
    }

    public TriggerStore getTriggerStore() {
        return triggerStore;
    }

    public MeasurementLogger getLogger() {
        return logger;
    }

    public void flush() {
    }

    public static class TriggerStore {
        public SparseArray triggers = new SparseArray();

        public SparseArray loadTriggers() {
            return triggers;
        }

        public void saveTriggers(SparseArray triggers) {
            this.triggers = triggers;
        }
    }
}
