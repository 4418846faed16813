package app.fiveg;

import android.content.Context;
import android.os.Looper;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import app.data.SignalStateListener;
import app.log.AppLog;

/**
 * The network type overrides PhoneState asks for: IWLAN (18) or NR SA (20) from the data bearer,
 * else one NR (5G NSA) check where SignalStateListener kind 2 reads one service state into
 * nrState[0] (100 connected, 101 available, Integer.MAX_VALUE neither).
 */
public final class NrStateHolder implements Runnable {
    public static final long DETECT_TIMEOUT_MS = 300L;
    // Integer.MIN_VALUE until the listener has answered.
    public final Object nrState = new Integer[]{Integer.MIN_VALUE};
    public final Object telephonyManager;
    public volatile Looper looper;
    public volatile boolean finished;

    public NrStateHolder(TelephonyManager telephonyManager) {
        this.telephonyManager = telephonyManager;
    }

    @Override
    public void run() {
        try {
            Looper.prepare();
            looper = Looper.myLooper();
            if (finished) {
                return;
            }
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
        while (state[0] == Integer.MIN_VALUE && System.currentTimeMillis() < end) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            }
        }
        holder.finished = true;
        if (holder.looper != null) {
            holder.looper.quit();
        }
        return state[0] == Integer.MIN_VALUE || state[0] == Integer.MAX_VALUE ? null : state[0];
    }

    // 18, 20, 100 or 101, or null when there is no override.
    public static Integer getNetworkTypeOverride(Context context, TelephonyManager manager) {
        if (manager == null) {
            return null;
        }
        try {
            int type = manager.getDataNetworkType();
            if (type == 18 || type == 20) {
                return type;
            }
        } catch (Exception e) {
            AppLog.logException(e);
        }
        return detect(manager, DETECT_TIMEOUT_MS);
    }

    // The data network type when data runs over NR (20, 100 or 101), else null.
    public static Integer getDataNetworkType(Context context, TelephonyManager manager) {
        Integer type = getNetworkTypeOverride(context, manager);
        return type == null || type == 18 ? null : type;
    }
}
