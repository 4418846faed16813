package app.data;

import android.os.Looper;
import android.telephony.PhoneStateListener;

import app.log.AppLog;

/**
 * The looper thread behind a PhoneState: it registers SignalStateListener (kind 0) for signal
 * strengths, service and data state, and call state when READ_PHONE_STATE is granted, and keeps
 * the listener and its looper on the state.
 */
public final class ListenerTask implements Runnable {
    public final PhoneState state;
    public final boolean hasPhonePerm;
    public final int kind;

    public ListenerTask(PhoneState state, boolean hasPhonePerm, int kind) {
        this.state = state;
        this.hasPhonePerm = hasPhonePerm;
        this.kind = kind;
    }

    @Override
    public void run() {
        try {
            Looper.prepare();
            SignalStateListener listener = new SignalStateListener(kind, state);
            state.phoneStateListener = listener;
            state.listenerLoopers[0] = Looper.myLooper();
            int events = PhoneStateListener.LISTEN_SIGNAL_STRENGTHS | PhoneStateListener.LISTEN_SERVICE_STATE
                    | PhoneStateListener.LISTEN_DATA_CONNECTION_STATE;
            state.telephonyManager.listen(listener, hasPhonePerm ? events | PhoneStateListener.LISTEN_CALL_STATE : events);
            Looper.loop();
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }
}
