/*
 * Worker thread for TcpTest whose mode picks the job. Mode 0 reads echoed packets and matches them
 * to samples, and mode 1 sends numbered packets for the test duration, reconnecting on write
 * errors. Any other mode runs target as an Action. Both TCP modes use the TcpTest's socket and
 * streams, which the sender replaces when it reconnects. Each packet is an 8-byte little-endian
 * header (int id, short protocol field, short payload size) followed by the payload bytes.
 */
package app.speedtest;

import app.log.AppLog;

import callback.Action;

import app.util.MetricsUtils;

import model.PacketSample;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class TcpWorker extends Thread {
    public final Object target;
    public final int mode;

    public TcpWorker(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0: // Receiver
                try {
                    AppLog.log("ReceiverThread working...");
                    TcpTest t = (TcpTest) this.target;
                    // Read each time a receiver starts, so a receiver started after a reconnect
                    // reads the new socket.
                    t.inputStream = t.socket.getInputStream();
                    // Big enough for any payload size that the 2-byte header field can give.
                    byte[] b = new byte[Short.MAX_VALUE];
                    int readBytes = 0;
                    int receivedIds = 0;

                    while (t.running) {
                        // Reads until the full 8-byte header is in b, since one read may return
                        // fewer bytes; -1 at end of stream ends the receiver.
                        for (int i = 0; i < 8 && (readBytes = t.inputStream.read(b, i, 8 - i)) != -1; i += readBytes) {}
                        if (readBytes == -1) break;

                        // The first 8 bytes of b are the header just read; the payload read below
                        // overwrites them.
                        ByteBuffer header = ByteBuffer.wrap(b);
                        header.order(ByteOrder.LITTLE_ENDIAN);
                        int id = header.getInt();
                        short protoId = header.getShort();
                        short packetSize = header.getShort();

                        // Reads packetSize payload bytes the same way; a zero or negative size
                        // reads nothing.
                        for (int i = 0; i < packetSize && (readBytes = t.inputStream.read(b, i, packetSize - i)) != -1; i += readBytes) {}
                        if (readBytes == -1) break;

                        long respTime = System.nanoTime();
                        // A reply is matched only if its protocol field is 16718 and its id names
                        // a sent sample; anything else counts as unmatched.
                        if (protoId == 16718 && id >= 0 && id < t.samples.length && t.samples[id] != null) {
                            t.samples[id].receivedSize = packetSize;
                            t.samples[id].receivedNanos = respTime;
                            // receivedIds is the highest id seen so far; ids arriving as 1, 3, 2
                            // give outOfOrder 1, because 2 comes after 3.
                            if (receivedIds > id) t.outOfOrder++;
                            else receivedIds = id;
                        } else {
                            t.unmatched++;
                        }
                    }
                } catch (Exception e) {
                    // A read timeout or a closed socket lands here; closing the socket also makes
                    // the sender's next write fail, which starts a reconnect.
                    AppLog.log(e.getMessage());
                    try {
                        if (((TcpTest) this.target).socket != null) ((TcpTest) this.target).socket.close();
                    } catch (Exception ex) {
                        AppLog.log(ex.getMessage());
                    }
                }
                AppLog.log("ReceiverThread stopped");
                break;

            case 1: // Sender
                AppLog.log("SenderThread working...");
                TcpTest t2 = (TcpTest) this.target;
                short pktSize = t2.packetSize;

                try {
                    // One buffer reused for every packet: the id at bytes 0 to 3, marker bytes at
                    // 4 and 5, the size at 6 and 7, then pktSize zero payload bytes.
                    ByteBuffer headerTracker = ByteBuffer.allocate(pktSize + 8);
                    headerTracker.order(ByteOrder.LITTLE_ENDIAN);
                    headerTracker.position(4);
                    headerTracker.put(new byte[]{0x4e, 0x51});
                    headerTracker.position(6);
                    headerTracker.putShort(t2.packetSize);
                    t2.outputStream = t2.socket.getOutputStream();

                    // durationSeconds is multiplied as an int, so 10 gives a 10000 ms window.
                    long end = System.currentTimeMillis() + (t2.durationSeconds * 1000);
                    int pktCount = 0;

                    while (System.currentTimeMillis() < end) {
                        pktCount++;
                        try {
                            // Ids start at 1 and slot 0 stays empty, so at most samples.length
                            // minus 1 packets are sent.
                            if (pktCount >= t2.samples.length) {
                                break;
                            }
                            headerTracker.position(0);
                            headerTracker.putInt(pktCount);
                            PacketSample sample = new PacketSample();
                            sample.sentAtMillis = System.currentTimeMillis();
                            sample.sentNanos = System.nanoTime();
                            // The sample is recorded before the write, so a packet whose write
                            // fails keeps its sample with no reply.
                            t2.samples[pktCount] = sample;
                            // Writes the whole buffer, header plus payload, every time.
                            t2.outputStream.write(headerTracker.array());
                        } catch (Exception e) {
                            do {
                                AppLog.log("@ TCP ERROR: " + e.getMessage());
                                t2.reconnects++;
                                // A null socket is what makes the do-while condition retry. The old
                                // socket is closed first, which also ends its receiver.
                                try {
                                    if (t2.socket != null) t2.socket.close();
                                } catch (Exception ex) {
                                    AppLog.log(ex.getMessage());
                                }
                                t2.socket = null;
                                try {
                                    AppLog.log("Reconnecting...");
                                    t2.socket = new Socket();
                                    if (t2.tcpNoDelay != null) t2.socket.setTcpNoDelay(t2.tcpNoDelay);
                                    t2.socket.setSoLinger(true, 0);
                                    t2.socket.setSoTimeout(t2.timeoutMs);
                                    t2.socket.connect(new InetSocketAddress(t2.host, t2.port), t2.timeoutMs);
                                    t2.outputStream = t2.socket.getOutputStream();
                                    t2.inputStream = t2.socket.getInputStream();
                                    // Starts a fresh receiver for the new socket; the old one
                                    // ended when its socket was closed.
                                    TcpWorker rThread = new TcpWorker(0, this.target);
                                    rThread.start();

                                    while (!rThread.isAlive()) {
                                        AppLog.log("Waiting for ReceiverThread...");
                                        MetricsUtils.sleep(100L);
                                    }
                                    AppLog.log("Reconnecting...done");
                                } catch (UnknownHostException ex) {
                                    AppLog.logException(ex);
                                    // An unresolvable host waits timeoutMs before retrying; other
                                    // failures retry at once until the end time.
                                    MetricsUtils.sleep(t2.timeoutMs);
                                    t2.socket = null;
                                } catch (Exception ex) {
                                    AppLog.logException(ex);
                                    t2.socket = null;
                                }
                            } while (t2.socket == null && System.currentTimeMillis() < end);
                        }
                        // Pause between packets, also after a reconnect.
                        MetricsUtils.sleep(t2.sleepMs);
                    }
                    // Gives late replies timeoutMs to arrive before the sender returns and TcpTest
                    // clears running.
                    MetricsUtils.sleep(t2.timeoutMs);
                } catch (Exception e) {
                    AppLog.logException(e);
                }
                break;

            default:
                ((Action) this.target).invoke();
        }
    }
}
