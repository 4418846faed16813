/*
 * Reads the worker's Bundle, builds a UDP or TCP echo test thread with a ping helper and a
 * callback adapter, and starts it. sendResult turns the finished test's samples into one JSON log.
 * It posts that log and stores it as a backup row if the post fails. params and context must be
 * set before start; any exception thrown there reaches callback.onFailure.
 */
package app.speedtest;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import app.log.AppLog;

import callbacks.WorkerCallback;

import com.bradania.android.sdk.Room.AppDatabase;

import model.PacketSample;

import org.json.JSONArray;
import org.json.JSONObject;

import storage.BackupEntry;

import uploads.LogUploader;

/**
 * The Akamai test runner: runs the TCP or UDP echo test that the worker's
 * input describes, then reports its result to the log server ("logA", kept as a backup row when
 * the upload fails) and ends the worker through its callback.
 */
public final class AkamaiTestRunner {
    public Thread testThread;
    public Bundle params;
    public Context context;
    public Handler handler;
    public final WorkerCallback callback;

    public AkamaiTestRunner(WorkerCallback callback) {
        this.callback = callback;
    }

    public final void start() {
        try {
            String protocol = params.getString("protocol", "TCP");
            int sleepMs = params.getInt("sleep", 1000);
            int durationSeconds = params.getInt("testDuration", 360);
            // One slot per send interval plus one: 360 s at 1000 ms gives 361 slots. A sleep of 0
            // throws ArithmeticException, which is reported through onFailure.
            PacketSample[] samples = new PacketSample[durationSeconds * 1000 / sleepMs + 1];
            AppLog.log("AkamaiTest::start " + protocol + " " + params.getString("host") + ":" + params.getInt("port"));
            // The comparison ignores case, and any value other than UDP runs the TCP test.
            if ("UDP".equalsIgnoreCase(protocol)) {
                UdpTest test = new UdpTest();
                test.host = params.getString("host");
                test.port = params.getInt("port");
                test.sleepMs = sleepMs;
                test.durationSeconds = durationSeconds;
                test.packetSize = 32;
                test.timeoutMs = 5000;
                test.samples = samples;
                test.pingTest = new PingTest(context, params);
                test.listener = new CallbackAdapter(this);
                test.running = true;
                testThread = test;
            } else {
                TcpTest test = new TcpTest();
                test.host = params.getString("host");
                test.port = params.getInt("port");
                test.sleepMs = sleepMs;
                test.durationSeconds = durationSeconds;
                test.tcpNoDelay = params.getBoolean("tcpNoDelay", true);
                test.packetSize = 32;
                test.timeoutMs = 5000;
                test.samples = samples;
                test.pingTest = new PingTest(context, params);
                test.listener = new CallbackAdapter(this);
                test.running = true;
                testThread = test;
            }
            // The thread is started only after every field is set, because the test reads those
            // fields while it runs.
            testThread.start();
        } catch (Exception ex) {
            callback.onFailure(ex);
        }
    }

    /**
     * Sums up the echo samples (sent, answered, round trips in ms) and the gateway ping lines.
     */
    public static void sendResult(AkamaiTestRunner runner, TestSource test) {
        try {
            JSONObject result = new JSONObject();
            result.put("Host", test.getHost());
            result.put("City", runner.params.getString("city"));
            result.put("Protocol", runner.params.getString("protocol", "TCP"));
            result.put("Sleep", test.getSleepMs());
            int sent = 0;
            JSONArray rtts = new JSONArray();
            for (PacketSample sample : test.getSamples()) {
                // Unfilled slots are skipped, so Sent counts only the packets that were sent.
                if (sample == null) continue;
                sent++;
                // A receivedNanos of 0 marks a packet with no reply; sent at 1,000,000 ns and
                // received at 24,500,000 ns gives 23.5 ms.
                if (sample.receivedNanos != 0) {
                    rtts.put((sample.receivedNanos - sample.sentNanos) / 1000000.0d);
                }
            }
            result.put("Sent", sent);
            result.put("Received", rtts.length());
            result.put("Rtt", rtts);
            if (test.getResults() != null) {
                result.put("Ping", new JSONArray(test.getResults().values()));
            }
            result.put("Timestamp", System.currentTimeMillis());
            // A failed post is kept as a "logA" backup row holding the same JSON.
            if (!uploadLog(runner.context, result.toString())) {
                BackupEntry row = new BackupEntry(0);
                row.timestamp = System.currentTimeMillis();
                row.type = "logA";
                row.data = result.toString();
                AppDatabase.getInstance(runner.context).getBackupDao().insert(new BackupEntry[]{row});
            }
            // Success is reported whether the log was posted or stored, and an exception at any
            // step goes to onFailure instead.
            runner.callback.onSuccess();
        } catch (Exception ex) {
            runner.callback.onFailure(ex);
        }
    }

    public static boolean uploadLog(Context context, String data) {
        return LogUploader.post(context, "/logA", data);
    }
}
