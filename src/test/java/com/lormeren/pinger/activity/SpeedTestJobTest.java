/*
 * Robolectric tests of the speed test screen and of parts of its engine, run against a local HTTP
 * server that each test starts on a free port, with an IP info handler on the same server. Setup
 * points the app's IP info preference at that server and clears the static current test and the
 * static position estimator. Teardown resets the location policy and stops the server. Screen
 * tests grant permissions, build the activity, aim the SDK config's list and log URLs at the
 * server, click the start layout, and then idle the main looper in polling loops while the real
 * network threads work. The remaining tests build a SpeedTest by hand and drive ProbeTask and
 * SignalStateListener directly.
 */
package com.lormeren.pinger.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.GnssStatus;
import android.location.LocationManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.telephony.ServiceState;
import android.view.View;

import app.data.SignalStateListener;
import app.positioning.PositionEstimator;

import config.SdkConfig;

import java.util.ArrayList;

import net.dalvetix.ProbeTask;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import registry.SpeedTestRegistry;
import server.IpInfoServer;
import server.SpeedTestServer;

@RunWith(RobolectricTestRunner.class)
public class SpeedTestJobTest {
    private SpeedTestServer server;
    private Application app;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port; server.url() then reports the port that was
        // chosen.
        server = SpeedTestServer.start(0);
        IpInfoServer.start(server.http);
        app = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so the preference is stored before any activity is built
        // and reads it.
        app.getSharedPreferences("app_prefs", Context.MODE_PRIVATE).edit().putString("ipInfoUrl", server.url() + "/json/").commit();
        // Static fields outlive a test within one JVM. Clearing them here means every test's
        // assertions on currentTest see only its own run.
        SpeedTestRegistry.currentTest = null;
        PositionEstimator.instance = null; // it keeps the first context it is given: an earlier test's device
    }

    @After
    public void stopServer() {
        // locationPolicy is static, and one test sets it to 85. Resetting it keeps later tests'
        // start clicks from being refused.
        SdkConfig.locationPolicy = 0;
        server.stop();
    }

    /** The Speed Test screen as a person opens it, with location granted and the SDK pointed at the local server. */
    private SpeedTestActivity openScreen(String... granted) {
        // Called with no arguments, this grants nothing.
        shadowOf(app).grantPermissions(granted);
        SpeedTestActivity activity = Robolectric.buildActivity(SpeedTestActivity.class).setup().get();
        // These are set after setup, so they hold when the start click runs, whatever the screen's
        // creation left in the config.
        SdkConfig.get(app).serverListUrl = server.url() + "/servers";
        SdkConfig.get(app).logServerUrl = server.url();
        return activity;
    }

    private static double field(String summary, String name) {
        // Pulls one field out of a pipe-separated summary. For "...|Ping=12|Jitter=3|..." and the
        // name Ping, the regex keeps "12". If the field is absent, replaceAll returns the whole
        // string and parseDouble throws.
        return Double.parseDouble(summary.replaceAll(".*\\|" + name + "=([^|]*).*", "$1"));
    }

    /**
     * For "1000|2000|3000" the result is 2000. An empty string splits into one empty value, and
     * parseDouble throws on it.
     */
    private static double mean(String samples) {
        double sum = 0;
        String[] values = samples.split("\\|");
        for (String value : values) sum += Double.parseDouble(value);
        return sum / values.length;
    }

    @Test
    public void theFirstStartRunsATestToTheResultScreenAndSendsItsLog() throws Exception {
        SpeedTestActivity activity = openScreen("android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION");
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        GnssStatus.Builder sky = new GnssStatus.Builder();
        for (int prn = 1; prn <= 6; prn++) {
            // Six GPS satellites at 30 dB-Hz and 45 degrees elevation, each used in the fix. From
            // this, the log below is expected to report an outdoor position sourced from GPS.
            sky.addSatellite(GnssStatus.CONSTELLATION_GPS, prn, 30f, 45f, 0f, true, true, true, false, 0f, false, 0f);
        }
        activity.binding.layoutTesting.performClick();
        Intent result = null;
        // Allows up to 90 s. Every 200 ms it re-sends the satellite status, idles the looper and
        // takes the next started intent. Intents without a component are skipped until the result
        // screen's explicit intent arrives.
        for (long end = System.currentTimeMillis() + 90000; result == null && System.currentTimeMillis() < end; Thread.sleep(200)) {
            shadowOf(locations).simulateGnssStatus(sky.build()); // the GPS keeps reporting its satellites
            shadowOf(Looper.getMainLooper()).idle();
            Intent started = shadowOf(app).getNextStartedActivity(); // the background-location request comes first
            if (started != null && started.getComponent() != null) result = started;
        }
        assertNotNull("no result screen", result);
        assertEquals(SpeedTestResultActivity.class.getName(), result.getComponent().getClassName());
        // The log reaches the server after the result screen opens, so the test waits up to 20 s
        // for it and then expects exactly one.
        for (long end = System.currentTimeMillis() + 20000; server.logs.isEmpty() && System.currentTimeMillis() < end; ) Thread.sleep(100);
        assertEquals(1, server.logs.size());

        JSONObject log = new JSONObject(server.logs.get(0));
        String summary = log.getString("TestResult");
        assertTrue(summary, summary.endsWith("|TestStatus=OK") && summary.contains("|Domain=127.0.0.1|"));
        double download = field(summary, "DownloadSpeed");
        double upload = field(summary, "UploadSpeed");
        assertTrue(download > 0 && upload > 0);
        // The screen shows what the log reports; the download is the mean of its kept interval samples, in Mbps.
        assertEquals(String.format("%.1f", download), result.getStringExtra("download_speed"));
        assertEquals(String.format("%.1f", upload), result.getStringExtra("upload_speed"));
        // A default of -2 makes a missing extra fail instead of matching 0. The summary's values
        // are truncated to int before comparing.
        assertEquals((int) field(summary, "Ping"), result.getIntExtra("ping", -2));
        assertEquals((int) field(summary, "Jitter"), result.getIntExtra("jitter", -2));
        // The mean of the samples divided by 1000 must equal the Mbps download within 0.01. For
        // example, samples 20000|30000 give a mean of 25000, which is 25.0.
        assertEquals(mean(log.getString("FilteredDownloadSamples")) / 1000, download, 0.01);
        assertTrue(log.getDouble("DownloadTransferredMb") > 0 && log.has("Subscriptions") && log.has("PreTestPingSamples"));
        assertEquals(server.url() + "/speedtest/upload.php", log.getString("CustomServerUploadURL"));
        assertEquals("outdoor", log.getString("autoPosition"));
        assertEquals("GPS", log.getString("autoPositionSource"));
    }

    @Test
    public void startIsRefusedWithoutTheSdksPermissionOrTheLocationThePolicyNeeds() throws Exception {
        // Only coarse location is granted here. The first click runs with the SDK permission flag
        // off. The second runs with the flag on but under policy 85, which the expected log shows
        // also needs fine location.
        SpeedTestActivity activity = openScreen("android.permission.ACCESS_COARSE_LOCATION");
        SdkConfig.get(app).permissionGranted = false;
        activity.binding.layoutTesting.performClick();
        SdkConfig.get(app).permissionGranted = true;
        SdkConfig.locationPolicy = 85;
        activity.binding.layoutTesting.performClick();
        // Neither refused click creates a test.
        assertNull(SpeedTestRegistry.currentTest);
        StringBuilder said = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("BRADANIA_SDK_LOG")) said.append(item.msg).append('\n');
        // Each refusal logs exactly one line under the SDK's tag, in click order.
        assertEquals("04 - permission denied!\n04 - need full location permissions!\n", said.toString());
    }

    private static void idleUntil(java.util.concurrent.Callable<Boolean> done) throws Exception {
        // Polls for up to 30 s, idling the main looper between checks. On timeout it returns
        // silently, so the assertion that follows reports the failure.
        for (long end = System.currentTimeMillis() + 30000; !done.call() && System.currentTimeMillis() < end; Thread.sleep(100)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void aSecondStartStopsTheRunningTestAndStopEndsTheNewOne() throws Exception {
        final SpeedTestActivity activity = openScreen();
        activity.binding.layoutTesting.performClick();
        // The speed view leaves "-" once the download stage shows a value.
        idleUntil(() -> !activity.binding.tvSpeed.getText().toString().equals("-")); // downloading
        net.dalvetix.SpeedTest first = SpeedTestRegistry.currentTest;
        // A second click during a run requests a stop of the running test and puts a new one in
        // the registry. The stopped run's toast names the stage it was in.
        activity.binding.layoutTesting.performClick();
        idleUntil(() -> ShadowToast.getLatestToast() != null);
        assertTrue(first.stopRequested && SpeedTestRegistry.currentTest != first);
        assertEquals("No connection or 'stop threads' action. DOWNLOAD stage", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, activity.binding.errorView.getVisibility());
        // The stop button requests a stop of the current test and finishes the screen. The run's
        // thread reference is cleared only when the run ends.
        activity.binding.stopButton.performClick();
        assertTrue(SpeedTestRegistry.currentTest.stopRequested && activity.isFinishing());
        idleUntil(() -> SpeedTestRegistry.currentTest.testThread == null); // it ends at its next check
        assertNull(SpeedTestRegistry.currentTest.testThread);
    }

    @Test
    public void aServerListThatFailsEndsTheTestOnTheErrorView() throws Exception {
        final SpeedTestActivity activity = openScreen();
        // The server has no handler for this path, so fetching the server list fails.
        SdkConfig.get(app).serverListUrl = server.url() + "/no-such-list";
        activity.binding.layoutTesting.performClick();
        idleUntil(() -> activity.binding.errorView.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, activity.binding.errorView.getVisibility());
        assertEquals(View.GONE, activity.binding.pbLoading.getVisibility());
        // No toast: this failure is shown only through the error view, unlike the stopped run in
        // the previous test.
        assertNull(ShadowToast.getLatestToast());
        assertEndsFreed(SpeedTestRegistry.currentTest);
    }

    /** The run has ended and left its test free to start again. */
    private static void assertEndsFreed(net.dalvetix.SpeedTest test) throws Exception {
        // The thread is read once, so it cannot turn null between the check and the join. The join
        // waits at most 10 s, then the assertion checks that the run cleared its reference.
        Thread run = test.testThread;
        if (run != null) run.join(10000);
        assertNull(test.testThread);
    }

    private void wifiSignal(int rssi) {
        // Setting this as the connection info makes WifiManager.getConnectionInfo report the given
        // RSSI.
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setRssi(rssi);
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
    }

    @Test
    public void theWifiMonitorReadsTheSignalAtEachSample() throws Exception {
        // Built without the screen; only the fields this test reads back are set.
        net.dalvetix.SpeedTest test = new net.dalvetix.SpeedTest();
        test.appContext = app;
        test.wifiLinkSpeedSamples = new ArrayList();
        test.wifiRssiSamples = new ArrayList();
        wifiSignal(-50);
        Thread monitor = new Thread(new ProbeTask(test, 3));
        // The sampler runs on its own thread. The signal changes from -50 to -70 halfway through
        // its three seconds.
        monitor.start();
        Thread.sleep(1500);
        wifiSignal(-70);
        Thread.sleep(1500);
        // Clearing the flag lets the sampler's loop end, and the join is bounded at 3 s.
        test.wifiSamplerActive = false;
        monitor.join(3000);
        // The first sample is taken before the change and the last after it.
        assertEquals(-50, test.wifiRssiSamples.get(0));
        assertEquals(-70, test.wifiRssiSamples.get(test.wifiRssiSamples.size() - 1));
    }

    @Test
    public void aServerWithNoDomainFailsTheTestOnTheErrorViewAndFreesIt() throws Exception {
        // Serves a server list whose only entry has an Id and no domain. The length in the header
        // matches the body exactly.
        server.http.createContext("/nameless", exchange -> {
            byte[] list = "[{\"Id\":1}]".getBytes();
            exchange.sendResponseHeaders(200, list.length);
            exchange.getResponseBody().write(list);
            exchange.close();
        });
        final SpeedTestActivity activity = openScreen();
        SdkConfig.get(app).serverListUrl = server.url() + "/nameless";
        activity.binding.layoutTesting.performClick();
        idleUntil(() -> activity.binding.errorView.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, activity.binding.errorView.getVisibility());
        assertEndsFreed(SpeedTestRegistry.currentTest);
    }

    @Test
    public void eachChangeOfServiceStateIsKeptAndARepeatIsNot() throws Exception {
        net.dalvetix.SpeedTest test = new net.dalvetix.SpeedTest();
        test.serviceStateMap = new java.util.HashMap();
        // The listener is fed states directly, with no telephony service involved.
        SignalStateListener listener = new SignalStateListener(3, new ProbeTask(test, 0));
        ServiceState inService = new ServiceState();
        inService.setState(ServiceState.STATE_IN_SERVICE);
        ServiceState outOfService = new ServiceState();
        outOfService.setState(ServiceState.STATE_OUT_OF_SERVICE);
        for (ServiceState state : new ServiceState[]{inService, inService, outOfService}) {
            listener.onServiceStateChanged(state);
            Thread.sleep(2);
        }
        // Two identical in-service states followed by out-of-service leave two entries, because
        // the repeat is not kept.
        assertEquals(2, test.serviceStateMap.size());
    }
}
