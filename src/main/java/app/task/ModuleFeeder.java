/*
 * Each pass reloads the shared phone states if the subscriptions changed, refreshes each state and
 * compares it with the cached one for its subscription id, then gives every module one shared
 * array along with the thread's last location.
 */
package app.task;

import app.data.PhoneState;
import app.log.AppLog;
import app.model.MeasurementCallback;
import app.model.MeasurementHandlerThread;
import app.model.NetworkInfoCollector;

import java.util.ArrayList;

/**
 * The measurement handler thread's worker: once a second it refreshes the SIM states (reloading
 * them when the subscriptions changed, and announcing cell or network changes) and hands them with
 * the current location to every module, until it is interrupted.
 */
public final class ModuleFeeder implements Runnable {
    /**
     * The sleep comes after each pass, so the real period is 1000 ms plus however long the pass
     * took.
     */
    public static final long PERIOD_MS = 1000L;
    public final int kind;
    public final Object target;

    public ModuleFeeder(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        MeasurementHandlerThread thread = (MeasurementHandlerThread) target;
        while (!Thread.currentThread().isInterrupted()) {
            try {
                if (NetworkInfoCollector.isSubscriptionChanged(MeasurementHandlerThread.phoneStates)) {
                    thread.loadPhoneStates();
                }
                // Iterates a copy, so a reload of the shared list does not disturb this pass.
                ArrayList<PhoneState> states = new ArrayList<>(MeasurementHandlerThread.phoneStates);
                for (PhoneState state : states) {
                    state.refresh(thread.appContext);
                    PhoneState previous = MeasurementHandlerThread.phoneStateCache.get(state.subscriptionId);
                    // A subscription seen for the first time has no cached entry, so it raises no
                    // notification.
                    if (previous != null) {
                        PhoneState.notifyIfChanged(thread.appContext, previous, state);
                    }
                    // Caches a new object rather than state itself, so the next pass compares
                    // against this pass's values.
                    MeasurementHandlerThread.phoneStateCache.put(state.subscriptionId, new PhoneState(state));
                }
                PhoneState[] batch = states.toArray(new PhoneState[0]);
                for (MeasurementCallback module : new ArrayList<>(thread.modules)) {
                    module.updateLocation(thread.lastLocation, batch);
                }
            } catch (Exception e) {
                // A failure skips the rest of this pass's states or modules, is logged, and the
                // loop goes on.
                AppLog.logException(e);
            }
            try {
                Thread.sleep(PERIOD_MS);
            } catch (InterruptedException e) {
                // Catching the interrupt clears the flag, so without this return the while check
                // would keep looping.
                return;
            }
        }
    }
}
