package app.speedtest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;

import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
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
        server = SdkServer.start(HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0), 0);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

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
        shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(dhcp);
        Bundle params = new Bundle();
        params.putBoolean("routerPing", false);
        return new PingTest(RuntimeEnvironment.getApplication(), params);
    }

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
        test.sleepMs = 50;
        test.durationSeconds = 1;
        test.timeoutMs = 500;
        test.packetSize = 32;
        test.samples = new PacketSample[6];
        test.pingTest = noPing();
        test.running = true;
        return test;
    }

    @Test
    public void tcpAndUdpRepliesMatchTheirPackets() throws Exception {
        Finished tcpDone = new Finished();
        TcpTest tcpTest = tcp(server.echoPort());
        tcpTest.listener = tcpDone;
        tcpTest.start();

        UdpTest udpTest = new UdpTest();
        udpTest.host = "127.0.0.1";
        udpTest.port = server.echoPort();
        udpTest.sleepMs = 50;
        udpTest.durationSeconds = 1;
        udpTest.timeoutMs = 500;
        udpTest.packetSize = 16;
        udpTest.samples = new PacketSample[6];
        udpTest.pingTest = noPing();
        udpTest.running = true;
        Finished udpDone = new Finished();
        udpTest.listener = udpDone;
        udpTest.start();

        assertTrue(tcpDone.latch.await(10, TimeUnit.SECONDS));
        assertTrue(udpDone.latch.await(10, TimeUnit.SECONDS));
        assertEquals(5, answered(tcpTest.samples, (short) 32));
        assertEquals(0, tcpTest.unmatched);
        assertEquals(5, answered(udpTest.samples, (short) 16));
        assertEquals(0, udpTest.unmatched);
    }

    @Test
    public void aReplyThatIsNotNaIsUnmatched() throws Exception {
        // A peer that sends every byte back unchanged, "NQ" included.
        final ServerSocket mirror = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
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
        mirror.close();
        assertEquals(0, answered(test.samples, (short) 32));
        assertEquals(5, test.unmatched);
    }
}
