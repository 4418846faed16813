package app.positioning;

import android.content.Context;
import android.location.Location;
import android.net.TrafficStats;

import java.util.ArrayList;

/**
 * The passive throughput sampler shared by the measurement handler and the modules: two
 * SpeedWorkerTask threads (1 download, 0 upload) keep the device's current rates in Mbit/s (-1 =
 * none), and the traffic totals count the bytes since the last resetTraffic().
 */
public final class SpeedTestThreads {
    public static final SpeedTestThreads instance = new SpeedTestThreads();
    public Context context;
    public Location location;
    public Thread primaryThread;
    public Thread secondaryThread;
    public double downloadSpeed = -1.0;
    public double uploadSpeed = -1.0;
    public boolean downloadEnabled;
    public boolean uploadEnabled;
    public final ArrayList<Double> downloadSamples = new ArrayList<>();
    public final ArrayList<Double> uploadSamples = new ArrayList<>();
    public final ArrayList<Double> pingSamples = new ArrayList<>();
    public final ArrayList<Double> jitterSamples = new ArrayList<>();
    public long[] trafficBase = readTraffic();

    public static SpeedTestThreads getInstance() {
        return instance;
    }

    // Total rx, total tx, mobile rx, mobile tx bytes since boot.
    public static long[] readTraffic() {
        return new long[]{TrafficStats.getTotalRxBytes(), TrafficStats.getTotalTxBytes(),
                TrafficStats.getMobileRxBytes(), TrafficStats.getMobileTxBytes()};
    }

    public synchronized Long[] getTrafficTotals() {
        long[] now = readTraffic();
        Long[] totals = new Long[4];
        for (int i = 0; i < 4; i++) {
            totals[i] = now[i] < 0 || trafficBase[i] < 0 ? -1L : now[i] - trafficBase[i];
        }
        return totals;
    }

    public synchronized void resetTraffic() {
        trafficBase = readTraffic();
    }

    public synchronized ArrayList<Double> takePingSamples() {
        ArrayList<Double> taken = new ArrayList<>(pingSamples);
        pingSamples.clear();
        return taken;
    }

    public synchronized ArrayList<Double> takeJitterSamples() {
        ArrayList<Double> taken = new ArrayList<>(jitterSamples);
        jitterSamples.clear();
        return taken;
    }
}
