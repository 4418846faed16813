/*
 * Drives the SDK's receivers, workers, jobs and runners directly on the test thread and checks
 * what they leave behind: requests in the WorkManager queue, the alarm in Robolectric's shadow
 * AlarmManager, values in SdkConfig and AppPreferences, rows in the backup database, and the
 * bodies the local SdkServer kept for each path. Before each test a loopback HttpServer on a free
 * port is started, and the SDK's log and config URLs are pointed at it so that uploads and config
 * fetches go to it. The helpers set up preconditions. queueOnly keeps queued work from running,
 * onWifi fakes a Wi-Fi link, lastRuns backdates each worker's last start, and params builds the
 * arguments that WorkManager would normally give a worker.
 */
package com.bradania.android.sdk.Workers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Looper;

import androidx.work.Configuration;
import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkManager;
import androidx.work.WorkerParameters;

import app.model.PmModeHelper;

import app.util.MetricsUtils;

import callbacks.WorkerCallback;

import com.bradania.android.sdk.BroadcastReceivers.BootReceiver;
import com.bradania.android.sdk.Room.AppDatabase;
import com.bradania.android.sdk.Services.PassiveMeasurementsService;
import app.speedtest.AkamaiTestRunner;
import com.lormeren.pinger.activity.SpeedTestActivity;
import com.sun.net.httpserver.HttpServer;

import config.SdkConfig;

import core.AppPreferences;
import core.ConfigJob;
import core.ConfigJobCallback;

import dao.BackupDao;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import kotlin.coroutines.EmptyCoroutineContext;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import runnables.AreaRunnable;

import server.SdkServer;

import storage.BackupEntry;

/**
 * Opening the speed test starts the SDK: its settings are granted and its alarm armed. The alarm
 * starts each worker only once its interval has passed (backups on Wi-Fi) and arms itself again;
 * the backup drops week-old rows unsent, posts passive rows in batches of 100 and deletes a row
 * once the log server took it; the config worker ends the passive collection it started; the config
 * job applies the served config; the Akamai runner
 * reports its echo test to the log server and ends its worker.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkWorkersTest {
    /**
     * One minute in milliseconds, 60,000; tests scale it to offsets such as 26 * MINUTE =
     * 1,560,000 ms.
     */
    private static final long MINUTE = 60 * 1000L;

    /**
     * Makes a connected Wi-Fi network the active one on the shadow ConnectivityManager, so code
     * that asks for the current network sees Wi-Fi, as the backup needs before the alarm queues
     * it.
     */
    private static void onWifi(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** Work is queued but never run. */
    private static void queueOnly(Context context) {
        // Initializes WorkManager only if no earlier test has, because a second initialize call
        // throws; the executor's execute does nothing, so queued work is never carried out and
        // isWorkScheduled can still see it.
        if (!WorkManager.isInitialized()) {
            WorkManager.initialize(context, new Configuration.Builder().setExecutor(new Executor() {
                public void execute(Runnable command) {
                }
            }).build());
        }
        // Drops work left queued by an earlier test, so the checks that follow see only what this
        // test queues.
        WorkManager.getInstance(context).cancelAllWork();
    }

    /**
     * Stores the three last-start timestamps as now minus each offset; for example, an offset of
     * 26 * MINUTE stores a passive start 1,560,000 ms before now.
     */
    private static void lastRuns(Context context, long passiveAgo, long configAgo, long backupAgo) {
        AppPreferences prefs = AppPreferences.getInstance(context);
        long now = System.currentTimeMillis();
        prefs.putLong("LATEST_START_PASSIVE_WORK_TIMESTAMP", now - passiveAgo);
        prefs.putLong("LATEST_CONFIG_WORK_TIMESTAMP", now - configAgo);
        prefs.putLong("LATEST_BACKUP_WORK_TIMESTAMP", now - backupAgo);
    }

    @Test
    public void openingTheSpeedTestGrantsTheSdkAndArmsItsAlarm() {
        Context context = RuntimeEnvironment.getApplication();
        // Setting up SpeedTestActivity runs its create, start and resume; the BootReceiver
        // component must end up enabled so that a reboot can arm the alarm again.
        Robolectric.buildActivity(SpeedTestActivity.class).setup();
        assertTrue(SdkConfig.get(context).permissionGranted && SdkConfig.get(context).configAllowed);
        assertNotNull(shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm());
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                context.getPackageManager().getComponentEnabledSetting(new ComponentName(context, BootReceiver.class)));
    }

    @Test
    public void theAlarmStartsOnlyDueWorkersAndArmsItselfAgain() {
        Context context = RuntimeEnvironment.getApplication();
        queueOnly(context);
        onWifi(context);
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent alarm = new Intent("com.bradania.android.action.ALARM");

        // With alarms disallowed and the last runs 24, 24 and 59 minutes back, the receiver queues
        // none of the three workers and leaves no alarm pending.
        SdkConfig.apply(context, "{\"alarmAllowed\":false}");
        lastRuns(context, 24 * MINUTE, 24 * MINUTE, 59 * MINUTE);
        new AlarmReceiver().onReceive(context, alarm);
        assertFalse(MetricsUtils.isWorkScheduled(context, "PASSIVE_WORKER_ONE_TIME"));
        assertFalse(MetricsUtils.isWorkScheduled(context, "CONFIG_COMMAND_WORKER_ONE_TIME"));
        assertFalse(MetricsUtils.isWorkScheduled(context, "BackupWorker_ONE_TIME"));
        assertNull(shadowOf(alarms).getNextScheduledAlarm());

        // With alarms allowed and the last runs 26, 26 and 61 minutes back, all three workers are
        // queued, the backup among them because onWifi made the link Wi-Fi.
        SdkConfig.apply(context, "{\"alarmAllowed\":true}");
        lastRuns(context, 26 * MINUTE, 26 * MINUTE, 61 * MINUTE);
        // now is read before the receive, so the alarm it arms again must fall at least 30 minutes
        // later; the one-minute window, now + 1,800,000 <= due < now + 1,860,000 ms, absorbs the
        // time the receive itself takes.
        long now = System.currentTimeMillis();
        new AlarmReceiver().onReceive(context, alarm);
        assertTrue(MetricsUtils.isWorkScheduled(context, "PASSIVE_WORKER_ONE_TIME"));
        assertTrue(MetricsUtils.isWorkScheduled(context, "CONFIG_COMMAND_WORKER_ONE_TIME"));
        assertTrue(MetricsUtils.isWorkScheduled(context, "BackupWorker_ONE_TIME"));
        long due = shadowOf(alarms).getNextScheduledAlarm().getTriggerAtMs();
        assertTrue(due >= now + 30 * MINUTE && due < now + 31 * MINUTE);
    }

    @Test
    public void aRebootArmsTheAlarmAgain() {
        Context context = RuntimeEnvironment.getApplication();
        // A boot broadcast, with no activity opened in this test, is enough for BootReceiver to
        // leave an alarm pending.
        new BootReceiver().onReceive(context, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertNotNull(shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm());
    }

    @Test
    public void theConfigWorkerFetchesTheConfigAndQueuesThePassiveWorkerAndTheEchoTest() {
        Context context = RuntimeEnvironment.getApplication();
        queueOnly(context);
        // The served config carries an akamai block for TCP to the SdkServer's echo port on
        // loopback; after reading it, the worker queues AKAMAI_WORKER.
        server.config = "{\"akamai\":{\"protocol\":\"TCP\",\"host\":\"127.0.0.1\",\"port\":" + server.echoPort() + "}}";
        // Enough passive time collected today, so its collection is not kept on.
        PmModeHelper.getInstance().addCollectedTime(context, 1000);
        // Collects the state extra of each MetricsUtils.STATE_ACTION broadcast; the receiver is
        // registered as not exported, so only broadcasts from this app reach it.
        final List<String> states = new ArrayList<String>();
        context.registerReceiver(new BroadcastReceiver() {
            public void onReceive(Context c, Intent intent) {
                states.add(intent.getStringExtra("state"));
            }
        }, new IntentFilter(MetricsUtils.STATE_ACTION), Context.RECEIVER_NOT_EXPORTED);
        // doWork runs on the test thread, so its fetch has finished by the time configFetches is
        // read, and one run makes exactly one fetch.
        assertEquals(androidx.work.ListenableWorker.Result.success(), new ConfigWorker(context, params(Data.EMPTY)).doWork());
        assertEquals(1, server.configFetches);
        assertTrue(MetricsUtils.isWorkScheduled(context, "PASSIVE_WORKER_ONE_TIME"));
        assertTrue(MetricsUtils.isWorkScheduled(context, "AKAMAI_WORKER"));
        // On mobile data, as on Wi-Fi, the passive collection it started is told to end.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(states.contains("PM_CLT"));
    }

    /**
     * Builds the WorkerParameters that WorkManager would normally pass: a fresh id, the given
     * input, no tags, run attempt and generation 0, and a single-thread background executor. The
     * trailing nulls leave out the rest of WorkManager's plumbing, so workers built with these
     * parameters are only called through doWork here.
     */
    private static WorkerParameters params(Data input) {
        return new WorkerParameters(UUID.randomUUID(), input, Collections.<String>emptyList(),
                new WorkerParameters.RuntimeExtras(), 0, 0, Executors.newSingleThreadExecutor(),
                EmptyCoroutineContext.INSTANCE, null, null, null, null);
    }

    private HttpServer http;
    private SdkServer server;

    /** The local log, config and echo servers, which the SDK settings point at. */
    @Before
    public void startServers() throws Exception {
        // Port 0 lets the OS pick a free loopback port; the port actually bound is read back after
        // start to build the URLs.
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server = SdkServer.start(http, 0);
        http.start();
        String url = "http://127.0.0.1:" + http.getAddress().getPort();
        // Points logServerUrl at the root, where uploads land under paths such as /logC and
        // /logPassive, and points configUrl at /config, which answers with server.config.
        SdkConfig.apply(RuntimeEnvironment.getApplication(), "{\"logServerUrl\":\"" + url + "\",\"configUrl\":\"" + url + "/config\"}");
    }

    @After
    public void stopServers() {
        // stop(0) closes the HTTP server without waiting for open exchanges; the SdkServer is
        // stopped after it.
        http.stop(0);
        server.stop();
    }

    /**
     * Builds an unsaved BackupEntry with the given type, timestamp and data, ready to insert
     * through the DAO.
     */
    private static BackupEntry row(String type, long timestamp, String data) {
        BackupEntry entry = new BackupEntry(0);
        entry.type = type;
        entry.timestamp = timestamp;
        entry.data = data;
        return entry;
    }

    @Test
    public void theBackupPurgesOldRowsBatchesPassiveRowsAndKeepsWhatWasNotTaken() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        BackupDao dao = AppDatabase.getInstance(context).getBackupDao();
        // Empties the backup table first, so the counts below see only the rows this test inserts.
        dao.delete(dao.getAll().toArray(new BackupEntry[0]));
        long now = System.currentTimeMillis();
        // 250 fresh passive rows, so at 100 rows per batch the upload takes three posts of 100,
        // 100 and 50.
        BackupEntry[] passive = new BackupEntry[250];
        for (int i = 0; i < passive.length; i++) {
            passive[i] = row("logPassive", now, "{\"i\":" + i + "}");
        }
        dao.insert(passive);
        // One logC row 8 days old (8 * 24 * 60 minutes, past the week-old cut), one fresh logC
        // row, and a logW row whose data is not JSON.
        dao.insert(new BackupEntry[]{row("logC", now - 8 * 24 * 60 * MINUTE, "{\"old\":1}"),
                row("logC", now, "{\"new\":1}"), row("logW", now, "not json")});

        // doWork has finished its posts by the time it returns, so the server records and the
        // table are read straight after it.
        new BackupWorker(context, params(new Data.Builder().putBoolean("IS_FORCE_KEY", true).build())).doWork();

        assertEquals(Arrays.asList("{\"new\":1}"), server.kept("/logC"));
        List<String> batches = server.kept("/logPassive");
        assertEquals(3, batches.size());
        assertEquals(100, new JSONArray(batches.get(0)).length());
        assertEquals(50, new JSONArray(batches.get(2)).length());
        // Of the 253 rows, the old logC row was purged, the 251 posted rows were taken and
        // deleted, and only the logW row is left.
        List<BackupEntry> left = dao.getAll();
        assertEquals(1, left.size());
        assertEquals("logW", left.get(0).type);
    }

    @Test
    public void theConfigJobAppliesTheServedConfigOrEndsInError() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        server.config = "{\"backupWithoutWifi\":true}";
        ConfigWorker worker = new ConfigWorker(context, params(Data.EMPTY));
        ConfigJobCallback config = new ConfigJobCallback();
        config.listener = new AreaRunnable(3, worker);
        // ConfigJob.run runs on the test thread; afterwards the worker has isSuccess set and
        // SdkConfig holds the served backupWithoutWifi.
        new ConfigJob(worker, config, null, 19).run();
        assertTrue(worker.isSuccess);
        assertTrue(SdkConfig.get(context).backupWithoutWifi);

        // The same server is used, but at a path with no config behind it, so the fetch fails; the
        // callback is reused with a new listener for the new worker, and the job ends with isError
        // set.
        SdkConfig.apply(context, "{\"configUrl\":\"http://127.0.0.1:" + http.getAddress().getPort() + "/none\"}");
        ConfigWorker failing = new ConfigWorker(context, params(Data.EMPTY));
        config.listener = new AreaRunnable(3, failing);
        new ConfigJob(failing, config, null, 19).run();
        assertTrue(failing.isError);
    }

    @Test
    public void theAkamaiRunnerReportsItsUdpEchoTestAndEndsTheWorker() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.gateway = 0x0100007F;
        // Gives the shadow WifiManager DHCP info with a gateway set before the runner starts.
        shadowOf((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(dhcp);
        AkamaiWorker worker = new AkamaiWorker(context, params(Data.EMPTY));
        AkamaiTestRunner runner = new AkamaiTestRunner(new WorkerCallback(29, worker));
        // The runner's fields are set directly: a UDP echo target on the SdkServer's echo port, a
        // sleep of 100, a test duration of 1, and no router ping.
        runner.context = context;
        runner.params = new Bundle();
        runner.params.putString("protocol", "UDP");
        runner.params.putString("host", "127.0.0.1");
        runner.params.putInt("port", server.echoPort());
        runner.params.putInt("sleep", 100);
        runner.params.putInt("testDuration", 1);
        runner.params.putBoolean("routerPing", false);
        // start returns at once while the test goes on elsewhere, so the test polls every 100 ms,
        // for up to 20 s, until the worker reports success or error.
        runner.start();
        long end = System.currentTimeMillis() + 20000;
        while (!worker.isSuccess && !worker.isError && System.currentTimeMillis() < end) {
            Thread.sleep(100);
        }
        assertTrue(worker.isSuccess);
        // The first body the log server kept under /logA is the JSON report; all packets came
        // back, so Sent and Received match at 10.
        JSONObject report = new JSONObject(server.kept("/logA").get(0));
        assertEquals(10, report.getInt("Sent"));
        assertEquals(10, report.getInt("Received"));
    }

    @Test
    public void thePassiveWorkerBindsTheServiceRegistersAndHearsItAlive() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        PassiveMeasurementsService service = Robolectric.setupService(PassiveMeasurementsService.class);
        // setupService creates the service, and this hook makes a bindService for that component
        // return the service's own binder, so the worker talks to the real service in the same
        // process.
        shadowOf((Application) context).setComponentNameAndServiceForBindService(
                new ComponentName(context, PassiveMeasurementsService.class), service.onBind(new Intent()));
        final PassiveWorker worker = new PassiveWorker(context, params(Data.EMPTY));
        final ListenableWorker.Result[] result = new ListenableWorker.Result[1];
        // doWork blocks while it holds the service, so it runs on its own thread; its binding
        // callbacks arrive on the main looper, which the test thread idles every 50 ms until
        // serviceAlive is set or 20 s pass.
        Thread run = new Thread() {
            public void run() {
                result[0] = worker.doWork();
            }
        };
        run.start();
        long end = System.currentTimeMillis() + 20000;
        while (!worker.serviceAlive && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(worker.serviceAlive);
        assertTrue(PassiveMeasurementsService.sClients.contains(worker.replyTo));

        // The service ends: the worker stops holding it.
        worker.connection.onServiceDisconnected(null);
        // Waits up to 10 s for doWork to return after the disconnect; it must return success and
        // must have stored its start time in AppPreferences.
        run.join(10000);
        assertEquals(ListenableWorker.Result.success(), result[0]);
        assertTrue(AppPreferences.getInstance(context).getLong("LATEST_START_PASSIVE_WORK_TIMESTAMP", 0L) > 0L);
    }
}
