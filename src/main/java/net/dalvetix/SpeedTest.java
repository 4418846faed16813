/*
 * Runs a complete network speed test on a background thread: it fetches a server list and picks a
 * server, measures ping and jitter, then measures download and upload throughput with a growing
 * pool of worker threads while monitor threads sample Wi-Fi, router ping, cell and dominance data.
 * startAsync must be called first, because it sets the context, telephony manager and main-looper
 * handler before it starts run(). run() drives the stages in order and reports each one through
 * notifyHandler, using codes that also go into testState. UPnP stages and per-UID TrafficStats
 * readings bracket each transfer phase; afterwards, router bytes minus test bytes give a
 * cross-traffic estimate, and sample deviations give a Wi-Fi stability flag. The finished
 * SpeedTestResult is kept in the static testResult, and prepareDataForLogs turns a result into a
 * JSON log that sendLogs posts, writing a database backup when the post does not return 200.
 */
package net.dalvetix;

import app.data.PhoneState;
import app.data.SignalStateListener;

import app.log.AppLog;
import app.log.PingResult;
import app.log.ServerInfo;
import app.log.SpeedTestEngine;
import app.log.SpeedTestResult;
import app.log.TestResult;

import app.model.ServiceMessageHandler;
import app.model.NetworkInfoCollector;

import app.evrovia.SignalStrengthCollector;

import app.positioning.PositionEstimator;
import app.positioning.SpeedTestHolder;
import config.SettingsLoader;
import probe.UpnpProbe;

import app.speedtest.CallbackAdapter;

import app.tasks.TaskRunner;

import app.async.NetworkMetricsTask;

import app.util.MetricsUtils;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import probeapi.ProbeLoggerService;

import config.SdkConfig;

import core.AppPreferences;
import core.EventType;
import core.SdkEventTracker;

import storage.BackupEntry;

import options.TestOptions;

import ping.Pinger;

import upnp.UpnpStageCallback;


import android.app.ActivityManager;
import android.content.Context;
import android.location.Location;
import android.net.TrafficStats;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.util.SparseIntArray;

import com.bradania.android.sdk.Room.AppDatabase;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;
import java.util.UUID;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import app.data.ValueTriple;

import tasks.ProbeRunnable;

import location.LocationHelper;

/**
 * Implements Runnable so startAsync can hand the instance itself to a new Thread. run() then
 * executes the whole sequence on that thread, while the monitor threads started by the start*
 * methods receive this same object, so they share its fields.
 */
public final class SpeedTest implements Runnable {

    /**
     * Created with TestOptions(19) in the constructor and attached to every SpeedTestResult;
     * prepareDataForLogs adds the "TestOptions" key only when the result carries options and the
     * static TestOptions.toJson() is non-empty.
     */
    public TestOptions testOptions;

    /**
     * Static, so one probe outlives individual SpeedTest instances. run() keeps it while it is
     * still initialising or running, and otherwise creates and starts a new one; runUpnpTest swaps
     * its callback before each stage.
     */
    public static UpnpProbe upnpProbe;
    /**
     * Static slot for the last completed result. It is overwritten near the end of each successful
     * run() and also sent with message 8; aborted runs leave the previous value in place.
     */
    public static TestResult testResult;

    /**
     * Per-run sample lists, created fresh in run() (pingSamples in runPingTest). The two
     * thread-count lists get one entry per 100 ms sample of the transfer loops; the Wi-Fi and
     * router lists are only read here, for the stability check and the result.
     */
    public ArrayList wifiLinkSpeedSamples, routerPingSamples, wifiRssiSamples, downloadThreadSamples, uploadThreadSamples, pingSamples;
    public SignalStrengthCollector signalStrengthCollector;

    /**
     * Four byte counters: run() treats index 1 minus index 0 as router traffic during download and
     * 3 minus 2 during upload. runUpnpTest stages 0 and 1 surround the download, and stages 2 and
     * 3 the upload.
     */
    public final long[] trafficStatsSnapshot;
    /**
     * Percentage shown to the UI, computed as elapsed time over the 10 s phase. It is held at 99
     * during upload until the final update, and set to 100 when a phase ends.
     */
    public int progress;
    /**
     * Mbit/s: bytes times 8 over milliseconds gives kbit/s, which is then divided by 1000. During
     * a phase these hold the smoothed live value; at the end, download holds the filtered average
     * and upload the last unsmoothed estimate.
     */
    public double downloadSpeed, uploadSpeed;
    public long testStartTime, testEndTime;
    /**
     * Megabytes (1024*1024 bytes) counted by the test's own workers, rounded to four decimals.
     * run() compares them with per-UID TrafficStats to estimate cross traffic.
     */
    public double downloadDataUsageMb, uploadDataUsageMb;

    /**
     * Zeroed by startAsync and copied into the result; a zero latitude or longitude counts as no
     * fix when run() looks up the city name.
     */
    public double latitude, longitude, locationAccuracy, locationAltitude;
    public float locationSpeed;
    public long locationTime;

    /**
     * wifiSamplerActive and routerPingActive are cleared before the matching threads are
     * interrupted. unstableWifi and crossTraffic are set by run() and appear in the log JSON only
     * when true.
     */
    public boolean wifiSamplerActive, routerPingActive, unstableWifi, crossTraffic;
    /**
     * Written by another thread to cancel the test. run() checks it before and after the ping, and
     * the transfer loops check it on their sampling steps, answering with state 9.
     */
    public volatile boolean stopRequested;

    /**
     * Both are cleared at the start of their transfer phase.
     */
    public final TreeMap downloadTimeline, uploadTimeline;
    /**
     * filteredDownloadSamples is replaced by the MetricsUtils.filterSamples output at the end of
     * each download; both lists are joined with "|" into the log only when non-empty.
     */
    public final ArrayList filteredDownloadSamples, filteredUploadSamples;

    /**
     * When null, run() asks AppLog.selectServer to choose from the fetched list; a server set
     * beforehand is kept and only receives userIp and userIsp from the first list entry. An id of
     * 0 makes the transfer phases use its custom URLs.
     */
    public ServerInfo selectedServer;
    /**
     * This map and signalStrengthsMap are recreated by each run(). prepareDataForLogs converts
     * them to JSON and attaches them, when non-empty, to the data subscription's entry.
     */
    public HashMap serviceStateMap;
    public HashMap signalStrengthsMap;
    // Hashes of the last recorded signal strength and service state (SignalStateListener kind 3).
    public String lastSignalStrengthHash = "";
    public String lastServiceStatesHash = "";

    /**
     * testState mirrors the code of the last stage message: 1 start, 13 server fetch, 2 and 3
     * ping, 4 and 5 download, 6 and 7 upload, 8 finished, 9 stopped. The thread counts keep the
     * worker count reached when each phase ended.
     */
    public int testState, downloadThreadsUsed, uploadThreadsUsed;

    /**
     * Taken from NetworkInfoCollector in startAsync. stopAll uses it to unregister signalListener,
     * and run() passes it to MetricsUtils.useSingleThread.
     */
    public TelephonyManager telephonyManager;
    public SignalStateListener signalListener;
    /**
     * Default data subscription at start; run() uses it to pick which PhoneState supplies the
     * operator name and network type.
     */
    public Integer dataSubscriptionId;

    /**
     * Recreated per run and logged under "PoorDominance" only when it has entries.
     */
    public SparseIntArray poorDominanceMap;

    /**
     * One-slot holder. stopAll quits the looper in slot 0; if the slot is still empty, the
     * resulting exception is caught and logged there.
     */
    public final Looper[] loopers;

    public double jitterResult;
    /**
     * A percentage: the run is flagged as unstable Wi-Fi when the deviation of link speed or of
     * RSSI level exceeds it.
     */
    public final double unstableWifiThreshold;

    /**
     * Minimum round-trip time truncated to int, or -1 when the pinger returned no samples.
     */
    public int pingResult;

    public Context appContext;

    /**
     * Built on the main looper in startAsync; notifyHandler drops messages while it is null.
     */
    public ServiceMessageHandler uiHandler;
    public SpeedTestHolder probeClient;
    /**
     * The screen's callback (a SpeedTestHolder of kind 21) that the UI handler reports to; set
     * before the test starts.
     */
    public SpeedTestHolder uiCallback;
    /**
     * upnpErrors goes into the result as the cross-traffic stats errors; runUpnpTest appends join
     * failures to the probe's own error string instead.
     */
    public String upnpErrors, upnpErrorsCode, cellularErrors;

    /**
     * A non-null testThread stops startAsync from starting a second run. The other four fields
     * hold the monitor threads so that stopAll and run() can interrupt them.
     */
    public Thread testThread, wifiSamplerThread, routerPingThread, cellThread, dominanceThread;

    /**
     * Posts a JSON log to the configured log server and blocks until the call returns. A server
     * URL containing the marker host is refused unless the config allows it. Any exception leaves
     * the code at 0, so every non-200 outcome, failures included, falls through to the backup
     * path.
     */
    public static void sendLogs(Context context, JSONObject logData) {
        String string = SdkConfig.get(context).logServerUrl;
        AppLog.init(context);
        // Both conditions are needed: a URL without the marker text is posted regardless of
        // logServerAllowed.
        if (string.contains("logs.example") && !SdkConfig.get(context).logServerAllowed) {
            AppLog.log("SpeedTest::sendToLogS - permission denied");
            return;
        }
        AppLog.log("SpeedTest::sendToLogS: " + string);
        int responseCode = 0;
        try {
            RequestBody newBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), logData.toString());
            // execute() is synchronous, so the caller's thread waits for the response; a network
            // failure throws and is caught below.
            retrofit2.Response response2 = ((ProbeLoggerService) SpeedTestHolder.getProbeClient().target).post(string + "/logs", newBody).execute();
            responseCode = response2.code();
        } catch (Exception e) {
            AppLog.log("Error send logS : " + e);
        }
        if (responseCode == 200) {
            AppLog.log("SpeedTest::sendToLogS:Success");
            // The state bundle always carries ST_SENT; the full JSON is added only when data
            // logging is enabled.
            Bundle bundle = new Bundle();
            bundle.putString("state", "ST_SENT");
            if (MetricsUtils.isDataLoggingEnabled(context)) {
                bundle.putString("data", logData.toString());
            }
            SdkEventTracker.getInstance().trackEvent(context, EventType.LOG_S_SENT_RESULT, null);
            SdkEventTracker.getInstance().reportStatus(context, 9);
            MetricsUtils.sendState(context, bundle);
            return;
        }
        // Stores the payload for a later retry; sendBackupLogs posts such a stored string and
        // reports whether it succeeded.
        try {
            AppLog.log("! SpeedTest::sendToLogs:BACKUP! -> " + logData.toString());
            // This writes into the caller's JSON object, so logData itself gains the Backup
            // timestamp before it is serialised for the row.
            logData.put("Backup", System.currentTimeMillis());
            BackupEntry backupItem = new BackupEntry(0);
            backupItem.timestamp = System.currentTimeMillis();
            backupItem.type = "logS";
            backupItem.data = logData.toString();
            // A failure to write the row is only logged, so in that case the log is kept nowhere.
            AppDatabase.getInstance(context).getBackupDao().insert(new BackupEntry[]{backupItem});
            SdkEventTracker.getInstance().trackEvent(context, EventType.LOG_S_BACKUP_RESULT, null);
            SdkEventTracker.getInstance().reportStatus(context, 6);
        } catch (Exception e2) {
            AppLog.logError(e2);
        }
    }

    /**
     * Resends a stored payload the same way as sendLogs, but writes no backup and sends no events.
     * The caller learns the outcome only from the return value: true for a 200 response, false for
     * a refusal, any other code or an exception.
     */
    public static boolean sendBackupLogs(Context context, String backupPayload) {
        int responseCode = 0;
        AppLog.log("SpeedTest:SendBackupToLogS - START");
        String string = SdkConfig.get(context).logServerUrl;
        AppLog.init(context);
        if (string.contains("logs.example") && !SdkConfig.get(context).logServerAllowed) {
            AppLog.log("SpeedTest::sendToLogS - permission denied");
            return false;
        }
        AppLog.log("SpeedTest::sendToLogS: " + string);
        try {
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), backupPayload);
            retrofit2.Response response = ((ProbeLoggerService) SpeedTestHolder.getProbeClient().target).post(string + "/logs", requestBody).execute();
            responseCode = response.code();
        } catch (Exception e) {
            AppLog.log("Error send logS : " + e);
        }
        if (responseCode == 200) {
            return true;
        }
        return false;
    }

    /**
     * Only sets defaults. The context, telephony manager and handler stay null until startAsync,
     * and the per-run sample lists stay null until run().
     */
    public SpeedTest() {
        this.testOptions = new TestOptions(19);
        this.downloadTimeline = new TreeMap();
        this.uploadTimeline = new TreeMap();
        this.stopRequested = false;
        this.unstableWifiThreshold = 15.0d;
        this.upnpErrorsCode = "";
        this.cellularErrors = "";
        this.loopers = new Looper[1];
        this.trafficStatsSnapshot = new long[4];

        this.upnpErrors = "";
        this.unstableWifi = false;
        this.crossTraffic = false;
        this.filteredDownloadSamples = new ArrayList();
        this.filteredUploadSamples = new ArrayList();
        this.selectedServer = null;
        this.testThread = null;
        this.testState = 0;
    }

    /**
     * Runs one UPnP measurement stage synchronously and does nothing off Wi-Fi. The stage callback
     * is swapped in before the worker starts so that this stage's results reach it, and join()
     * makes the caller wait until ProbeRunnable mode 5 returns. upnpProbe must already exist;
     * run() sees to that.
     */
    public final void runUpnpTest(int stage) {
        if (!MetricsUtils.isWifiConnected(this.appContext)) {
            return;
        }
        UpnpStageCallback stageCallback = new UpnpStageCallback(stage, this);
        UpnpProbe probe = upnpProbe;
        probe.callback = stageCallback;

        Thread thread = new Thread(new ProbeRunnable(5, probe));
        thread.start();
        try {
            thread.join();
        } catch (Exception e) {
            // An interrupted wait is recorded in the probe's own error string with a "UPnPIS:2"
            // tag instead of being rethrown.
            probe.errors += "[" + "UPnPIS:2" + "]" + e.getMessage() + ";";
        }
    }

    /**
     * Wraps a code and payload in a fresh Message for the UI handler. Codes 10 and 11 carry
     * Double[] progress, speed and MB; 3 carries Integer[] ping and jitter; 9, 12 and 14 to 17
     * carry text. Without a handler the update is lost.
     */
    public final void notifyHandler(int what, Serializable data) {
        Message params = new Message();
        params.what = what;
        params.obj = data;
        if (this.uiHandler != null) {
            this.uiHandler.sendMessage(params);
        }
    }

    /**
     * Entry point for a test. The context, telephony manager, subscription id and a new handler
     * are assigned before the running check, so a second call during a run only swaps the handler.
     * Otherwise it clears the shared cache status and the stop flag, zeroes the previous run's
     * figures, reports state 1 and starts run() on a new thread.
     */
    public final void startAsync(Context context) {
        NetworkInfoCollector.getInstance();
        this.telephonyManager = NetworkInfoCollector.getTelephonyManager(context);
        NetworkInfoCollector.getInstance();
        this.dataSubscriptionId = NetworkInfoCollector.getDefaultDataSubscriptionId();
        this.appContext = context.getApplicationContext();
        this.uiHandler = new ServiceMessageHandler(this, Looper.getMainLooper(), 6);
        // run() clears testThread at every exit, so a non-null value means a run is in progress.
        if (this.testThread != null) {
            AppLog.log("startAsync:testThread != null");
            return;
        }
        // Cleared here so that prepareDataForLogs logs a "CF" value only if one was written during
        // this run.
        com.bumptech.glide.c_2.cacheStatus = "";
        this.stopRequested = false;

        this.testState = 1;
        notifyHandler(1, true);

        this.progress = 0;
        this.pingResult = 0;
        this.downloadSpeed = 0.0d;
        this.uploadSpeed = 0.0d;
        this.jitterResult = 0.0d;
        this.testStartTime = 0L;
        this.testEndTime = 0L;
        this.downloadDataUsageMb = 0.0d;
        this.uploadDataUsageMb = 0.0d;
        this.downloadThreadsUsed = 0;
        this.uploadThreadsUsed = 0;
        this.latitude = 0.0d;
        this.longitude = 0.0d;
        this.locationAltitude = 0.0d;
        this.locationAccuracy = 0.0d;
        this.locationSpeed = 0.0f;

        // The thread is stored before start(), so a startAsync issued right after this already
        // sees it.
        Thread thread = new Thread(this);
        this.testThread = thread;
        thread.start();
    }

    /**
     * Builds the JSON log for a finished result and always ends by calling sendLogs, even after an
     * error. Location comes from the result when latitude, longitude and accuracy are all
     * non-zero; otherwise the last known fix is fetched and written back into the result. Keys are
     * added step by step, so if a step throws, the JSON holds the earlier keys plus an "ERROR"
     * message.
     */
    public final void prepareDataForLogs(Context context, TestResult result, SparseIntArray dominanceMap, HashMap serviceStates, HashMap signalStrengths, SignalStrengthCollector signalSummary) {
        AppLog.log("SpeedTest:prepareDataForLogs - START");
        JSONObject logData = new JSONObject();
        try {
            Location location;
            // The comparisons use floatValue, so a result at exactly 0.0 latitude, or with 0
            // accuracy, counts as missing and triggers the fallback lookup.
            if (result.latitude.floatValue() != 0.0f && result.longitude.floatValue() != 0.0f && result.accuracy.floatValue() != 0.0f) {
                location = new Location("fused");
                location.setLatitude(result.latitude.floatValue());
                location.setLongitude(result.longitude.floatValue());
                location.setAccuracy(result.accuracy);
                location.setAltitude(result.getAltitude());
                Long resultLocationTime = result.locationTime;
                if (resultLocationTime != null) {
                    location.setTime(resultLocationTime);
                }
                location.setSpeed(result.getSpeed());
            } else {
                // Called with an 8000 ms argument; a null fix leaves the result unchanged and
                // skips every location-based key.
                location = LocationHelper.getLastLocation(context, 8000L);
                if (location != null) {
                    result.setLatitude((float) location.getLatitude());
                    result.setLongitude((float) location.getLongitude());
                    result.setAccuracy(location.getAccuracy());
                    result.setAltitude(location.getAltitude());
                    result.setSpeed(location.getSpeed());
                    result.locationTime = location.getTime();
                }
            }
            String osName = MetricsUtils.getOsName();
            // Wi-Fi details go straight into logData here, so they are present even when a later
            // step fails.
            app.log.LogDetails.putWifiInfo(context, logData);
            String countryCode = LocationHelper.getCountryCode(context, location);
            String cityName = LocationHelper.getCityName(context, location);
            String deviceCode = Build.MANUFACTURER + "|" + Build.MODEL;
            String packageName = context.getPackageName();
            Boolean charging = MetricsUtils.isCharging(context);
            String activeConnection = MetricsUtils.getActiveConnection(context, this.telephonyManager);
            if (charging != null) {
                logData.put("Charging", charging.booleanValue() ? 1 : 0);
            }
            if (location != null) {
                JSONObject locationJson = new JSONObject();
                locationJson.put("Latitude", MetricsUtils.round(location.getLatitude(), 5));
                locationJson.put("Longitude", MetricsUtils.round(location.getLongitude(), 5));
                locationJson.put("Accuracy", MetricsUtils.round(location.getAccuracy(), 2));
                locationJson.put("Provider", location.getProvider());
                locationJson.put("Altitude", MetricsUtils.round(location.getAltitude(), 5));
                locationJson.put("Speed", MetricsUtils.round(location.getSpeed(), 2));
                locationJson.put("Time", location.getTime());
                logData.put("Location", locationJson);
            }
            if (countryCode != null && !countryCode.isEmpty()) {
                logData.put("CountryCode", countryCode);
            }
            if (cityName != null && !cityName.isEmpty()) {
                logData.put("CityName", cityName);
            }
            if (!com.bumptech.glide.c_2.cacheStatus.isEmpty()) {
                logData.put("CF", com.bumptech.glide.c_2.cacheStatus);
            }
            if (this.unstableWifi) {
                logData.put("isUnstableWifi", true);
            }
            if (this.crossTraffic) {
                logData.put("isCrossTraffic", true);
            }
            // Only the entry keyed "subId_" plus the current default data subscription gets the
            // service-state and signal data. With data sub 2, for example, only "subId_2" is
            // enriched; a missing key leaves all entries as they are.
            JSONObject subscriptions = NetworkInfoCollector.collectDeviceInfo(context);
            if (subscriptions != null && subscriptions.length() > 0) {
                NetworkInfoCollector.getInstance();
                Integer dataSubId = NetworkInfoCollector.getDefaultDataSubscriptionId();
                if (subscriptions.has("subId_" + dataSubId)) {
                    JSONObject subscription = (JSONObject) subscriptions.get("subId_" + dataSubId);
                    try {
                        // Each map is copied into a new HashMap before conversion, and each block
                        // has its own try, so a failure in one does not stop the other.
                        if (!serviceStates.isEmpty()) {
                            subscription.put("ServiceStateMap", MetricsUtils.mapToJson(new HashMap<>(serviceStates)));
                        }
                    } catch (Exception e) {
                        AppLog.logError(e);
                    }
                    try {
                        if (!signalStrengths.isEmpty()) {
                            subscription.put("SignalStrengthsMap", MetricsUtils.mapToJson(new HashMap<>(signalStrengths)));
                        }
                        // The summary is written even when signalStrengths is empty, as long as
                        // its conversion succeeds.
                        subscription.put("SignalStrengthsSummary", signalSummary.toJson());
                    } catch (Exception e) {
                        AppLog.logError(e);
                    }
                }
                logData.put("Subscriptions", subscriptions);
            }
            SettingsLoader.load(context);
            String uniqueId = AppPreferences.getInstance(context).getUniqueId();
            // Pipe-separated summary, e.g. "Time=<ms>|Domain=<domain>|...|TestLength=<n>"; the
            // next line appends TestStatus=OK or TestStatus=ERROR from result.isSuccessful().
            String testSummary = new StringBuilder("Time=").append(new Date(result.testDate).getTime()).append("|Domain=")
                    .append(result.getServer().domain).append("|Server=").append(result.getServer().getLocationLabel()).append("|ServerID=")
                    .append(result.getServer().id).append("|PacketLoss=").append(result.getPacketLoss()).append("|PacketLossUL=")
                    .append(result.getPacketLossUpload()).append("|PacketLossDL=").append(result.getPacketLossDownload()).append("|Ping=")
                    .append(result.ping).append("|Jitter=").append(result.jitter).append("|DownloadSpeed=").append(result.downloadSpeed)
                    .append("|UploadSpeed=").append(result.uploadSpeed).append("|TestLength=").append(result.getTestLength())
                    .toString();
            String testSummaryWithStatus = result.isSuccessful() ? testSummary + "|TestStatus=OK" : testSummary + "|TestStatus=ERROR";
            // The outdoor position estimate is added only when the feature is on in SdkConfig, and
            // it receives the location chosen above, which may be null.
            if (SdkConfig.get(context).isOutdoorDetectionEnabled()) {
                PositionEstimator.putAutoPosition(context, location, logData);
            }
            logData.put("DownloadTransferredMb", result.getDownloadTransferredMb());
            logData.put("UploadTransferredMb", result.getUploadTransferredMb());
            if (result.getServer().customDownloadUrl != null) {
                logData.put("CustomServerDownloadURL", result.getServer().customDownloadUrl);
            }
            if (result.getServer().customUploadUrl != null) {
                logData.put("CustomServerUploadURL", result.getServer().customUploadUrl);
            }
            // run() leaves the cross-traffic values null when it could not compute them or got a
            // negative speed, so these keys are then absent.
            Float downloadCrossTrafficSpeed = result.downloadCrossTrafficSpeed;
            if (downloadCrossTrafficSpeed != null) {
                logData.put("DownloadCrossTrafficSpeed", downloadCrossTrafficSpeed);
            }
            Float uploadCrossTrafficSpeed = result.uploadCrossTrafficSpeed;
            if (uploadCrossTrafficSpeed != null) {
                logData.put("UploadCrossTrafficSpeed", uploadCrossTrafficSpeed);
            }
            Float downloadCrossTrafficMb = result.downloadCrossTrafficMb;
            if (downloadCrossTrafficMb != null) {
                logData.put("DownloadCrossTrafficMb", downloadCrossTrafficMb);
            }
            Float uploadCrossTrafficMb = result.uploadCrossTrafficMb;
            if (uploadCrossTrafficMb != null) {
                logData.put("UploadCrossTrafficMb", uploadCrossTrafficMb);
            }
            String crossTrafficErrors = result.crossTrafficStatsErrors;
            if (crossTrafficErrors != null && !crossTrafficErrors.isEmpty()) {
                logData.put("CrossTrafficStatsErrors", result.crossTrafficStatsErrors);
            }
            logData.put("DownloadThreadsUsed", result.getDownloadThreadsUsed());
            logData.put("UploadThreadsUsed", result.getUploadThreadsUsed());
            if (dominanceMap.size() > 0) {
                logData.put("PoorDominance", MetricsUtils.sparseArrayToJson(dominanceMap));
            }
            // Each sample list is joined into a string with a trailing "|": pings 12.0 and 14.5
            // give "12.0|14.5|". An empty list gives "" and its key is skipped below. Each cast
            // must match the element type the list was filled with, or the rest of the build stops
            // at the catch.
            String rssiLevels = "";
            String preTestPings = "";
            for (Object sample : result.getPreTestPingSamples()) {
                preTestPings = preTestPings + (Float) sample + "|";
            }
            String downloadSamples = "";
            for (Object sample : result.getDownloadSamples()) {
                downloadSamples = downloadSamples + (Long) sample + "|";
            }
            String uploadSamples = "";
            for (Object sample : result.getUploadSamples()) {
                uploadSamples = uploadSamples + (Long) sample + "|";
            }
            String linkSpeedSamples = "";
            for (Object sample : result.getWifiLinkSpeedSamples()) {
                linkSpeedSamples = linkSpeedSamples + (Double) sample + "|";
            }
            String routerPings = "";
            for (Object sample : result.getPingToRouterSamples()) {
                routerPings = routerPings + (Double) sample + "|";
            }
            String downloadThreads = "";
            for (Object sample : result.getDownloadThreadSamples()) {
                downloadThreads = downloadThreads + (Integer) sample + "|";
            }
            String uploadThreads = "";
            for (Object sample : result.getUploadThreadSamples()) {
                uploadThreads = uploadThreads + (Integer) sample + "|";
            }
            String rssiSamples = "";
            // RSSI samples produce two parallel strings: the raw values, and the 0 to 10 level
            // from calculateSignalLevel with 11 levels.
            for (Object sample : result.getWifiRssiSamples()) {
                Integer rssi = (Integer) sample;
                rssiSamples = rssiSamples + rssi + "|";
                rssiLevels = rssiLevels + WifiManager.calculateSignalLevel(rssi.intValue(), 11) + "|";
            }
            String filteredDownload = "";
            // These come from this instance's filtered lists rather than from the result, so they
            // reflect the last transfer phases run by this object.
            for (Object sample : this.filteredDownloadSamples) {
                filteredDownload = filteredDownload + (Long) sample + "|";
            }
            if (!filteredDownload.isEmpty()) {
                logData.put("FilteredDownloadSamples", filteredDownload);
            }
            String filteredUpload = "";
            for (Object sample : this.filteredUploadSamples) {
                filteredUpload = filteredUpload + (Long) sample + "|";
            }
            if (!filteredUpload.isEmpty()) {
                logData.put("FilteredUploadSamples", filteredUpload);
            }
            if (!downloadThreads.isEmpty()) {
                logData.put("DownloadUsedThreadSamples", downloadThreads);
            }
            if (!uploadThreads.isEmpty()) {
                logData.put("UploadUsedThreadSamples", uploadThreads);
            }
            if (!preTestPings.isEmpty()) {
                logData.put("PreTestPingSamples", preTestPings);
            }
            if (!downloadSamples.isEmpty()) {
                logData.put("DownloadSamples2", downloadSamples);
            }
            if (!uploadSamples.isEmpty()) {
                logData.put("UploadSamples2", uploadSamples);
            }
            if (!linkSpeedSamples.isEmpty()) {
                logData.put("WifiLinkSpeedSamples", linkSpeedSamples);
            }
            if (!routerPings.isEmpty()) {
                logData.put("PingToRouterSamples", routerPings);
            }
            if (!rssiSamples.isEmpty()) {
                logData.put("WifiRSSISamples", rssiSamples);
            }
            if (!rssiLevels.isEmpty()) {
                logData.put("WifiRSSISamplesLevels", rssiLevels);
            }
            // toJson is static, so the logged content does not come from result.testOptions; the
            // result's field only decides whether the key is written.
            if (result.testOptions != null && TestOptions.toJson().length() > 0) {
                logData.put("TestOptions", TestOptions.toJson());
            }
            String customerTag = AppPreferences.getInstance(context).getCustomerTag();
            if (customerTag != null && !customerTag.isEmpty()) {
                logData.put("CustomerTag", customerTag);
            }
            String customerId = AppPreferences.getInstance(context).getCustomerId();
            if (customerId != null && !customerId.isEmpty()) {
                logData.put("CustomerID", customerId);
            }
            NetworkInfoCollector.getInstance();
            logData.put("DefaultSubId", NetworkInfoCollector.getDefaultSubscriptionId());
            NetworkInfoCollector.getInstance();
            logData.put("DefaultDataSubId", NetworkInfoCollector.getDefaultDataSubscriptionId());
            NetworkInfoCollector.getInstance();
            // The phone count comes from a TelephonyManager obtained for the application context,
            // not from the field set by startAsync.
            Integer phoneCount = NetworkInfoCollector.getTelephonyManager(context.getApplicationContext()).getPhoneCount();
            logData.put("PhoneCount", phoneCount);
            MetricsUtils.addDeviceInfo(context, logData);
            // Both identifiers come from the default shared preferences of the stored preferences'
            // context, and default to empty strings.
            logData.put("MSISDN",
                    PreferenceManager.getDefaultSharedPreferences(AppPreferences.getInstance(context).context)
                    .getString("SPROBE_MSISDN_KEY", ""));
            logData.put("UserID",
                    PreferenceManager.getDefaultSharedPreferences(AppPreferences.getInstance(context).context)
                    .getString("SPROBE_USERID_STRING_KEY", ""));
            logData.put("BatteryLev",
                    ((BatteryManager) context.getSystemService("batterymanager")).getIntProperty(4));
            // Without an ActivityManager the MemoryInfo keeps its default, so AvailableRAM is
            // logged as 0.
            ActivityManager activityManager = (ActivityManager) context.getSystemService("activity");
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            if (activityManager != null) {
                activityManager.getMemoryInfo(memoryInfo);
            }
            logData.put("AvailableRAM", Long.valueOf(memoryInfo.availMem));
            logData.put("TestID", result.getTestId());
            logData.put("Timestamp", new Date(result.testDate).getTime());
            logData.put("Brand", Build.BRAND);
            logData.put("Device", Build.DEVICE);
            logData.put("Hardware", Build.HARDWARE);
            logData.put("BuildId", Build.ID);
            logData.put("ActiveConnection", activeConnection);
            logData.put("DeviceInfo", deviceCode);
            logData.put("PackageName", packageName);
            logData.put("TestResult", testSummaryWithStatus);
            logData.put("UniqueID", uniqueId);
            // Combines a fixed SDK version string with the host app's version.
            logData.put("Version", "4.2.242|" + app.log.LogDetails.appVersion(context));
            logData.put("OSVersion", Build.VERSION.SDK_INT + "|" + Build.VERSION.RELEASE);
            if (osName != null && !osName.isEmpty()) {
                logData.put("OS", osName);
            }
        } catch (Exception e) {
            // The error message goes into the JSON, and the partly filled log is still sent below.
            try {
                logData.put("ERROR", e.getMessage());
            } catch (JSONException e2) {
                AppLog.logError(e2);
            }
            AppLog.logError(e);
        }
        // Runs on the caller's thread, so this method blocks for the network call.
        sendLogs(context, logData);
    }

    /**
     * Measures download throughput for up to 10 s with workers that each fetch the test file,
     * appending each 100 ms byte delta to trafficStatsSamples. Returns false on a 10 s connection
     * timeout or a stop request, after flagging every worker to stop and reporting state 9.
     * Otherwise it records the filtered average speed, MB moved and worker count, reports state 5
     * and returns true.
     */
    public final boolean runDownloadTest(int initialThreads, ArrayList trafficStatsSamples) {
        AppLog.logFormat("runDownloadTest: %d", Integer.valueOf(initialThreads));
        ArrayList speedSamples = new ArrayList();
        this.testState = 4;
        notifyHandler(4, true);

        // A server id of exactly 0 selects customDownloadUrl; a null or other id builds the URL
        // from scheme, domain, download folder and the fixed file name.
        String testServer = this.selectedServer.id != null && this.selectedServer.id.intValue() == 0
                ? this.selectedServer.customDownloadUrl
                : this.selectedServer.scheme + "://" + this.selectedServer.domain + this.selectedServer.downloadFolderPath + "image31.jpg";

        // Ten spare workers are built up front so that the count can grow mid-test, each with a
        // random getId query so that no two requests share a URL.
        int maxWorkers = initialThreads + 10;
        DownloadThread[] workers = new DownloadThread[maxWorkers];
        for (int idx = 0; idx < maxWorkers; ++idx) {
            int workerId = idx;
            String endpoint = testServer + "?getId=" + UUID.randomUUID().toString();
            workers[idx] = new DownloadThread(workerId, endpoint);
        }

        // Only the first initialThreads workers start now; the rest stay in state NEW until the
        // loop adds them.
        for (int idx = 0; idx < initialThreads; ++idx) {
            workers[idx].start();
        }

        long timeNow = System.currentTimeMillis();
        long testDuration = 10000;
        long timeoutMillis = timeNow + testDuration;
        boolean connectionEstablished = false;
        // Spins without sleeping until any started worker reports a byte, checking the 10 s
        // deadline inside the scan.
        while (!connectionEstablished) {
            for (int idx = 0; idx < initialThreads; ++idx) {
                if (workers[idx].bytesDownloaded != 0) {
                    connectionEstablished = true;
                    break;
                }
                if (System.currentTimeMillis() > timeoutMillis) {
                    // All maxWorkers are flagged, including ones never started.
                    for (int worker = 0; worker < maxWorkers; ++worker) {
                        workers[worker].stopped = true;
                    }
                    this.testState = 9;
                    notifyHandler(9, "Connection timeout. DOWNLOAD stage");
                    return false;
                }
            }
        }

        // startTimeMillis is taken after the first byte arrives, so connection setup is part of
        // neither the 10 s window nor the speed figure.
        this.downloadTimeline.clear();
        long startTimeMillis = System.currentTimeMillis();
        long lastSampleTime = startTimeMillis;
        long elapsedMillis = 0L;
        long lastTotalBytes = 0L;
        while (true) {
            long timeElapsedPercentage = elapsedMillis * 100L;
            try {
                // the stop request is only checked on every 19th progress step
                if ((int) (timeElapsedPercentage / testDuration) % 19 == 0 && this.stopRequested) {
                    for (int idx = 0; idx < maxWorkers; ++idx) {
                        workers[idx].stopped = true;
                    }
                    this.testState = 9;
                    notifyHandler(9, "No connection or 'stop threads' action. DOWNLOAD stage");
                    return false;
                }

                // One sample roughly every 100 ms; elapsed time comes from the real clock, so late
                // wakeups show up in the divisor.
                MetricsUtils.sleep(100);
                long sampleTime = System.currentTimeMillis();
                long totalBytesSampled = 0L;
                boolean allWorkersFinished = true;
                for (int idx = 0; idx < initialThreads; ++idx) {
                    allWorkersFinished = allWorkersFinished && workers[idx].finished;
                    totalBytesSampled += workers[idx].bytesDownloaded;
                }

                elapsedMillis = sampleTime - startTimeMillis;
                // Average since start, in kbit/s: 25,000,000 bytes after 4000 ms gives 50,000. The
                // next line adds the rate over just the last interval.
                long currentThroughputBandwidth = totalBytesSampled * 8L / elapsedMillis;
                long totalBytesDiff = totalBytesSampled - lastTotalBytes;
                speedSamples.add(Long.valueOf(8L * totalBytesDiff / (sampleTime - lastSampleTime)));
                trafficStatsSamples.add(Long.valueOf(totalBytesDiff));

                long samplesSum = 0L;
                for (int idx = 0; idx < speedSamples.size(); ++idx) {
                    samplesSum += ((Long) speedSamples.get(idx)).longValue();
                }
                // Takes the higher of the overall average and the mean of the interval samples,
                // then divides by 1000 for Mbit/s: with 50,000 and 48,000 kbit/s the estimate is
                // 50.0.
                double calculatedTestTime = Math.max(currentThroughputBandwidth, samplesSum / speedSamples.size()) / 1000.0d;

                // add a worker when each running worker carries more than 90 on average
                if (calculatedTestTime / 90 > initialThreads) {
                    // At most one worker is added per sample, and the count stays below
                    // maxWorkers, so at most initialThreads+9 run. For example, 3 workers at 300
                    // Mbit/s give 300/90 = 3.3 > 3, so a fourth starts.
                    int newWorkers = 1 + initialThreads;
                    if (newWorkers < maxWorkers) {
                        initialThreads = newWorkers;
                    }
                    // Only workers still in state NEW are started, since a Thread can be started
                    // once; running workers are skipped.
                    for (int idx = 0; idx < initialThreads; ++idx) {
                        if (workers[idx].getState() == Thread.State.NEW) {
                            workers[idx].start();
                        }
                    }
                }

                downloadThreadSamples.add(Integer.valueOf(initialThreads));

                // The live speed is clamped to within 10% of the previous value to smooth the
                // display: 50 followed by 70 shows 55, and 50 followed by 30 shows 45. The next
                // sample recomputes its estimate from the raw bytes.
                int timeProgressPercent = progress = (int) (100L * elapsedMillis / testDuration);
                if (downloadSpeed > 0.0d) {
                    if (calculatedTestTime > 1.1d * downloadSpeed) {
                        calculatedTestTime = 1.1d * downloadSpeed;
                    } else if (calculatedTestTime < downloadSpeed * 0.9d) {
                        calculatedTestTime = downloadSpeed * 0.9d;
                    }
                }
                downloadSpeed = calculatedTestTime;

                // Message 10 payload: progress percent, smoothed Mbit/s and MB moved so far.
                notifyHandler(10, new Double[]{Double.valueOf(timeProgressPercent), downloadSpeed, totalBytesSampled / 1024.0d / 1024.0d});

                // The loop continues until 10 s have passed or every started worker has finished;
                // an exception also ends it, through the break after the catch.
                if (elapsedMillis < testDuration && !allWorkersFinished) {
                    lastSampleTime = sampleTime;
                    lastTotalBytes = totalBytesSampled;
                    continue;
                }
            } catch (Exception e) {
                AppLog.logError(e);
            }
            break;
        }

        long totalDownloadBytes = 0L;
        // Only indices below the final worker count are summed and flagged to stop here.
        for (int idx = 0; idx < initialThreads; ++idx) {
            DownloadThread worker = workers[idx];
            totalDownloadBytes += worker.bytesDownloaded;
            worker.stopped = true;
        }

        // The final speed is the integer mean of the filtered interval samples divided by 1000,
        // not the smoothed live value: filtered 40,000, 42,000 and 44,000 give 42.0 Mbit/s.
        ArrayList rawSpeedSamples = MetricsUtils.filterSamples(speedSamples);
        filteredDownloadSamples.clear();
        filteredDownloadSamples.addAll(rawSpeedSamples);
        long filteredSum = 0L;
        for (int idx = 0; idx < rawSpeedSamples.size(); ++idx) {
            filteredSum += ((Long) rawSpeedSamples.get(idx)).longValue();
        }

        double averageDownloadSpeedMbps = filteredSum / rawSpeedSamples.size() / 1000.0d;
        progress = 100;
        double transferredMb = totalDownloadBytes / 1024.0d / 1024.0d;
        downloadDataUsageMb = MetricsUtils.round(transferredMb, 4);
        downloadSpeed = averageDownloadSpeedMbps;
        this.testState = 5;
        notifyHandler(5, averageDownloadSpeedMbps);
        downloadThreadsUsed = initialThreads;
        // A 500 ms pause after the final state message, before control returns to run().
        MetricsUtils.sleep(500L);
        AppLog.log("runDownloadTest:end");
        return true;
    }

    /**
     * Upload counterpart with a two-step start: workers are started, then all must report ready
     * before any transfer begins. It follows the same timeout, stop and sampling rules as the
     * download, adds chunk-size tuning and grows the worker count only later in the phase. The
     * final speed is the last unsmoothed estimate, not a filtered average.
     */
    public final boolean runUploadTest(int initialThreads, ArrayList trafficStatsSamples) {
        AppLog.logFormat("runUploadTest: %d", Integer.valueOf(initialThreads));
        ArrayList speedSamples = new ArrayList();
        this.testState = 6;
        notifyHandler(6, true);

        // A server id of exactly 0 uses customUploadUrl; otherwise the path ends in "upload."
        // followed by the server's script value.
        String testServer = this.selectedServer.id != null && this.selectedServer.id.intValue() == 0
                ? this.selectedServer.customUploadUrl
                : this.selectedServer.scheme + "://" + this.selectedServer.domain + this.selectedServer.uploadFolderPath + "upload." + this.selectedServer.script;

        int maxWorkers = initialThreads + 10;
        TransferWorker[] workers = new TransferWorker[maxWorkers];
        for (int idx = 0; idx < maxWorkers; ++idx) {
            int workerId = idx;
            String endpoint = testServer + "?getId=" + UUID.randomUUID().toString();
            workers[idx] = new UploadThread(workerId, endpoint);
        }

        for (int idx = 0; idx < initialThreads; ++idx) {
            workers[idx].start();
        }

        // Busy-waits until every started worker is ready; there is no deadline on this wait.
        boolean allThreadsReady = false;
        while (!allThreadsReady) {
            allThreadsReady = true;
            for (int idx = 0; allThreadsReady && idx < initialThreads; ++idx) {
                allThreadsReady = allThreadsReady && workers[idx].isReady();
            }
        }

        AppLog.log("SpeedTest::runUploadTest(): ALL THREADS ARE READY!");
        // Transfers begin only after all workers are ready, so they start at nearly the same
        // moment.
        for (int idx = 0; idx < initialThreads; ++idx) {
            workers[idx].startTransfer();
        }

        long timeNow = System.currentTimeMillis();
        long testDuration = 10000;
        long timeoutMillis = timeNow + testDuration;
        boolean connectionEstablished = false;
        while (!connectionEstablished) {
            for (int idx = 0; idx < initialThreads; ++idx) {
                if (workers[idx].getTransferredBytes() != 0) {
                    connectionEstablished = true;
                    break;
                }
                if (System.currentTimeMillis() > timeoutMillis) {
                    for (int worker = 0; worker < maxWorkers; ++worker) {
                        workers[worker].stopTransfer();
                    }
                    this.testState = 9;
                    notifyHandler(9, "Connection timeout. UPLOAD stage");
                    return false;
                }
            }
        }

        this.uploadTimeline.clear();

        long startTimeMillis = System.currentTimeMillis();
        long lastSampleTime = startTimeMillis;
        long elapsedMillis = 0L;
        long lastTotalBytes = 0L;
        double calculatedTestTime = 0.0d;
        while (true) {
            long timeElapsedPercentage = elapsedMillis * 100L;
            try {
                int progressStep = (int) (timeElapsedPercentage / testDuration);
                // the stop request is only checked on every 19th progress step
                if (progressStep % 19 == 0 && this.stopRequested) {
                    for (int idx = 0; idx < maxWorkers; ++idx) {
                        workers[idx].stopTransfer();
                    }
                    this.testState = 9;
                    notifyHandler(9, "No connection or 'stop threads' action. UPLOAD stage");
                    return false;
                }

                MetricsUtils.sleep(100);
                long sampleTime = System.currentTimeMillis();
                long totalBytesSampled = 0L;
                boolean allWorkersFinished = true;
                for (int idx = 0; idx < initialThreads; ++idx) {
                    allWorkersFinished = allWorkersFinished && workers[idx].isFinished();
                    totalBytesSampled += workers[idx].getTransferredBytes();
                }

                elapsedMillis = sampleTime - startTimeMillis;
                // Same kbit/s arithmetic as the download loop.
                long currentThroughputBandwidth = totalBytesSampled * 8L / elapsedMillis;
                long totalBytesDiff = totalBytesSampled - lastTotalBytes;
                speedSamples.add(Long.valueOf(8L * totalBytesDiff / (sampleTime - lastSampleTime)));
                trafficStatsSamples.add(Long.valueOf(totalBytesDiff));

                long samplesSum = 0L;
                for (int idx = 0; idx < speedSamples.size(); ++idx) {
                    samplesSum += ((Long) speedSamples.get(idx)).longValue();
                }

                calculatedTestTime = Math.max(currentThroughputBandwidth, samplesSum / speedSamples.size()) / 1000.0d;

                // more workers are only added from the 40th progress step on
                if (progressStep >= 40 && calculatedTestTime / 90 > initialThreads) {
                    int newWorkers = 1 + initialThreads;
                    if (newWorkers < maxWorkers) {
                        initialThreads = newWorkers;
                        // New workers are started and told to transfer right away, because they
                        // were not part of the initial ready barrier.
                        for (int idx = 0; idx < initialThreads; ++idx) {
                            if (workers[idx].getState() == Thread.State.NEW) {
                                workers[idx].start();
                                workers[idx].startTransfer();
                            }
                        }
                    }
                }
                // Chunk size follows the current estimate as (int) Mbit/s times 8 times 2048: 20.7
                // Mbit/s gives 20*8*2048 = 327,680. The int cast applies before the
                // multiplication.
                UploadThread.setChunkSize((int) calculatedTestTime * 8 * 2048);
                uploadThreadSamples.add(Integer.valueOf(initialThreads));
                int timeProgressPercent = this.progress = (int) (100L * elapsedMillis / testDuration);
                // Unlike the download loop, the clamp goes into a separate variable, so
                // calculatedTestTime stays unsmoothed and is what the phase finally reports.
                double shownSpeed = calculatedTestTime;
                if (this.uploadSpeed > 0.0d) {
                    if (calculatedTestTime > 1.1d * this.uploadSpeed) {
                        shownSpeed = 1.1d * this.uploadSpeed;
                    } else if (calculatedTestTime < 0.9d * this.uploadSpeed) {
                        shownSpeed = 0.9d * this.uploadSpeed;
                    }
                }
                this.uploadSpeed = shownSpeed;

                // Progress is held at 99 so that only the final update shows 100.
                if (timeProgressPercent > 99) {
                    this.progress = 99;
                }
                double transferredMb = totalBytesSampled / 1024.0d / 1024.0d;
                notifyHandler(11, new Double[]{Double.valueOf(this.progress), this.uploadSpeed, transferredMb});
                // At 10 s every worker is told to stop, and the loop is forced to end after one
                // final 100% update.
                if (elapsedMillis >= testDuration) {
                    for (int idx = 0; idx < maxWorkers; ++idx) {
                        workers[idx].stopTransfer();
                    }
                    allWorkersFinished = true;
                }
                if (allWorkersFinished) {
                    notifyHandler(11, new Double[]{Double.valueOf(100.0d), this.uploadSpeed, transferredMb});
                    break;
                }
                lastTotalBytes = totalBytesSampled;
                lastSampleTime = sampleTime;
            } catch (Exception e) {
                // An exception ends sampling at once; the totals below still use whatever was
                // transferred.
                AppLog.logError(e);
                break;
            }
        }

        long totalUploadBytes = 0L;
        // Sums and stops all maxWorkers, including those never started.
        for (int idx = 0; idx < maxWorkers; ++idx) {
            totalUploadBytes += workers[idx].getTransferredBytes();
            workers[idx].stopTransfer();
        }

        this.progress = 100;
        double transferredMb = totalUploadBytes / 1024.0d / 1024.0d;
        this.uploadDataUsageMb = MetricsUtils.round(transferredMb, 4);
        // The last unsmoothed estimate is reported: 18.4 Mbit/s, for example, even if the shown
        // value had been clamped to 17.
        this.uploadSpeed = calculatedTestTime;
        this.testState = 7;
        notifyHandler(7, calculatedTestTime);
        this.uploadThreadsUsed = initialThreads;
        MetricsUtils.sleep(500L);
        AppLog.log("runUploadTest:end");
        return true;
    }

    /**
     * Pings the server domain through Pinger with arguments 10 and 5. Ping is the truncated
     * minimum and jitter is the mean absolute difference between consecutive samples. Reports
     * state 2, then state 3 with [ping, jitter]; an exception is only logged, which leaves state 2
     * and the earlier values.
     */
    public final void runPingTest() {
        try {
            AppLog.log("runPingTest:begin");
            this.testState = 2;
            notifyHandler(2, true);
            PingResult pingData = Pinger.ping(10, 5, this.selectedServer.domain);
            this.pingSamples = new ArrayList(pingData.samples);
            ArrayList jitterList = new ArrayList();

            // -1 marks that no previous sample exists yet, so the first ping adds no jitter entry:
            // pings 20, 25 and 22 give differences 5 and 3, so jitter is 4.0.
            float jitterSum = 0.0f;
            float previousPing = -1.0f;

            Iterator it = this.pingSamples.iterator();
            while (it.hasNext()) {
                Float currentPing = (Float) it.next();
                if (previousPing != -1.0f) {
                    float jitter = Math.abs(currentPing.floatValue() - previousPing);
                    jitterList.add(Float.valueOf(jitter));
                    jitterSum += jitter;
                }
                previousPing = currentPing;
            }

            AppLog.log("SpeedTest::runPingTest():Ping array: " + Arrays.toString(this.pingSamples.toArray()));
            AppLog.log("SpeedTest::runPingTest():Jitter array: " + Arrays.toString(jitterList.toArray()));

            // No samples gives ping -1; a single sample gives a ping but jitter -1, since no pair
            // exists.
            if (this.pingSamples.isEmpty()) {
                this.pingResult = -1;
            } else {
                this.pingResult = (int) pingData.min;
            }

            if (jitterList.isEmpty()) {
                this.jitterResult = -1.0d;
            } else {
                this.jitterResult = jitterSum / jitterList.size();
            }

            AppLog.log("SpeedTest::runPingTest():Ping: " + this.pingResult);
            AppLog.log("SpeedTest::runPingTest():Jitter: " + this.jitterResult);
            this.testState = 3;
            // Jitter is truncated for the message, so 4.6 becomes 4.
            Integer[] pingStats = new Integer[]{Integer.valueOf(this.pingResult), Integer.valueOf((int) this.jitterResult)};
            notifyHandler(this.testState, pingStats);
        } catch (Exception e) {
            AppLog.logError(e);
        }
    }

    /**
     * Ends every monitor: the flags are cleared first so loops stop at their next check, then the
     * threads are interrupted to wake any that are sleeping. The telephony and looper block has
     * its own try, so a failure there does not skip the cell thread interrupt.
     */
    public final void stopAll() {
        this.wifiSamplerActive = false;
        if (this.wifiSamplerThread != null) {
            this.wifiSamplerThread.interrupt();
        }
        this.routerPingActive = false;
        if (this.routerPingThread != null) {
            this.routerPingThread.interrupt();
        }
        if (this.dominanceThread != null) {
            this.dominanceThread.interrupt();
        }

        try {
            // Listening with 0 as the event mask unregisters the listener.
            this.telephonyManager.listen(this.signalListener, 0);
            this.signalListener = null;
            this.loopers[0].quit();
        } catch (Exception e) {
            AppLog.logError(e);
        }

        try {
            if (this.cellThread != null) {
                this.cellThread.interrupt();
            }
        } catch (Exception e) {
            AppLog.logError(e);
        }
    }

    /**
     * Every monitor is the same ProbeTask with a different mode number, 0 to 3. This one and the
     * Wi-Fi sampler start only while Wi-Fi is connected.
     */
    public final void startRouterPing() {
        // Off Wi-Fi, routerPingThread keeps its earlier value, and stopAll skips it if it is null.
        if (!MetricsUtils.isWifiConnected(this.appContext)) {
            return;
        }
        this.routerPingThread = new Thread(new ProbeTask(this, 0));
        this.routerPingThread.start();
    }

    /**
     * The cell and dominance monitors start regardless of connection type, using ProbeTask modes 1
     * and 2.
     */
    public final void startCellMonitor() {
        Thread thread = new Thread(new ProbeTask(this, 1));
        this.cellThread = thread;
        thread.start();
    }

    public final void startDominanceMonitor() {
        Thread thread = new Thread(new ProbeTask(this, 2));
        this.dominanceThread = thread;
        thread.start();
    }

    public final void startWifiSampler() {
        if (!MetricsUtils.isWifiConnected(this.appContext)) {
            return;
        }
        this.wifiSamplerThread = new Thread(new ProbeTask(this, 3));
        this.wifiSamplerThread.start();
    }

    /**
     * Test sequence on the background thread: fetch servers, choose a server, start the
     * packet-loss engine, ping, wait for UPnP, start the monitors, then download and upload with
     * UPnP stages and per-UID traffic counts around them. After that it runs the stability and
     * cross-traffic checks, builds the result, sends message 8 and starts a TaskRunner thread.
     * Each failure sends its own message and leaves through the common tail below.
     */
    @Override
    public final void run() {
        // early exits only stop the monitors and leave the running flag alone
        boolean aborted = false;
        try {
            AppLog.log("Runnable:begin");
            // On API level 28 and above only, NetworkMetricsTask mode 18 runs on its own thread
            // with a UpnpStatsListener for this test, and run() does not wait for it.
            if (Build.VERSION.SDK_INT >= 28) {
                Context context2 = this.appContext;
                UpnpStatsListener speedTestWorker = new UpnpStatsListener(this);
                Thread thread = new Thread(new NetworkMetricsTask(context2, 18, speedTestWorker));
                thread.start();
            }
            UpnpStatsListener speedTestWorker2 = new UpnpStatsListener(this);
            UpnpProbe probe = upnpProbe;
            // A probe still initialising gets the new listener so its results reach this test; a
            // missing or stopped probe is replaced; a running one is reused unchanged.
            if (probe != null && !probe.initFinished) {
                AppLog.log("BaseProbe:UPnPInternetStats::initUPnP: !isInitFinished()");
                upnpProbe.callback = speedTestWorker2;
            } else if (probe == null || !probe.isRunning()) {
                upnpProbe = new UpnpProbe(this.appContext, speedTestWorker2);
                upnpProbe.start();
            }
            // Location updates go through a CallbackAdapter bound to this test.
            LocationHelper.requestLocationUpdates(this.appContext, new CallbackAdapter(this));
            // The collections are replaced before the monitors start, so each run begins with
            // empty samples.
            this.wifiLinkSpeedSamples = new ArrayList();
            this.routerPingSamples = new ArrayList();
            this.wifiRssiSamples = new ArrayList();
            this.downloadThreadSamples = new ArrayList();
            this.uploadThreadSamples = new ArrayList();
            this.poorDominanceMap = new SparseIntArray();
            this.serviceStateMap = new HashMap();
            this.signalStrengthsMap = new HashMap();
            this.signalStrengthCollector = new SignalStrengthCollector();
            this.testState = 13;
            notifyHandler(13, true);
            // Blocking server-list request; a null response, an error response or an empty body
            // each end the run with their own message.
            retrofit2.Response serverResult = AppLog.fetchServers(this.appContext);
            if (serverResult == null) {
                notifyHandler(12, "Server is NULL");
                aborted = true;
            } else if (!serverResult.isSuccessful()) {
                // errorBody().string() reads the body; an "ISP mismatch" text maps to message 16,
                // and any other error to message 12.
                if (serverResult.errorBody().string().contains("ISP mismatch")) {
                    notifyHandler(16, "Wrong ISP network to perform test");
                } else {
                    notifyHandler(12, "Server is NULL");
                }
                aborted = true;
            } else {
                List list = (List) serverResult.body();
                if (list == null || list.isEmpty()) {
                    notifyHandler(17, "No servers");
                    aborted = true;
                } else {
                    if (this.selectedServer == null) {
                        ServerInfo server = AppLog.selectServer(this.appContext, list);
                        if (server == null) {
                            notifyHandler(12, "Server is NULL");
                            aborted = true;
                        } else {
                            this.selectedServer = server;
                        }
                    } else {
                        // A preselected server keeps its endpoints; only the client IP and ISP
                        // reported with the first listed server are copied.
                        this.selectedServer.userIp = ((ServerInfo) list.get(0)).userIp;
                        this.selectedServer.userIsp = ((ServerInfo) list.get(0)).userIsp;
                    }
                    if (!aborted) {
                        // The packet-loss engine starts against the server domain with argument
                        // 250; later run() collects its triple and then stops it.
                        SpeedTestEngine.start(this.selectedServer.domain, 250);
                        if (SdkConfig.get(this.appContext).isOutdoorDetectionEnabled()) {
                            AppLog.log("Outdoor detection: enabled");
                            PositionEstimator.getInstance(this.appContext).startListening();
                        }
                        if (this.stopRequested) {
                            this.testState = 9;
                            notifyHandler(9, "'stop threads' action. before PING stage");
                            // testThread is cleared here and again in the tail. The running flag
                            // was not yet set, so there is nothing to clear.
                            this.testThread = null;
                            aborted = true;
                        } else {
                            // testStartTime is taken just before the ping, so the result's elapsed
                            // time covers ping through upload.
                            this.testStartTime = System.currentTimeMillis();
                            runPingTest();
                            if (this.stopRequested) {
                                this.testState = 9;
                                notifyHandler(9, "'stop threads' action. after PING stage");
                                this.testThread = null;
                                aborted = true;
                            } else {
                                // The flag is set only once the transfer phases are about to
                                // begin, and each later exit clears it.
                                MetricsUtils.setTestRunning(this.appContext, true);
                                // Waits up to 25 × 100 ms = 2.5 s for the UPnP probe to finish
                                // initialising, then continues either way.
                                for (int attempt = 0; attempt < 25 && !upnpProbe.initFinished; attempt++) {
                                    MetricsUtils.sleep(100L);
                                }
                                startWifiSampler();
                                startRouterPing();
                                startDominanceMonitor();
                                startCellMonitor();
                                // A 500 ms pause separates the start of the monitors from the
                                // first UPnP stage and the traffic reading.
                                MetricsUtils.sleep(500L);
                                double rxBeforeMb;
                                try {
                                    // Per-UID receive bytes in MB before the download. A failed
                                    // read counts as 0, so the later difference would then be the
                                    // UID's whole total.
                                    rxBeforeMb = TrafficStats.getUidRxBytes(android.os.Process.myUid()) / 1024.0d / 1024.0d;
                                } catch (Exception e) {
                                    AppLog.logError(e);
                                    rxBeforeMb = 0.0d;
                                }
                                runUpnpTest(0);
                                long downloadStart = System.currentTimeMillis();
                                ArrayList downloadTrafficSamples = new ArrayList();
                                int downloadThreads;
                                // One worker when MetricsUtils.useSingleThread says so, otherwise
                                // three; the same question is asked again before the upload.
                                if (MetricsUtils.useSingleThread(this.appContext, this.telephonyManager)) {
                                    downloadThreads = 1;
                                } else {
                                    downloadThreads = 3;
                                }
                                // A failed download has already reported state 9; here the running
                                // flag is cleared and the monitors are stopped before leaving.
                                if (!runDownloadTest(downloadThreads, downloadTrafficSamples)) {
                                    this.testThread = null;
                                    MetricsUtils.setTestRunning(this.appContext, false);
                                    stopAll();
                                    aborted = true;
                                } else {
                                    long downloadDuration = System.currentTimeMillis() - downloadStart;
                                    double rxAfterMb;
                                    try {
                                        rxAfterMb = TrafficStats.getUidRxBytes(android.os.Process.myUid()) / 1024.0d / 1024.0d;
                                    } catch (Exception e2) {
                                        AppLog.logError(e2);
                                        rxAfterMb = 0.0d;
                                    }
                                    // App-level MB received during the download. The cross-traffic
                                    // step uses the larger of this and the workers' own count as
                                    // the test's traffic.
                                    double downloadAppMb = rxAfterMb - rxBeforeMb;
                                    // Stage 1 closes the download window; stage 2, after a 500 ms
                                    // gap and the TX reading, opens the upload window.
                                    runUpnpTest(1);
                                    MetricsUtils.sleep(500L);
                                    double txBeforeMb;
                                    try {
                                        txBeforeMb = TrafficStats.getUidTxBytes(android.os.Process.myUid()) / 1024.0d / 1024.0d;
                                    } catch (Exception e3) {
                                        AppLog.logError(e3);
                                        txBeforeMb = 0.0d;
                                    }
                                    runUpnpTest(2);
                                    long uploadStart = System.currentTimeMillis();
                                    ArrayList uploadTrafficSamples = new ArrayList();
                                    int uploadThreads;
                                    if (MetricsUtils.useSingleThread(this.appContext, this.telephonyManager)) {
                                        uploadThreads = 1;
                                    } else {
                                        uploadThreads = 3;
                                    }
                                    // Same exit handling as a failed download.
                                    if (!runUploadTest(uploadThreads, uploadTrafficSamples)) {
                                        this.testThread = null;
                                        MetricsUtils.setTestRunning(this.appContext, false);
                                        stopAll();
                                        aborted = true;
                                    } else {
                                        long uploadDuration = System.currentTimeMillis() - uploadStart;
                                        double txAfterMb;
                                        try {
                                            txAfterMb = TrafficStats.getUidTxBytes(android.os.Process.myUid()) / 1024.0d / 1024.0d;
                                        } catch (Exception e4) {
                                            AppLog.logError(e4);
                                            txAfterMb = 0.0d;
                                        }
                                        double uploadAppMb = txAfterMb - txBeforeMb;
                                        // Stage 3 closes the upload window.
                                        runUpnpTest(3);
                                        // The Wi-Fi, router-ping and dominance samplers stop here,
                                        // before the stability check. The cell monitor is left for
                                        // stopAll at the end.
                                        this.wifiSamplerActive = false;
                                        if (this.wifiSamplerThread != null) {
                                            this.wifiSamplerThread.interrupt();
                                        }
                                        this.routerPingActive = false;
                                        if (this.routerPingThread != null) {
                                            this.routerPingThread.interrupt();
                                        }
                                        if (this.dominanceThread != null) {
                                            this.dominanceThread.interrupt();
                                        }
                                        MetricsUtils.sleep(500L);
                                        // RSSI values are converted to levels 0 to 10 before the
                                        // deviation is taken, the same scale as the logged levels.
                                        // Deviations of 8% on link speed and 17% on RSSI, for
                                        // example, exceed 15 and raise message 15.
                                        ArrayList rssiLevels = new ArrayList();
                                        for (Integer rssi : (ArrayList<Integer>) this.wifiRssiSamples) {
                                            rssiLevels.add(Double.valueOf(WifiManager.calculateSignalLevel(rssi.intValue(), 11)));
                                        }
                                        double linkSpeedDeviation = MetricsUtils.percentDeviation(this.wifiLinkSpeedSamples);
                                        double rssiDeviation = MetricsUtils.percentDeviation(rssiLevels);
                                        AppLog.log("=== linkSpeedPercentDeviation: " + MetricsUtils.round(linkSpeedDeviation, 2) + "% | RSSISignalPercentDeviation: " + MetricsUtils.round(rssiDeviation, 2) + "%");
                                        double threshold = this.unstableWifiThreshold;
                                        if (linkSpeedDeviation > threshold || rssiDeviation > threshold) {
                                            this.unstableWifi = true;
                                            notifyHandler(15, "Your wi-fi is unstable at the moment");
                                        }
                                        this.testEndTime = System.currentTimeMillis();
                                        // These stay null if anything in the block throws, in
                                        // which case the result carries no cross-traffic data.
                                        Float uploadCrossTrafficMbps = null;
                                        Float uploadRouterMb = null;
                                        Float downloadCrossTrafficMbps = null;
                                        Float downloadRouterMb = null;
                                        try {
                                            // The double versions are only logged; the float
                                            // versions below are the ones stored.
                                            double routerDownloadMb = (this.trafficStatsSnapshot[1] - this.trafficStatsSnapshot[0]) / 1024.0d / 1024.0d;
                                            double downloadSeconds = downloadDuration / 1000.0d;
                                            AppLog.log("DL -> Router MB: " + routerDownloadMb + " | Test MB: " + this.downloadDataUsageMb + " | TS_App: " + downloadAppMb + " | Time: " + downloadSeconds);
                                            double routerUploadMb = (this.trafficStatsSnapshot[3] - this.trafficStatsSnapshot[2]) / 1024.0d / 1024.0d;
                                            double uploadSeconds = uploadDuration / 1000.0d;
                                            AppLog.log("UL -> Router MB: " + routerUploadMb + " | Test MB: " + this.uploadDataUsageMb + " | TS_App: " + uploadAppMb + " | Time: " + uploadSeconds);
                                            float downloadMb = (this.trafficStatsSnapshot[1] - this.trafficStatsSnapshot[0]) / 1024.0f / 1024.0f;
                                            downloadRouterMb = downloadMb;
                                            float uploadMb = (this.trafficStatsSnapshot[3] - this.trafficStatsSnapshot[2]) / 1024.0f / 1024.0f;
                                            uploadRouterMb = uploadMb;
                                            double downloadTestMb = Math.max(this.downloadDataUsageMb, downloadAppMb);
                                            double uploadTestMb = Math.max(this.uploadDataUsageMb, uploadAppMb);
                                            // router traffic beyond what the test itself moved is cross traffic
                                            float downloadCross = (float) ((downloadMb - downloadTestMb) * 8.0d / downloadSeconds);
                                            // Router download 30 MB and test traffic max(25, 24.8)
                                            // = 25 MB over 10 s give (30-25)*8/10 = 4 Mbit/s.
                                            downloadCrossTrafficMbps = downloadCross;
                                            float uploadCross = (float) ((uploadMb - uploadTestMb) * 8.0d / uploadSeconds);
                                            uploadCrossTrafficMbps = uploadCross;
                                            // Rounding replaces the raw values set just above; if
                                            // it throws, the unrounded values remain.
                                            downloadCrossTrafficMbps = MetricsUtils.roundFloat(2, downloadCross);
                                            uploadCrossTrafficMbps = MetricsUtils.roundFloat(2, uploadCross);
                                            downloadRouterMb = MetricsUtils.roundFloat(4, downloadMb);
                                            uploadRouterMb = MetricsUtils.roundFloat(4, uploadMb);
                                        } catch (Exception e5) {
                                            AppLog.logError(e5);
                                        }
                                        // A negative value, where the test counted more bytes than
                                        // the router did, is discarded as null.
                                        if (downloadCrossTrafficMbps != null && downloadCrossTrafficMbps.floatValue() < 0.0f) {
                                            AppLog.log("# downloadCrossTrafficMbps -> downloadCrossTrafficMbps < 0");
                                            downloadCrossTrafficMbps = null;
                                        }
                                        if (uploadCrossTrafficMbps != null && uploadCrossTrafficMbps.floatValue() < 0.0f) {
                                            AppLog.log("# uploadCrossTrafficMbps -> uploadCrossTrafficMbps < 0");
                                            uploadCrossTrafficMbps = null;
                                        }
                                        // Flagged when cross traffic exceeds 10% of the measured
                                        // speed: 4 Mbit/s against a 35 Mbit/s download is 4 > 3.5,
                                        // which sets crossTraffic and sends message 15.
                                        if (downloadCrossTrafficMbps != null && downloadCrossTrafficMbps.floatValue() > this.downloadSpeed * 0.1d) {
                                            this.crossTraffic = true;
                                            notifyHandler(15, "Heavy use on your local network (download)");
                                        }
                                        if (uploadCrossTrafficMbps != null && uploadCrossTrafficMbps.floatValue() > this.uploadSpeed * 0.1d) {
                                            this.crossTraffic = true;
                                            notifyHandler(15, "Heavy use on your local network (upload)");
                                        }
                                        AppLog.log("downloadCrossTrafficMbps -> " + downloadCrossTrafficMbps);
                                        AppLog.log("uploadCrossTrafficMbps -> " + uploadCrossTrafficMbps);
                                        AppLog.log("UPnP stats errors -> " + this.upnpErrors);
                                        String deviceCode = Build.MANUFACTURER + "|" + Build.MODEL;
                                        ArrayList signalInfoList = new ArrayList();
                                        // The first state is the default, and it is replaced by
                                        // the one matching dataSubscriptionId; every state is
                                        // refreshed and summarised. An empty list throws at
                                        // get(0), and the run ends in message 14.
                                        ArrayList phoneStates = PhoneState.listForAllSubscriptions(this.appContext);
                                        PhoneState selectedState = (PhoneState) phoneStates.get(0);
                                        for (PhoneState currentPhoneState : (ArrayList<PhoneState>) phoneStates) {
                                            Integer dataSubId = this.dataSubscriptionId;
                                            if (dataSubId != null && currentPhoneState.subscriptionId == dataSubId.intValue()) {
                                                selectedState = currentPhoneState;
                                            }
                                            currentPhoneState.refresh(this.appContext);
                                            signalInfoList.add(currentPhoneState.toSummary());
                                        }
                                        String operatorName = selectedState.networkOperatorName;
                                        // Network type -1 marks a Wi-Fi test; otherwise the
                                        // selected subscription's type is used.
                                        int networkType = MetricsUtils.isWifiConnected(this.appContext) ? -1 : selectedState.networkType;
                                        String fullAddress;
                                        try {
                                            // The city is looked up only with a non-zero fix;
                                            // lookup errors leave it null.
                                            if (this.latitude != 0.0d && this.longitude != 0.0d) {
                                                Location location = new Location("");
                                                location.setLatitude(this.latitude);
                                                location.setLongitude(this.longitude);
                                                location.setAccuracy((float) this.locationAccuracy);
                                                fullAddress = LocationHelper.getCityName(this.appContext, location);
                                            } else {
                                                fullAddress = null;
                                            }
                                        } catch (Exception e) {
                                            AppLog.logError(e);
                                            fullAddress = null;
                                        }
                                        // The result gathers this run's fields; the per-100 ms
                                        // byte deltas of the transfer phases go in as its download
                                        // and upload samples.
                                        SpeedTestResult speedTestResult = new SpeedTestResult();
                                        speedTestResult.setTestDate(new Date());
                                        speedTestResult.setServer(this.selectedServer);
                                        speedTestResult.setLocationTime(this.locationTime);
                                        PositionEstimator.reset();
                                        ServerInfo server = this.selectedServer;
                                        String userIp = server.userIp;
                                        String userIsp = server.userIsp;
                                        speedTestResult.setPing(this.pingResult);
                                        speedTestResult.setDownloadSpeed((float) this.downloadSpeed);
                                        speedTestResult.setUploadSpeed((float) this.uploadSpeed);
                                        speedTestResult.setTimeElapsed(this.testEndTime - this.testStartTime);
                                        speedTestResult.setLatitude(this.latitude);
                                        speedTestResult.setLongitude(this.longitude);
                                        speedTestResult.setAccuracy(this.locationAccuracy);
                                        speedTestResult.setLocationSpeed(this.locationSpeed);
                                        speedTestResult.setAltitude(this.locationAltitude);
                                        speedTestResult.setDownloadTransferredMb(this.downloadDataUsageMb);
                                        speedTestResult.setUploadTransferredMb(this.uploadDataUsageMb);
                                        speedTestResult.setDownloadSamples(downloadTrafficSamples);
                                        speedTestResult.setUploadSamples(uploadTrafficSamples);
                                        speedTestResult.setRouterPingSamples(this.routerPingSamples);
                                        speedTestResult.setWifiLinkSpeedSamples(this.wifiLinkSpeedSamples);
                                        speedTestResult.setWifiRssiSamples(this.wifiRssiSamples);
                                        speedTestResult.setDownloadCrossTrafficSpeed(downloadCrossTrafficMbps);
                                        speedTestResult.setUploadCrossTrafficSpeed(uploadCrossTrafficMbps);
                                        speedTestResult.setDownloadCrossTrafficMb(downloadRouterMb);
                                        speedTestResult.setUploadCrossTrafficMb(uploadRouterMb);
                                        speedTestResult.setCrossTrafficStatsErrors(this.upnpErrors);
                                        speedTestResult.setDownloadThreadsUsed(this.downloadThreadsUsed);
                                        speedTestResult.setUploadThreadsUsed(this.uploadThreadsUsed);
                                        speedTestResult.setTestOptions(this.testOptions);
                                        speedTestResult.setJitter((int) this.jitterResult);
                                        speedTestResult.setPingSamples(this.pingSamples);
                                        speedTestResult.setDownloadThreadSamples(this.downloadThreadSamples);
                                        speedTestResult.setUploadThreadSamples(this.uploadThreadSamples);
                                        speedTestResult.setDeviceInfo(deviceCode);
                                        speedTestResult.setNetworkType(networkType);
                                        speedTestResult.setOperatorName(operatorName);
                                        speedTestResult.setCityName(fullAddress);
                                        speedTestResult.setSubscriptionSummaries(signalInfoList);
                                        // The packet-loss triple maps first to sent, second to
                                        // average and third to replies; a null triple leaves those
                                        // fields unset.
                                        ValueTriple engineStats = SpeedTestEngine.collectResult();
                                        if (engineStats != null) {
                                            speedTestResult.setPacketLossAverage((Double) engineStats.second);
                                            speedTestResult.setPacketLossSent((Double) engineStats.first);
                                            speedTestResult.setPacketLossReplies((Double) engineStats.third);
                                        }
                                        // The converted result is stored in the static slot before
                                        // the engine stops and before message 8 carries it.
                                        testResult = speedTestResult.toTestResult();
                                        SpeedTestEngine.stop();
                                        if (SdkConfig.get(this.appContext).isOutdoorDetectionEnabled()) {
                                            PositionEstimator.getInstance(this.appContext).stopListening();
                                        }
                                        this.testState = 8;
                                        notifyHandler(8, testResult);
                                        // TaskRunner mode 18 runs on its own thread with this
                                        // test, and run() does not wait for it.
                                        new Thread(new TaskRunner(18, this)).start();
                                        this.testThread = null;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Throwable th) {
            // Catches everything, errors included, and reports message 14 with the message text.
            // Only if that reporting itself fails does it stop the monitors and rethrow, which
            // skips the tail.
            try {
                AppLog.logError(th);
                notifyHandler(14, th.getMessage());
            } catch (Throwable th2) {
                stopAll();
                throw th2;
            }
        }
        // Always runs. The running flag is cleared here unless an earlier exit has already dealt
        // with it, and testThread on every exit, so a new test can start.
        stopAll();
        if (!aborted) {
            MetricsUtils.setTestRunning(this.appContext, false);
        }
        this.testThread = null;
    }
}
