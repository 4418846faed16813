package com.google.android.gms.common.internal;

import android.content.Context;
import android.os.Bundle;

import app.log.AppLog;
import app.speedtest.CallbackAdapter;
import app.speedtest.PingTest;
import app.speedtest.TcpTest;
import app.speedtest.TestSource;
import app.speedtest.UdpTest;

import callbacks.WorkerCallback;

import com.bradania.android.sdk.Room.AppDatabase;

import model.PacketSample;

import org.json.JSONArray;
import org.json.JSONObject;

import storage.BackupEntry;

import tasks.TaskHandler;

import uploads.LogWUploader;

/**
 * The Akamai test runner (not Play services): runs the TCP or UDP echo test that the worker's
 * input describes, then reports its result to the log server ("logA", kept as a backup row when
 * the upload fails) and ends the worker through its callback.
 */
public final class h_2 {
    public Thread d;
    public Bundle e;
    public Context f;
    public TaskHandler h;
    public final WorkerCallback callback;

    public h_2(WorkerCallback callback) {
        this.callback = callback;
    }

    public final void start() {
        try {
            String protocol = e.getString("protocol", "TCP");
            int sleepMs = e.getInt("sleep", 1000);
            int durationSeconds = e.getInt("testDuration", 360);
            PacketSample[] samples = new PacketSample[durationSeconds * 1000 / sleepMs + 1];
            AppLog.log("AkamaiTest::start " + protocol + " " + e.getString("host") + ":" + e.getInt("port"));
            if ("UDP".equalsIgnoreCase(protocol)) {
                UdpTest test = new UdpTest();
                test.host = e.getString("host");
                test.port = e.getInt("port");
                test.sleepMs = sleepMs;
                test.durationSeconds = durationSeconds;
                test.packetSize = 32;
                test.timeoutMs = 5000;
                test.samples = samples;
                test.pingTest = new PingTest(f, e);
                test.listener = new CallbackAdapter(this);
                test.running = true;
                d = test;
            } else {
                TcpTest test = new TcpTest();
                test.host = e.getString("host");
                test.port = e.getInt("port");
                test.sleepMs = sleepMs;
                test.durationSeconds = durationSeconds;
                test.tcpNoDelay = e.getBoolean("tcpNoDelay", true);
                test.packetSize = 32;
                test.timeoutMs = 5000;
                test.samples = samples;
                test.pingTest = new PingTest(f, e);
                test.listener = new CallbackAdapter(this);
                test.running = true;
                d = test;
            }
            d.start();
        } catch (Exception ex) {
            callback.onFailure(ex);
        }
    }

    /**
     * Sums up the echo samples (sent, answered, round trips in ms) and the gateway ping lines.
     */
    public static void b(h_2 runner, TestSource test) {
        try {
            JSONObject result = new JSONObject();
            result.put("Host", test.getHost());
            result.put("City", runner.e.getString("city"));
            result.put("Protocol", runner.e.getString("protocol", "TCP"));
            result.put("Sleep", test.getSleepMs());
            int sent = 0;
            JSONArray rtts = new JSONArray();
            for (PacketSample sample : test.getSamples()) {
                if (sample == null) continue;
                sent++;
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
            if (!d(runner.f, result.toString())) {
                BackupEntry row = new BackupEntry(0);
                row.timestamp = System.currentTimeMillis();
                row.type = "logA";
                row.data = result.toString();
                AppDatabase.getInstance(runner.f).getBackupDao().insert(new BackupEntry[]{row});
            }
            runner.callback.onSuccess();
        } catch (Exception ex) {
            runner.callback.onFailure(ex);
        }
    }

    public static boolean d(Context context, String data) {
        return LogWUploader.post(context, "/logA", data);
    }
}
