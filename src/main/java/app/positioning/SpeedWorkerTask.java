package app.positioning;

import android.net.TrafficStats;

/**
 * One passive rate sampler: every second it turns the device's received (kind 1) or sent (kind 0)
 * bytes into Mbit/s, keeps it as the current rate and, while enabled, as a sample. It ends when
 * interrupted.
 */
public final class SpeedWorkerTask implements Runnable {
    public final SpeedTestThreads threads;
    public final int kind;

    public SpeedWorkerTask(SpeedTestThreads threads, int kind) {
        this.threads = threads;
        this.kind = kind;
    }

    public long bytes() {
        return kind == 1 ? TrafficStats.getTotalRxBytes() : TrafficStats.getTotalTxBytes();
    }

    @Override
    public void run() {
        long lastBytes = bytes();
        long lastTime = System.currentTimeMillis();
        while (!Thread.currentThread().isInterrupted()) {
            try {
                Thread.sleep(1000L);
            } catch (InterruptedException e) {
                return;
            }
            long nowBytes = bytes();
            long now = System.currentTimeMillis();
            if (nowBytes >= 0 && lastBytes >= 0 && now > lastTime) {
                double mbps = (nowBytes - lastBytes) * 8.0 / 1000.0 / (now - lastTime);
                synchronized (threads) {
                    if (kind == 1) {
                        threads.downloadSpeed = mbps;
                        if (threads.downloadEnabled) {
                            threads.downloadSamples.add(mbps);
                        }
                    } else {
                        threads.uploadSpeed = mbps;
                        if (threads.uploadEnabled) {
                            threads.uploadSamples.add(mbps);
                        }
                    }
                }
            }
            lastBytes = nowBytes;
            lastTime = now;
        }
    }
}
