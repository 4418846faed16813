/*
 * Runs DownloadThread and UploadThread against a local SpeedTestServer, started once for the
 * class, and against an unreachable port. Each test starts a worker, polls with waitFor until a
 * byte count or flag reaches its goal, asserts it, then stops the worker and waits for it to
 * report finished.
 */
package net.dalvetix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.SpeedTestServer;

@RunWith(RobolectricTestRunner.class)
public class TransferThreadsTest {
    private static SpeedTestServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 lets the system pick a free port; server.url() supplies the base used by the
        // tests.
        server = SpeedTestServer.start(0);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /**
     * Polls every 20 ms until the condition holds or ms pass; it never fails on timeout, which is
     * why each call is followed by an assert of the same condition.
     */
    private static void waitFor(long ms, java.util.concurrent.Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + ms;
        while (!done.call() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
    }

    @Test
    public void downloadRequestsAgainAfterEachBodyAndStopsOnRequest() throws Exception {
        final DownloadThread worker = new DownloadThread(0, server.url() + "/speedtest/image31.jpg?getId=a");
        worker.start();
        // Three whole bodies: each ended body is followed by a new request with a fresh retry token.
        waitFor(20000, () -> worker.bytesDownloaded > 3L * SpeedTestServer.DOWNLOAD_SIZE);
        assertTrue(worker.bytesDownloaded > 3L * SpeedTestServer.DOWNLOAD_SIZE);
        // After the repeat requests the URL keeps its original query and has a retry parameter
        // appended.
        assertTrue(worker.url.contains("?getId=a&retry="));
        // The flag ends the worker's loop; join is bounded at 5 s so a hung thread fails the
        // finished assert instead of blocking the run.
        worker.stopped = true;
        worker.join(5000);
        assertTrue(worker.finished);
    }

    @Test
    public void aDownloadThatCannotConnectTriesAgainUntilStopped() throws Exception {
        // Nothing listens on loopback port 1, so every connect fails; after 3 s the thread must
        // still be alive and have added a retry token rather than exiting.
        DownloadThread worker = new DownloadThread(0, "http://127.0.0.1:1/speedtest/image31.jpg?getId=c");
        worker.start();
        Thread.sleep(3000);
        assertTrue(worker.isAlive() && worker.url.contains("?getId=c&retry="));
        worker.stopped = true;
        worker.join(5000);
        assertTrue(worker.finished);
    }

    @Test
    public void uploadWaitsForTheStartAndCountsWhatTheServerReports() throws Exception {
        UploadThread.setChunkSize(5000);
        final TransferWorker worker = new UploadThread(0, server.url() + "/speedtest/upload.php?getId=b");
        worker.start();
        // The upload worker reports ready before sending; 100 ms later the count is still 0, so
        // nothing goes out until startTransfer.
        waitFor(5000, worker::isReady);
        assertTrue(worker.isReady());
        Thread.sleep(100);
        assertEquals(0L, worker.getTransferredBytes());
        worker.startTransfer();
        // Goal is 20 bodies of 32768 bytes, 655360 bytes in all.
        waitFor(10000, () -> worker.getTransferredBytes() >= 20L * 32768);
        worker.stopTransfer();
        waitFor(5000, worker::isFinished);
        assertTrue(worker.isFinished());
        // Every request carried one whole 32 KiB body, and the server's count is what is added.
        assertEquals(0L, worker.getTransferredBytes() % 32768);
        assertTrue(worker.getTransferredBytes() >= 20L * 32768);
    }
}
