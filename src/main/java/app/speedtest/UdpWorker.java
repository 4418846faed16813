/*
 * Worker thread for UdpTest. Mode 0 receives echoed datagrams and matches them to samples. Any
 * other mode sends numbered datagrams to host:port until the duration ends or the samples array is
 * full. Datagrams use the same 8-byte little-endian header as the TCP test: int id, short protocol
 * field, short payload size. Both modes share the test's socket, samples and counters.
 */
package app.speedtest;

import app.log.AppLog;

import app.util.MetricsUtils;

import model.PacketSample;

import java.net.DatagramPacket;
import java.net.InetAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class UdpWorker extends Thread {
    public final UdpTest test;
    public final int mode;

    public UdpWorker(UdpTest test, int mode) {
        this.mode = mode;
        this.test = test;
    }

    @Override
    public final void run() {
        switch(this.mode) {
            case 0:
                try {
                    // Replies are parsed from the first 8 bytes of this 1024-byte buffer, which is
                    // reused for every receive.
                    byte[] buffer = new byte[1024];
                    DatagramPacket responsePacket = new DatagramPacket(buffer, buffer.length);
                    AppLog.log("ReceiverThread working...");
                    int receivedIds = 0;

                    while(this.test.running) {
                        long responseTime;
                        try {
                            this.test.socket.receive(responsePacket);
                            responseTime = System.nanoTime();
                        } catch (Exception e) {
                            AppLog.logError("@ UDP Exception", e);
                            if (this.test.running) {
                                synchronized (this.test) {
                                    ++this.test.errors;
                                }
                            }
                            continue;
                        }

                        // The id and the other fields come from the start of the buffer, whatever
                        // the length of the datagram.
                        ByteBuffer responseBuffer = ByteBuffer.wrap(responsePacket.getData());
                        responseBuffer.order(ByteOrder.LITTLE_ENDIAN);
                        int id = responseBuffer.getInt();
                        short protoId = responseBuffer.getShort();
                        short packetSize = responseBuffer.getShort();

                        // Same matching as the TCP receiver: a protocol field of 16718 and a known
                        // id, otherwise unmatched; ids arriving as 1, 3, 2 give one out-of-order
                        // reply.
                        if (protoId == 16718 && id >= 0 && id < this.test.samples.length && this.test.samples[id] != null) {
                            this.test.samples[id].receivedSize = packetSize;
                            this.test.samples[id].receivedNanos = responseTime;
                            if (receivedIds > id) ++this.test.outOfOrder;
                            else receivedIds = id;
                        } else {
                            ++this.test.unmatched;
                        }
                    }
                } catch (Exception e) {
                    AppLog.logException(e);
                }
                break;

            default:
                AppLog.log("SenderThread working...");
                UdpTest t = this.test;
                short pktSize = t.packetSize;

                try {
                    // The host is resolved once; a failure here ends the sender before any packet
                    // is sent.
                    InetAddress ip = InetAddress.getByName(t.host);
                    int pktCount = 0;
                    // The buffer is pktSize plus 8 bytes; only the id at bytes 0 to 3 changes per
                    // packet, and each datagram carries the whole buffer.
                    ByteBuffer headerTracker = ByteBuffer.allocate(pktSize + 8);
                    headerTracker.order(ByteOrder.LITTLE_ENDIAN);
                    headerTracker.position(4);
                    headerTracker.put(new byte[]{0x4e, 0x51});
                    headerTracker.position(6);
                    headerTracker.putShort(t.packetSize);

                    long end = System.currentTimeMillis() + (t.durationSeconds * 1000);

                    while(System.currentTimeMillis() < end) {
                        ++pktCount;
                        // Ids start at 1, leaving slot 0 empty, so at most samples.length minus 1
                        // datagrams go out.
                        if (pktCount >= t.samples.length) {
                            break;
                        }

                        headerTracker.position(0);
                        headerTracker.putInt(pktCount);
                        byte[] data = headerTracker.array();
                        DatagramPacket packet = new DatagramPacket(data, data.length, ip, t.port);
                        PacketSample sample = new PacketSample();
                        sample.sentAtMillis = System.currentTimeMillis();
                        sample.sentNanos = System.nanoTime();
                        // The sample is stored before the send, so a failed send leaves it without
                        // a reply and adds to errors.
                        t.samples[pktCount] = sample;

                        try {
                            t.socket.send(packet);
                        } catch (Exception e2) {
                            AppLog.logError("@ UDP Exception", e2);
                            synchronized (t) {
                                ++t.errors;
                            }
                        }
                        MetricsUtils.sleep(t.sleepMs);
                    }
                    // Waits timeoutMs for late replies before UdpTest stops the receiver.
                    MetricsUtils.sleep(t.timeoutMs);
                } catch (Exception e) {
                    AppLog.logException(e);
                }
                break;
        }
    }

}
