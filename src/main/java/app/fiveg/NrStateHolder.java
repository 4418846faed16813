package app.fiveg;

import android.os.Looper;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import app.data.SignalStateListener;
import app.log.AppLog;

/**
 * One NR (5G NSA) check: SignalStateListener kind 2 reads one service state into nrState[0]
 * (100 connected, 101 available, Integer.MAX_VALUE neither).
 */
public final class NrStateHolder implements Runnable {
    public final Object nrState = new Integer[]{Integer.MAX_VALUE};
    public final Object telephonyManager;
    public volatile Looper looper;

    public NrStateHolder(TelephonyManager telephonyManager) {
        this.telephonyManager = telephonyManager;
    }

    @Override
    public void run() {
        try {
            Looper.prepare();
            looper = Looper.myLooper();
            ((TelephonyManager) telephonyManager).listen(new SignalStateListener(2, this), PhoneStateListener.LISTEN_SERVICE_STATE);
            Looper.loop();
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    // 100 or 101, or null when NR is neither connected nor available within timeoutMs.
    public static Integer detect(TelephonyManager manager, long timeoutMs) {
        NrStateHolder holder = new NrStateHolder(manager);
        Thread thread = new Thread(holder, "NrStateHolder");
        thread.start();
        long end = System.currentTimeMillis() + timeoutMs;
        Integer[] state = (Integer[]) holder.nrState;
        while (state[0] == Integer.MAX_VALUE && System.currentTimeMillis() < end) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                break;
            }
        }
        if (holder.looper != null) {
            holder.looper.quit();
        }
        return state[0] == Integer.MAX_VALUE ? null : state[0];
    }
}
