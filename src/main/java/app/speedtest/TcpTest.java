/*
 * Runs one TCP echo measurement. It connects to host:port, starts a receiver worker, then the ping
 * test, then a sender worker, and waits for the sender. Sender and receiver share this object's
 * socket, streams, samples array and counters. When the sender ends, the running flags stop the
 * ping and the receiver. The finally block then closes the socket and notifies the listener,
 * whether the run succeeded or threw.
 */
package app.speedtest;

import app.log.AppLog;

import app.util.MetricsUtils;

import model.PacketSample;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.util.TreeMap;

public final class TcpTest extends Thread implements TestSource {
    /**
     * Indexed by packet id; the sender fills slots from 1 onward and the receiver adds the reply
     * size and time.
     */
    public PacketSample[] samples;
    public short packetSize;
    public int port;
    public int sleepMs;
    public Socket socket;
    public String host;
    /**
     * The receiver loops only while this is true, so it must be set before run.
     */
    public volatile boolean running;
    public int durationSeconds;
    public PingTest pingTest;
    public int timeoutMs;
    /**
     * Incremented by the sender on every failed write.
     */
    public int reconnects;
    /**
     * Counts replies whose id is lower than the highest id seen so far.
     */
    public int outOfOrder;
    public InputStream inputStream;
    public OutputStream outputStream;
    public TestListener listener;
    public Boolean tcpNoDelay;
    /**
     * Counts replies with the wrong protocol field or an id that matches no sample.
     */
    public int unmatched;

    @Override
    public final TreeMap getResults() {
        // Null if the ping test never got past its routerPing check.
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
            AppLog.log("AkamaiTCPTest::STARTED!");

            this.socket = new Socket();
            // Linger on with a zero timeout makes close reset the connection at once instead of
            // draining unsent data.
            this.socket.setSoLinger(true, 0);
            // Reads block at most timeoutMs; after that the receiver's read throws and the
            // receiver closes the socket.
            this.socket.setSoTimeout(this.timeoutMs);
            if (this.tcpNoDelay != null) this.socket.setTcpNoDelay(this.tcpNoDelay);

            SocketAddress remoteAddress = new InetSocketAddress(this.host, this.port);
            this.socket.connect(remoteAddress, this.timeoutMs);

            TcpWorker receiver = new TcpWorker(0, this);
            receiver.start();

            // Waits until the receiver thread is alive before any packet is sent.
            while (!receiver.isAlive()) {
                AppLog.log("Waiting for ReceiverThread...");
                MetricsUtils.sleep(100L);
            }

            this.pingTest.start();

            TcpWorker sender = new TcpWorker(1, this);
            sender.start();
            // Blocks until the sender's duration ends, including its final timeoutMs wait for late
            // replies.
            sender.join();

            this.pingTest.running = false;
            this.running = false;

            long endTime = System.currentTimeMillis();
        } catch (Exception e) {
            AppLog.logException(e);
        } finally {
            try {
                // Closing the socket unblocks the receiver's read so it exits.
                if (this.socket != null) this.socket.close();
            } catch (IOException e) {
                AppLog.logException(e);
            }

            if (this.pingTest != null) this.pingTest.running = false;
            // Always reported as not forced, also after a failure.
            if (this.listener != null) this.listener.onTestFinished(false);
        }
    }
}
