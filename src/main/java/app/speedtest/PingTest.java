/*
 * Runs the system ping command against the Wi-Fi DHCP gateway on its own thread. It records every
 * line of the output, timestamped, in results, keyed by an increasing sequence number. TcpTest and
 * UdpTest start it once their receiver is alive. They clear running when their sender finishes,
 * which stops the read loop after its next line. A PingWatchdog thread is started alongside the
 * process and interrupted once reading stops.
 */
package app.speedtest;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.format.Formatter;

import app.log.AppLog;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class PingTest extends Thread {
    /**
     * Dotted-quad form of the gateway address from the current DHCP lease, read once in the
     * constructor.
     */
    public final String gateway;
    public final AtomicInteger sequence;
    public final int pingCount;
    /**
     * These three hold the bundle's millisecond values until run divides them by 1000.
     */
    public int pingTimeoutSeconds;
    public int pingDeadlineSeconds;
    public double pingIntervalSeconds;
    public final boolean routerPing;
    /**
     * Null until run passes the routerPing check; with routerPing false it stays null, and
     * getResults in the tests returns null.
     */
    public TreeMap results;
    /**
     * Volatile so that a stop request from the test thread is seen by the read loop.
     */
    public volatile boolean running = true;
    public Thread pingThread;

    public PingTest(Context ctx, Bundle params) {
        WifiManager wm = (WifiManager) ctx.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        this.gateway = Formatter.formatIpAddress(wm.getDhcpInfo().gateway);
        // Defaults are 370 pings, a 5000 ms reply timeout, a 370000 ms deadline and 1000 ms
        // between pings.
        this.pingCount = params.getInt("pingCount", 370);
        this.pingTimeoutSeconds = params.getInt("pingTimeout", 5000);
        this.pingDeadlineSeconds = params.getInt("pingDeadline", 370000);
        this.pingIntervalSeconds = params.getInt("pingSleep", 1000);
        this.routerPing = params.getBoolean("routerPing", true);
        this.sequence = new AtomicInteger(0);
    }

    @Override
    public final void run() {
        if (!routerPing) { AppLog.log("PING test not allow!"); return; }

        // With the defaults this gives a 5 s timeout, a 370 s deadline and a 1.0 s interval; the
        // int fields truncate, so 1500 becomes 1.
        pingTimeoutSeconds /= 1000;
        pingDeadlineSeconds /= 1000;
        pingIntervalSeconds /= 1000;
        // Floor of 0.2 s: a pingSleep of 100 gives 0.1, which is raised to 0.2.
        if (pingIntervalSeconds < 0.2) pingIntervalSeconds = 0.2;

        results = new TreeMap();

        try {
            // With the defaults this is ping -c 370 -i 1.0 -n -s 32 -t 128 -w 370 -W 5 -v followed
            // by the gateway; -w bounds the whole run and -W each reply wait.
            String cmd = "ping -c " + pingCount + " -i " + pingIntervalSeconds + " -n -s 32 -t 128 -w " + pingDeadlineSeconds + " -W " + pingTimeoutSeconds + " -v " + gateway;
            AppLog.logFormat("ProbeCommands:GetPing: %s", new Object[]{cmd});

            Process process = Runtime.getRuntime().exec(cmd);
            AppLog.log("Ping process after exec() | " + process.toString());

            // Local deadline matching -w, for example now plus 370000 ms.
            final long endTime = System.currentTimeMillis() + (pingDeadlineSeconds * 1000);
            
            final BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            AppLog.log("Ping process after process.getInputStream()");

            pingThread = new Thread(new PingWatchdog(this, process, endTime, 3));
            pingThread.start();

            String line;
            // Stops at end of output, after the deadline, or once running is cleared; these checks
            // run only after readLine returns, so a blocked read is not cut short by them.
            while ((line = reader.readLine()) != null && System.currentTimeMillis() < endTime && running) {
                // Each value is the current millis, a bar, then the raw output line; the TreeMap
                // keeps entries in sequence order starting at 1.
                results.put(sequence.incrementAndGet(), System.currentTimeMillis() + "|" + line);
                AppLog.log("RESULT -> ID: " + sequence.get() + " | " + line);
                AppLog.log("---------------");
            }

            pingThread.interrupt();
        } catch (Exception e) {
            AppLog.logException(e);
        } finally {
            // Interrupts the watchdog again so it stops even when exec or reading threw.
            if (pingThread != null) pingThread.interrupt();
        }
    }
}
