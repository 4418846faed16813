package app.speedtest;

import app.log.AppLog;

/**
 * Watchdog of PingTest's ping process (kind 3): ends the process once the deadline passes, the
 * test stops running, or this thread is interrupted.
 */
public final class PingWatchdog implements Runnable {
    public final PingTest test;
    public final Process process;
    public final long endTime;
    public final int kind;

    public PingWatchdog(PingTest test, Process process, long endTime, int kind) {
        this.test = test;
        this.process = process;
        this.endTime = endTime;
        this.kind = kind;
    }

    @Override
    public final void run() {
        try {
            while (System.currentTimeMillis() < endTime && test.running) {
                Thread.sleep(100L);
            }
        } catch (InterruptedException e) {
            AppLog.log("Ping watchdog interrupted");
        }
        process.destroy();
    }
}
