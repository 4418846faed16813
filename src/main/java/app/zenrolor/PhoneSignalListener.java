/*
 * One-shot telephony listener that behaves according to its mode. Mode 1 reacts to a service state
 * change by calling onTick on the UpnpStatsListener held in the callback task, and mode 0 stores
 * the signal strength in slot 0 of an array held by the callback task. After handling, each mode
 * unregisters the listener, and on a non-main thread that has a Looper it quits that Looper, so a
 * loop() call there returns. Other modes defer to the base class.
 */
package app.zenrolor;

import android.os.Looper;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import app.async.NetworkMetricsTask;
import app.log.AppLog;
import net.dalvetix.UpnpStatsListener;

public final class PhoneSignalListener extends PhoneStateListener {
    /**
     * Expected to be a NetworkMetricsTask whose target fits the mode: a UpnpStatsListener for mode
     * 1 and a SignalStrength array for mode 0.
     */
    public final Runnable callback;
    public final TelephonyManager telephonyManager;

    @Override
    public void onServiceStateChanged(ServiceState serviceState) {
        switch (this.mode) {
            case 1: {
                NetworkMetricsTask networkMetricsTask = (NetworkMetricsTask) this.callback;
                try {
                    // If the super call or onTick throws, onTick is tried once more when the
                    // target is non-null; a second failure is only logged.
                    super.onServiceStateChanged(serviceState);
                    ((UpnpStatsListener) networkMetricsTask.target).onTick();
                } catch (Exception e) {
                    AppLog.logException(e);
                    if (networkMetricsTask.target != null) {
                        try {
                            ((UpnpStatsListener) networkMetricsTask.target).onTick();
                        } catch (Exception e2) {
                            AppLog.logException(e2);
                        }
                    }
                }
                // Unregisters whether or not the callback succeeded.
                this.telephonyManager.listen(this, LISTEN_NONE);
                boolean isMainThread = Looper.getMainLooper().getThread() == Thread.currentThread();
                // The main looper is never quit; only a background looper ends here.
                if (!(Looper.myLooper() == null || isMainThread)) {
                    Looper.myLooper().quit();
                    return;
                }
                return;
            }
            default: {
                super.onServiceStateChanged(serviceState);
                return;
            }
        }
    }

    /**
     * 0 selects the signal strength handler and 1 selects the service state handler; other values
     * keep the base behaviour.
     */
    public final int mode;

    @Override
    public void onSignalStrengthsChanged(SignalStrength signalStr) {
        switch (this.mode) {

            case 0: {
                try {
                    AppLog.log("GetSignalStrengthString()::onSignalStrengthsChanged -> " + signalStr.toString());
                    ((SignalStrength[]) ((NetworkMetricsTask) this.callback).target)[0] = signalStr;
                    boolean isMainThread = Looper.getMainLooper().getThread() == Thread.currentThread();

                    // A throw before this line, such as from the cast, is only logged, and the
                    // listener stays registered.
                    this.telephonyManager.listen(this, LISTEN_NONE);
                    if (!(Looper.myLooper() == null || isMainThread)) {
                        Looper.myLooper().quit();
                    }
                } catch (Exception e) {
                    AppLog.log("@ GetSignalStrengthString::onSignalStrengthsChanged() -> " + e.getMessage());
                }
                return;
            }
            default: {
                super.onSignalStrengthsChanged(signalStr);
                return;
            }
        }

    }

    public PhoneSignalListener(Runnable callback, TelephonyManager telephonyManager, int mode) {
        super();
        this.mode = mode;
        this.callback = callback;
        this.telephonyManager = telephonyManager;
    }
}
