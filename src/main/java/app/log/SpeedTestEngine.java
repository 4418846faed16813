/*
 * Runs a UDP packet-loss measurement from static state shared by all callers. start resets the
 * counters, closes any earlier socket, interrupts any earlier worker threads, resolves the host,
 * sets port 2112 and starts two WorkerThreads held as senderThread and receiverThread. stop
 * interrupts both threads and closes the socket. collectResult turns the counters into send,
 * receive and average loss percentages. Hosts containing probehost.example skip the measurement,
 * and collectResult returns null for them.
 */
package app.log;

import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.UUID;

import app.data.ValueTriple;
import app.workers.WorkerThread;

public abstract class SpeedTestEngine {
    public static DatagramSocket socket;
    public static Integer port;
    public static InetAddress address;
    public static WorkerThread senderThread;
    public static WorkerThread receiverThread;
    public static int interval = 250;
    public static int sentCount;
    public static int receivedCount;
    public static int ackCount;
    public static int expectedCount;
    public static String sessionId;
    public static String host;
    /**
     * Cleared by start and read by collectResult.
     */
    public static final ArrayList receivedSequence = new ArrayList();

    /**
     * host must have been set by start before this is called.
     */
    public static ValueTriple collectResult() {
        if (host.contains("probehost.example")) {
            return null;
        }
        // third holds the receive loss and first holds the send loss. second holds their mean and
        // is set only when both exist; with 10% and 5% the mean is 7.5.
        ValueTriple triple = new ValueTriple(7);
        Double receiveLoss = receiveLossPercent();
        triple.third = receiveLoss;
        Double sendLoss = sendLossPercent();
        triple.first = sendLoss;
        Double third = (Double) triple.third;
        if (!(third == null || sendLoss == null)) {
            triple.second = (third.doubleValue() + ((Double) triple.first).doubleValue()) / 2.0d;
        }
        ArrayList sequence = receivedSequence;
        int expected = 0;
        int longestRun = 0;
        int shortestRun = 0;
        int run = 0;
        for (Integer value : (ArrayList<Integer>) sequence) {
            if (value.intValue() != expected) {
                if (run > 1 && (run < shortestRun || shortestRun == 0)) {
                    shortestRun = run;
                }
                expected = value;
                run = 0;
            } else {
                run++;
            }
            expected++;
            longestRun = Math.max(run, longestRun);
        }
        Math.abs(sentCount - sequence.size());
        return triple;
    }

    /**
     * Computes loss against expectedCount: 90 received out of 100 expected gives 10.0. It returns
     * null when nothing was received, or when the result exceeds 100, as with 25 received out of
     * 10 giving 150.
     */
    public static Double receiveLossPercent() {
        int received = receivedCount;
        if (received == 0) {
            return null;
        }
        double abs = (Math.abs(expectedCount - received) * 100.0d) / expectedCount;
        if (abs > 100.0d) {
            return null;
        }
        return Double.valueOf(abs);
    }

    /**
     * Computes loss of acknowledgements against sentCount: 95 acknowledged out of 100 sent gives
     * 5.0. It returns null when nothing was received or when the result exceeds 100.
     */
    public static Double sendLossPercent() {
        if (receivedCount == 0) {
            return null;
        }
        double abs = (Math.abs(sentCount - ackCount) * 100.0d) / sentCount;
        if (abs > 100.0d) {
            return null;
        }
        return Double.valueOf(abs);
    }

    /**
     * interval takes the given value even for skipped hosts; only other hosts get their counters
     * reset and a socket opened.
     */
    public static void start(String str, Integer value) {
        receivedSequence.clear();
        interval = value;
        host = str;
        if (!str.contains("probehost.example")) {
            port = 2112;
            sessionId = UUID.randomUUID().toString();
            receivedCount = 0;
            ackCount = 0;
            expectedCount = 0;
            sentCount = 0;
            // The earlier socket is closed and the earlier threads are interrupted first, so a
            // repeated start does not leave the previous socket open alongside the new one.
            DatagramSocket datagramSocket = socket;
            if (datagramSocket != null) {
                datagramSocket.close();
            }
            Thread sender = senderThread;
            if (sender != null) {
                sender.interrupt();
            }
            Thread receiver = receiverThread;
            if (receiver != null) {
                receiver.interrupt();
            }
            // Any failure here, such as a host that cannot be resolved, is only logged; fields
            // assigned before the failure keep their new values.
            try {
                socket = new DatagramSocket();
                address = InetAddress.getByName(str);
                WorkerThread newSender = new WorkerThread(3);
                senderThread = newSender;
                newSender.start();
                WorkerThread newReceiver = new WorkerThread(2);
                receiverThread = newReceiver;
                newReceiver.start();
            } catch (Exception e) {
                AppLog.logError(e.toString());
            }
        }
    }

    /**
     * Each reference is set to null after use, so a second call finds nothing left to do.
     */
    public static void stop() {
        Thread sender = senderThread;
        if (sender != null) {
            sender.interrupt();
            senderThread = null;
        }
        Thread receiver = receiverThread;
        if (receiver != null) {
            receiver.interrupt();
            receiverThread = null;
        }
        DatagramSocket datagramSocket = socket;
        if (datagramSocket != null) {
            datagramSocket.close();
            socket = null;
        }
    }
}
