/*
 * Runs TcpTest and UdpTest against local peers and checks which replies fill which PacketSample.
 * One SdkServer with an HTTP server on a free loopback port is shared by the class and gives the
 * echo port. Other tests build their own socket peers. tcp and udp configure each run the same
 * way: a 1 s duration, 50 ms between packets, a 500 ms timeout and six sample slots. A Finished
 * latch tells the test when the run is over, and only then are samples, unmatched and reconnects
 * read.
 */
package app.speedtest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;

import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import model.PacketSample;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.SdkServer;

/**
 * The TCP/UDP echo test against the local echo peer: an "NA" reply with a sent id fills that
 * packet's sample; a reply that is not "NA" counts as unmatched.
 */
@RunWith(RobolectricTestRunner.class)
public class EchoTestTest {
    private static SdkServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Binding the HttpServer to loopback at port 0 gives it a free local port; the echo port
        // is then read through echoPort().
        server = SdkServer.start(HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0), 0);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /**
     * The forced flag is ignored, so both a normal end and a forced end release the waiting test.
     */
    private static final class Finished implements TestListener {
        final CountDownLatch latch = new CountDownLatch(1);

        public void onTestFinished(boolean forced) {
            latch.countDown();
        }
    }

    private static PingTest noPing() {
        // On Wi-Fi with this machine as the gateway; the ping itself is off.
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.gateway = 0x0100007F;
        // PingTest is built after the shadow WifiManager holds this DhcpInfo, so it reads this
        // gateway.
        shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(dhcp);
        Bundle params = new Bundle();
        params.putBoolean("routerPing", false);
        return new PingTest(RuntimeEnvironment.getApplication(), params);
    }

    /**
     * Null slots and samples with receivedNanos of 0 are skipped. Every answered sample must also
     * carry the expected size, so a wrong size fails the test instead of being left out of the
     * count.
     */
    private static int answered(PacketSample[] samples, short size) {
        int answered = 0;
        for (PacketSample sample : samples) {
            if (sample != null && sample.receivedNanos != 0) {
                assertEquals(size, sample.receivedSize);
                answered++;
            }
        }
        return answered;
    }

    private static TcpTest tcp(int port) {
        TcpTest test = new TcpTest();
        test.host = "127.0.0.1";
        test.port = port;
        // The assertions expect exactly five answered packets within these limits, leaving one of
        // the six slots unused.
        test.sleepMs = 50;
        test.durationSeconds = 1;
        test.timeoutMs = 500;
        test.packetSize = 32;
        test.samples = new PacketSample[6];
        test.pingTest = noPing();
        test.running = true;
        return test;
    }

    private static UdpTest udp(int port, TestListener listener) {
        UdpTest test = new UdpTest();
        test.host = "127.0.0.1";
        test.port = port;
        test.sleepMs = 50;
        test.durationSeconds = 1;
        test.timeoutMs = 500;
        test.packetSize = 16;
        test.samples = new PacketSample[6];
        test.pingTest = noPing();
        test.running = true;
        // The UDP listener is set here, while the TCP tests assign theirs after tcp() returns.
        test.listener = listener;
        return test;
    }

    @Test
    public void tcpAndUdpRepliesMatchTheirPackets() throws Exception {
        Finished tcpDone = new Finished();
        // TCP and UDP run at the same time against the same echo port, and each needs its own
        // latch.
        TcpTest tcpTest = tcp(server.echoPort());
        tcpTest.listener = tcpDone;
        tcpTest.start();

        Finished udpDone = new Finished();
        UdpTest udpTest = udp(server.echoPort(), udpDone);
        udpTest.start();

        assertTrue(tcpDone.latch.await(10, TimeUnit.SECONDS));
        assertTrue(udpDone.latch.await(10, TimeUnit.SECONDS));
        // Five answered samples of 32 bytes with no unmatched replies means every reply found its
        // sent packet.
        assertEquals(5, answered(tcpTest.samples, (short) 32));
        assertEquals(0, tcpTest.unmatched);
        assertEquals(5, answered(udpTest.samples, (short) 16));
        assertEquals(0, udpTest.unmatched);
    }

    @Test
    public void aReplyThatIsNotNaIsUnmatched() throws Exception {
        // A peer that sends every byte back unchanged, "NQ" included.
        final ServerSocket mirror = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
        // The peer copies bytes until the client closes its side and read returns -1; the accepted
        // socket is then closed by try-with-resources.
        Thread peer = new Thread() {
            public void run() {
                try (Socket socket = mirror.accept()) {
                    InputStream in = socket.getInputStream();
                    OutputStream out = socket.getOutputStream();
                    byte[] buffer = new byte[1024];
                    for (int n; (n = in.read(buffer)) != -1; ) out.write(buffer, 0, n);
                } catch (Exception e) {
                    // the test closed the connection
                }
            }
        };
        peer.start();
        Finished done = new Finished();
        TcpTest test = tcp(mirror.getLocalPort());
        test.listener = done;
        test.start();

        assertTrue(done.latch.await(10, TimeUnit.SECONDS));
        // Closing the listening socket only after the run means the peer was always there to
        // answer.
        mirror.close();
        assertEquals(0, answered(test.samples, (short) 32));
        // Every byte comes back unchanged, so no reply passes as an answer: no sample is filled
        // and all five replies count as unmatched.
        assertEquals(5, test.unmatched);
    }

    @Test
    public void aTcpPacketOverOneKilobyteIsAnsweredOnOneConnection() throws Exception {
        Finished done = new Finished();
        TcpTest test = tcp(server.echoPort());
        // At 2000 bytes each packet is larger than the peer's 1 KB read buffer, and reconnects
        // staying 0 shows every reply still came back on the first connection.
        test.packetSize = 2000;
        test.listener = done;
        test.start();

        assertTrue(done.latch.await(10, TimeUnit.SECONDS));
        assertEquals(5, answered(test.samples, (short) 2000));
        assertEquals(0, test.reconnects);
    }

    @Test
    public void aStrayUdpReplyIsUnmatchedAndLaterRepliesStillCount() throws Exception {
        // A peer that answers each packet, after a stray datagram whose id reads as -1.
        final DatagramSocket peer = new DatagramSocket(0, InetAddress.getLoopbackAddress());
        new Thread() {
            public void run() {
                byte[] buffer = new byte[1024];
                // The 8-byte stray is laid out little-endian: an int id of -1, the two marker
                // bytes, and the short 16 that udp() uses as packet size. Only its id keeps it
                // from matching a sent packet.
                byte[] stray = ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putInt(-1)
                        .put((byte) 'N').put((byte) 'A').putShort((short) 16).array();
                try {
                    while (true) {
                        DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                        peer.receive(packet);
                        byte[] reply = SdkServer.answer(packet.getData(), packet.getLength());
                        // Sending the stray before each real reply puts an unmatched datagram
                        // ahead of every answer, which gives five unmatched replies alongside five
                        // answered samples.
                        peer.send(new DatagramPacket(stray, stray.length, packet.getSocketAddress()));
                        peer.send(new DatagramPacket(reply, reply.length, packet.getSocketAddress()));
                    }
                } catch (Exception e) {
                    // the test closed the peer
                }
            }
        }.start();
        Finished done = new Finished();
        UdpTest test = udp(peer.getLocalPort(), done);
        test.start();

        assertTrue(done.latch.await(10, TimeUnit.SECONDS));
        // Closing the socket makes the blocked receive throw, which ends the peer thread through
        // its catch.
        peer.close();
        assertEquals(5, answered(test.samples, (short) 16));
        assertEquals(5, test.unmatched);
    }

    @Test
    public void aUdpRunThatFailsEndsItsReceiver() throws Exception {
        Finished done = new Finished();
        UdpTest test = udp(server.echoPort(), done);
        // With no ping test the run fails after its receiver started.
        test.pingTest = null;
        test.start();

        assertTrue(done.latch.await(10, TimeUnit.SECONDS));
        // Every live thread is searched for a UdpWorker whose test field is this run. If none is
        // found, the worker has already ended; if one is found, it must end within the 5 s join.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread instanceof UdpWorker && ((UdpWorker) thread).test == test) {
                thread.join(5000);
                assertFalse(thread.isAlive());
            }
        }
    }
}
