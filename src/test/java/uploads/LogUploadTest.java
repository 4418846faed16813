/*
 * Starts an in-process HttpServer on a free loopback port with SdkServer handlers, points
 * logServerUrl at it through SdkConfig.apply, then sends through LogDetails.postLogC,
 * ConnectionIssueSender.send and LogUploader.uploadLogW. Each body must arrive on its own path and
 * each call's return must show whether the server took it. The server is created, SdkServer
 * attached, then started; the finally block stops both even when an assert fails.
 */
package uploads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import app.log.LogDetails;
import com.sun.net.httpserver.HttpServer;

import config.SdkConfig;

import issues.ConnectionIssueSender;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.SdkServer;

/**
 * The backup's uploads go to the log server that logServerUrl names, each type to its own path,
 * and count as sent only when the server took them.
 */
@RunWith(RobolectricTestRunner.class)
public class LogUploadTest {
    @Test
    public void eachTypeGoesToItsPathAndOnlyATakenLogCountsAsSent() throws Exception {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // SdkServer is attached before http.start, so its handlers serve the very first request.
        SdkServer server = SdkServer.start(http, 0);
        http.start();
        try {
            Context context = RuntimeEnvironment.getApplication();
            // The port is read after binding, since 0 let the system choose it.
            SdkConfig.apply(context, "{\"logServerUrl\":\"http://127.0.0.1:" + http.getAddress().getPort() + "\"}");
            ConnectionIssueSender sender = new ConnectionIssueSender();
            // The sender gets its context by direct field assignment before send is called.
            sender.context = context;

            assertTrue(LogDetails.postLogC(context, "{\"c\":1}"));
            assertTrue(sender.send(0, "{\"issue\":2}"));
            assertTrue(LogUploader.uploadLogW(context, "{\"w\":3}"));
            // A body that is not JSON returns false and is not kept, so /logW holds only the first
            // body.
            assertFalse(LogUploader.uploadLogW(context, "not json"));
            assertEquals(Arrays.asList("{\"c\":1}"), server.kept("/logC"));
            assertEquals(Arrays.asList("{\"issue\":2}"), server.kept("/logConnectionIssue"));
            assertEquals(Arrays.asList("{\"w\":3}"), server.kept("/logW"));

            // With nothing listening on port 1 the post cannot connect, and postLogC returns false
            // instead of counting it as sent.
            SdkConfig.apply(context, "{\"logServerUrl\":\"http://127.0.0.1:1\"}");
            assertFalse(LogDetails.postLogC(context, "{\"c\":1}"));
        } finally {
            http.stop(0);
            server.stop();
        }
    }
}
