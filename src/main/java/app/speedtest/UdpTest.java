/*
 * Runs one UDP echo measurement. It opens a datagram socket, starts a receiver worker, then the
 * ping test, then a sender worker, and waits for the sender to finish. Both workers share this
 * object's socket, samples and counters. The finally block stops the ping and the receiver, closes
 * the socket and notifies the listener.
 */
package app.speedtest;

import app.log.AppLog;

import app.util.MetricsUtils;

import model.PacketSample;

import java.net.DatagramSocket;
import java.util.TreeMap;

public final class UdpTest extends Thread implements TestSource {
    public PacketSample[] samples;
    public short packetSize;
    public int port;
    public int sleepMs;
    public DatagramSocket socket;
    public String host;
    public volatile boolean running;
    public int durationSeconds;
    public PingTest pingTest;
    public int timeoutMs;
    /**
     * Counts send and receive failures; both workers update it under this object's lock.
     */
    public int errors;
    public int outOfOrder;
    public TestListener listener;
    public int unmatched;

    @Override
    public final TreeMap getResults() {
        return this.pingTest.results;
    }

    @Override
    public final String getHost() {
        return this.host;
    }

    @Override
    public final Integer getSleepMs() {
        return this.sleepMs;
    }

    @Override
    public final PacketSample[] getSamples() {
        return this.samples;
    }

    @Override
    public final void run() {
        try {
            long startTime = System.currentTimeMillis();

            // No receive timeout is set, so the receiver blocks until a datagram arrives or the
            // socket is closed in finally.
            this.socket = new DatagramSocket();
            UdpWorker receiver = new UdpWorker(this, 0);
            receiver.start();

            while(!receiver.isAlive()) {
                AppLog.log("Waiting for ReceiverThread...");
                MetricsUtils.sleep(100L);
            }

            this.pingTest.start();

            UdpWorker sender = new UdpWorker(this, 1);
            sender.start();
            // Returns after the send duration plus the sender's timeoutMs wait for late replies.
            sender.join();

            this.pingTest.running = false;
            this.running = false;

            long endTime = System.currentTimeMillis();
        } catch (Exception e) {
            AppLog.logException(e);
        } finally {
            // Also cleared here when run failed, so the receiver ends once the socket is closed.
            this.running = false;
            if (this.socket != null) {
                this.socket.close();
            }

            if (this.pingTest != null) {
                this.pingTest.running = false;
            }

            // listener must be set, since it is called without a null check.
            this.listener.onTestFinished(false);
        }

    }
}
