package app.model;

import app.data.PhoneState;

import app.log.AppLog;

import app.model2.NetworkModule;
import app.model2.ThroughputModule;
import app.model2.ServiceModule;
import app.model2.VoiceModule;
import modules.TimerModule;

import config.SettingsLoader;
import app.positioning.SpeedTestHolder;
import app.positioning.SpeedTestThreads;

import core.AppPreferences;
import core.EventType;
import core.SdkEventTracker;

import stats.PassiveSampleSender;

import codec.PayloadCodec;

import app.util.MetricsUtils;

import storage.BackupEntry;

import util.LocationUtils;

import android.content.Context;
import android.location.Location;
import android.net.TrafficStats;
import android.os.Build;
import android.os.Bundle;
import android.os.HandlerThread;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.bradania.android.sdk.Room.AppDatabase;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicLongArray;

import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handler thread that owns the measurement modules and turns their data into passive measurement
 * samples. phoneStates and phoneStateCache are static, so all instances share them.
 */
public final class MeasurementHandlerThread extends HandlerThread {
    public static ArrayList<PhoneState> phoneStates = new ArrayList<>();
    public static final HashMap<Integer, PhoneState> phoneStateCache = new HashMap<>();

    public ServiceMessageHandler handler = null;

    public Context appContext;
    public AppDatabase database;
    public ServiceModule mobilityModule;
    public ArrayList<MeasurementCallback> modules;
    public Location lastLocation = null;
    public String uniqueId = null;
    public String customerTag = null;
    public String customerId = null;
    public long startTimestamp;
    public Thread workerThread = null;
    /**
     * Volatile so other threads see whether a save is in progress.
     */
    public volatile boolean saving = false;
    public static MeasurementHandlerThread instance;

    public MeasurementHandlerThread() {
        super("MainHandlerThread");
    }

    /**
     * Replaces the shared static list and rebuilds the cache from copies keyed by subscriptionId.
     * If two share an id, the later one wins.
     */
    public final void loadPhoneStates() {
        phoneStateCache.clear();
        for (PhoneState phone : phoneStates = PhoneState.listForAllSubscriptions(appContext)) {
            phoneStateCache.put(phone.subscriptionId, new PhoneState(phone));
        }
    }

    /**
     * Synchronized so concurrent saves write rows and update the MB counter one at a time. Null or
     * empty input is only logged. Any exception is logged and swallowed, so callers cannot see a
     * failed insert.
     */
    public final synchronized void insertToDb(String jsonStr) {

        if (jsonStr != null && !jsonStr.isEmpty()) {
            try {
                BackupEntry pm = new BackupEntry(0);
                pm.timestamp = System.currentTimeMillis();
                pm.type = "logPassive";
                pm.data = jsonStr;

                // The row is written before any stored sample is sent or broadcast. A later failure
                // still leaves the stored sample.
                database.getBackupDao().insert(new BackupEntry[]{pm});
                AppLog.info("PassiveMeasurement::insertToDb: JSON -> " + pm.data);
                long totalRxBytesBefore = TrafficStats.getTotalRxBytes();
                long totalTxBytesBefore = TrafficStats.getTotalTxBytes();
                long realBytesUsedBefore = totalRxBytesBefore + totalTxBytesBefore;

                float usedMb = PreferenceManager.getDefaultSharedPreferences(AppPreferences.getInstance(appContext).context).
                        getFloat("SPROBE_USED_PM_MB_MOBILE_CONNECTION_KEY", 0.0f);

                // The mode value is compared as read; when it equals 128, one stored sample is sent
                // first.
                if (PayloadCodec.mode == 128) {
                    PassiveSampleSender.sendStored(appContext, 1);
                }
                // On Wi-Fi, up to 10 stored samples are sent. On mobile, only while the stored
                // monthly total is under 100 MB.
                if (MetricsUtils.isWifiConnected(appContext) || usedMb < 100) {
                    PassiveSampleSender.sendStored(appContext, 10);
                }

                long totalRxBytesAfter = TrafficStats.getTotalRxBytes();
                long totalTxBytesAfter = TrafficStats.getTotalTxBytes();
                long realBytesUsedAfter = totalRxBytesAfter + totalTxBytesAfter;
                long realBytesUsedDifference = realBytesUsedAfter - realBytesUsedBefore;
                // Counts only bytes moved between the two TrafficStats reads around sendStored. A
                // difference of 3,145,728 bytes gives 3.0 MB.
                float realUsedMb = (float) realBytesUsedDifference / 1024.0f / 1024.0f;

                // monthly reset (every 30 days)
                if (!MetricsUtils.isWifiConnected(appContext)) {
                    // 2592000000 ms is 30 × 86,400,000 ms, i.e. 30 days. With no stored time the
                    // default 0 makes this true, so the first mobile save only starts the window.
                    if ((System.currentTimeMillis() - 2592000000L) >
                            AppPreferences.getInstance(appContext).getLong("SPROBE_PM_LAST_MONTHLY_UPDATE_TIME_USED_MB_MOBILE_CONNECTION_KEY", 0L)) {

                        // A reset call only restarts the window and zeroes the counter; the bytes
                        // this call measured are not added.
                        AppPreferences.getInstance(appContext).putLong("SPROBE_PM_LAST_MONTHLY_UPDATE_TIME_USED_MB_MOBILE_CONNECTION_KEY", System.currentTimeMillis());
                        PreferenceManager.getDefaultSharedPreferences(AppPreferences.getInstance(appContext).context).edit().
                                putFloat("SPROBE_USED_PM_MB_MOBILE_CONNECTION_KEY", 0.0f).apply();
                    } else {
                        float newUsedMb = PreferenceManager.getDefaultSharedPreferences(AppPreferences.getInstance(appContext).context).
                                getFloat("SPROBE_USED_PM_MB_MOBILE_CONNECTION_KEY", 0.0f) + realUsedMb;
                        AppLog.info("PassiveMeasurement:usedMb-> " + realUsedMb);
                        PreferenceManager.getDefaultSharedPreferences(AppPreferences.getInstance(appContext).context).edit().
                                putFloat("SPROBE_USED_PM_MB_MOBILE_CONNECTION_KEY", newUsedMb).apply();
                    }
                }

                Bundle msgBundle = new Bundle();
                msgBundle.putString("state", "MHT_VALID_SAMPLE");
                // The raw JSON rides in the broadcast only when LogDetails.packageName(appContext) equals this
                // fixed name; otherwise only the state is sent.
                if (app.log.LogDetails.packageName(appContext).contentEquals("com.example.drivetests"))
                    msgBundle.putString("sample", jsonStr);

                MetricsUtils.sendMessage(appContext, msgBundle);

                SdkEventTracker.getSharedInstance().logEntry(appContext, EventType.LOG_PM_BACKUP_RESULT, PmModeHelper.getInstance().getMode(appContext).toString());
                SdkEventTracker.getSharedInstance().cleanup(appContext, 4);
            } catch (Exception ex) {
                AppLog.logError(ex);
            }
        } else {
            AppLog.info("MainHandlerThread::insertToDb: nothing to save. jsonStr.isEmpty == true");
        }

    }

    /**
     * Builds one JSON sample from the window since startTimestamp and stores it through
     * insertToDb. saving is true while it runs.
     */
    public final void save() {
        try {
            AppLog.info("MainHandlerThread::_save()");
            saving = true;
            JSONObject result = new JSONObject();

            Location location = null;
            // The location comes from the first module. The last known device location
            // is the fallback.
            if (!modules.isEmpty()) {
                location = modules.get(0).getLocation();
            }

            if (location == null) {
                location = LocationUtils.getLastKnownLocation(appContext);
            }

            result.put("StartTimestamp", startTimestamp);
            result.put("FinishTimestamp", System.currentTimeMillis());
            result.put("Location", LocationUtils.locationToJson(location));
            JSONObject collectorSubscriptions = new JSONObject();
            for (PhoneState phone : phoneStates) {
                if (phone != null) {
                    phone.addToJson(collectorSubscriptions, false);
                }
            }

            for (MeasurementCallback module : modules) {
                JSONObject sampleJsonAll;
                // Modules that are not running are skipped without reset, so their state carries
                // over to the next save.
                if (!module.isRunning()) {
                    continue;
                }
                AppLog.info("MainHandlerThread::_save():Checking data -> " + module.getLabel() + " | " + module.getPayload());
                try {
                    // timer and ping blocks write to the top level, the rest per subscription
                    if (module.getLabel().contentEquals("Timer") || module.getLabel().contentEquals("ICMPPingBlock")) {
                        sampleJsonAll = result;
                    } else {
                        sampleJsonAll = collectorSubscriptions;
                    }

                    module.handleResponse(sampleJsonAll);
                } catch (Exception e) {
                    AppLog.logError(e);
                }
                // Reset runs even when handleResponse threw, so a failing module starts clean next
                // time.
                module.reset();
            }

            Long[] totalTraffic = SpeedTestThreads.getInstance().getTrafficTotals();
            Integer defaultDataSubId = NetworkInfoCollector.getInstance().getDefaultDataSubscriptionId();
            JSONObject defDataSubscription = null;
            // Mobile byte totals go only to the default data subscription's entry. If that entry
            // is missing they are dropped.
            if (collectorSubscriptions.has("subId_" + defaultDataSubId)) {
                defDataSubscription = (JSONObject) collectorSubscriptions.get("subId_" + defaultDataSubId);
            }

            if (defDataSubscription != null) {
                try {
                    // Indexes 2 and 3 hold the mobile rx/tx totals, and 0 and 1 the overall
                    // totals. Zero or negative values are left out.
                    if (totalTraffic[2] > 0) {
                        defDataSubscription.put("MobileTotalRxBytes", totalTraffic[2]);
                    }
                    if (totalTraffic[3] > 0) {
                        defDataSubscription.put("MobileTotalTxBytes", totalTraffic[3]);
                    }
                } catch (Exception e) {
                    AppLog.logError(e);
                }
            }

            // An empty subscriptions object is left out of the sample.
            if (collectorSubscriptions.length() > 0) {
                result.put("Subscriptions", collectorSubscriptions);
            }


            if (result.length() > 0) {
                try {
                    if (totalTraffic[0] > 0) {
                        result.put("TotalRxBytes", totalTraffic[0]);
                    }
                    if (totalTraffic[1] > 0) {
                        result.put("TotalTxBytes", totalTraffic[1]);
                    }
                } catch (Exception e) {
                    AppLog.logError(e);
                }

                try {
                    try {
                        // The unique id is looked up once and cached in the field. An empty or
                        // missing id becomes "ERROR" so UniqueID is always filled.
                        if (uniqueId == null) {
                            uniqueId = AppPreferences.getInstance(appContext.getApplicationContext()).getUniqueId();
                        }
                    } catch (Exception e) {
                        AppLog.logError(e);
                    }
                    if (uniqueId == null || uniqueId.isEmpty()) {
                        uniqueId = "ERROR";
                    }

                    SettingsLoader.load(appContext);

                    String passedUniqueId = uniqueId;
                    if (customerTag != null && !customerTag.isEmpty()) {
                        result.put("CustomerTag", customerTag);
                    }
                    if (customerId != null && !customerId.isEmpty()) {
                        result.put("CustomerID", customerId);
                    }
                    try {
                        SpeedTestHolder holder = SpeedTestHolder.getCache();
                        Long time;
                        // read the accumulated active time and restart counting from now
                        synchronized (holder) {
                            time = holder.getActiveTimeMillis(appContext);
                            JSONObject storedValues = holder.loadCounterJson(appContext);
                            storedValues.remove("F_PM_TOTAL_ACTIVE_TIME");
                            holder.saveCounterJson(appContext, storedValues.toString());
                            ((HashMap) holder.target).put("F_PM_TOTAL_ACTIVE_TIME", System.currentTimeMillis());
                        }
                        if (time != null) {
                            // Milliseconds are rounded to whole seconds: 1,499 ms gives 1 s and
                            // 400 ms gives 0. A zero result is not reported.
                            int time_s = Math.round(time.longValue() / 1000.0F);
                            if (time_s > 0) {
                                result.put("TotalActiveTime", time_s);
                                PmModeHelper.getInstance().addCollectedTime(appContext, time_s);
                            }
                        }
                    } catch (Exception e) {
                        AppLog.logError(e);
                    }
                    NetworkInfoCollector networkInfo = NetworkInfoCollector.getInstance();
                    Integer phoneCount = null;
                    if (appContext != null) {
                        phoneCount = networkInfo.getTelephonyManager(appContext.getApplicationContext()).getPhoneCount();
                    }
                    if (phoneCount != null) {
                        result.put("PhoneCount", phoneCount);
                    }
                    result.put("DefaultSubId", NetworkInfoCollector.getInstance().getDefaultSubscriptionId());
                    result.put("DefaultDataSubId", NetworkInfoCollector.getInstance().getDefaultDataSubscriptionId());

                    String bssid = MetricsUtils.getWifiBssid(appContext);
                    if (bssid != null && !bssid.isEmpty()) {
                        result.put("WifiBssid", bssid);
                    }

                    MetricsUtils.addDeviceInfo(appContext, result);
                    result.put("SDK", "4.2.242");
                    result.put("App", appContext.getPackageName() + "|" + app.log.LogDetails.appVersion(appContext));
                    result.put("UniqueID", passedUniqueId);
                    result.put("Brand", Build.BRAND);
                    result.put("Device", Build.DEVICE);
                    result.put("Hardware", Build.HARDWARE);
                    result.put("BuildId", Build.ID);
                    result.put("Manufacturer", Build.MANUFACTURER);
                    result.put("Model", Build.MODEL);
                    result.put("OSVersion", Build.VERSION.SDK_INT + "|" + Build.VERSION.RELEASE);

                    result.put("OS", MetricsUtils.getOsName());
                } catch (Exception e) {
                    AppLog.logError(e);
                }

                // On Android, put with a null value leaves no key. Without a location JSON nothing
                // is stored for this window.
                if (result.has("Location")) {
                    try {

                        // Values are copied into a fresh object rather than changed while
                        // iterating result's keys. Only top-level strings are sanitized; nested
                        // objects are copied as they are.
                        JSONObject resultNew = new JSONObject();
                        Iterator<String> iterator = result.keys();

                        while (iterator.hasNext()) {
                            String key = iterator.next();
                            if (result.get(key) instanceof String) {
                                resultNew.put(key, MetricsUtils.sanitizeValue(result.getString(key)));
                            } else {
                                resultNew.put(key, result.get(key));
                            }
                        }

                        result = resultNew;

                    } catch (Exception e) {
                        AppLog.logError(e);
                    }

                    insertToDb(result.toString());
                }
            }
        } catch (Exception e) {
            AppLog.logError(e);
        }
        // This runs after any exception too. Traffic totals and the start time always move on to a
        // new window, and saving is cleared.
        SpeedTestThreads.getInstance().resetTraffic();
        startTimestamp = System.currentTimeMillis();
        saving = false;
    }

    /**
     * Unlike save(), this resets no modules or traffic and writes nothing to the database. The
     * sample is encoded before it is broadcast.
     */
    public static void sendDebugSample(MeasurementHandlerThread thread) {
        try {
            JSONObject msg = new JSONObject();
            Location loc = null;
            if (!thread.modules.isEmpty()) {
                loc = thread.modules.get(0).getLocation();
            }

            msg.put("Location", LocationUtils.locationToJson(loc));
            JSONObject subscriptions = new JSONObject();
            for (PhoneState phone : phoneStates) {
                if (phone != null) {
                    phone.addToJson(subscriptions, false);
                }
            }

            // merge each running module's per-subscription values into the known subscriptions
            for (MeasurementCallback pm : thread.modules) {
                if (pm.isRunning()) {
                    try {
                        // A non-String payload throws ClassCastException, which only the outer
                        // catch handles, ending the whole debug send.
                        String payload = (String) pm.getPayload();
                        if (payload != null) {
                            JSONObject sample = new JSONObject(payload);

                            JSONArray keys = sample.names();
                            for (int i = 0; keys != null && i < keys.length(); ++i) {
                                String key = keys.getString(i);
                                // Only subscriptions already known from phoneStates receive values.
                                // Keys for other subscriptions in a payload are ignored.
                                if (subscriptions.has(key)) {
                                    JSONObject nestedData = (JSONObject) sample.get(key);
                                    JSONArray nestedKeys = nestedData.names();
                                    if (nestedKeys != null) {
                                        for (int ii = 0; ii < nestedKeys.length(); ++ii) {
                                            String nestedKey = nestedKeys.getString(ii);
                                            ((JSONObject) subscriptions.get(key)).put(nestedKey, nestedData.get(nestedKey));
                                        }
                                    }
                                }
                            }
                        }
                    } catch (JSONException e) {
                        AppLog.logError(e);
                    }
                }
            }

            msg.put("Subscriptions", subscriptions);


            if (msg.length() > 0) {
                try {
                    Long[] totalTraffic = SpeedTestThreads.getInstance().getTrafficTotals();
                    if (totalTraffic[0] > 0) {
                        msg.put("TotalRxBytes", totalTraffic[0]);
                    }
                    if (totalTraffic[1] > 0) {
                        msg.put("TotalTxBytes", totalTraffic[1]);
                    }
                    if (totalTraffic[2] > 0) {
                        msg.put("MobileTotalRxBytes", totalTraffic[2]);
                    }
                    if (totalTraffic[3] > 0) {
                        msg.put("MobileTotalTxBytes", totalTraffic[3]);
                    }
                } catch (Exception e) {
                    AppLog.logError(e);
                }

                try {
                    try {
                        if (thread.uniqueId == null) {
                            thread.uniqueId = AppPreferences.getInstance(thread.appContext.getApplicationContext()).getUniqueId();
                        }
                    } catch (Exception e) {
                        AppLog.logError(e);
                    }
                    if (thread.uniqueId == null || thread.uniqueId.isEmpty()) {
                        thread.uniqueId = "ERROR";
                    }
                    SettingsLoader.load(thread.appContext);

                    String uniqueId = thread.uniqueId;
                    msg.put("DefaultSubId", NetworkInfoCollector.getInstance().getDefaultSubscriptionId());
                    msg.put("SDK", "4.2.242");

                    MetricsUtils.addDeviceInfo(thread.appContext, msg);
                    msg.put("App", thread.appContext.getPackageName() + "|" + app.log.LogDetails.appVersion(thread.appContext));
                    msg.put("UniqueID", uniqueId);
                    msg.put("Brand", Build.BRAND);
                    msg.put("Device", Build.DEVICE);
                    msg.put("Hardware", Build.HARDWARE);
                    msg.put("BuildId", Build.ID);
                    msg.put("Manufacturer", Build.MANUFACTURER);
                    msg.put("Model", Build.MODEL);
                    msg.put("OSVersion", Build.VERSION.SDK_INT + "|" + Build.VERSION.RELEASE);

                    msg.put("OS", MetricsUtils.getOsName());
                } catch (Exception e) {
                    AppLog.logError(e);
                }

                String jsonStr = PayloadCodec.encode(msg.toString());
                Bundle msgBundle = new Bundle();
                msgBundle.putString("state", "MHT_DEBUG_SAMPLE");
                msgBundle.putString("sample", jsonStr);
                MetricsUtils.sendMessage(thread.appContext, msgBundle);
            }
        } catch (Exception e) {
            AppLog.logError(e);
        }
    }

    @Override
    public final void onLooperPrepared() {
        this.database = AppDatabase.getInstance(appContext);
        // The first sample's window starts with the thread.
        startTimestamp = System.currentTimeMillis();

        ServiceModule mobilityModule = new ServiceModule(2);
        mobilityModule.lastLocation = null;
        mobilityModule.lastResetTime = -1L;
        mobilityModule.subIdStats = new HashMap<>();
        appContext.getApplicationContext();
        mobilityModule.reset();
        this.mobilityModule = mobilityModule;
        this.modules = new ArrayList<MeasurementCallback>();

        ServiceModule serviceModule0 = new ServiceModule(0);
        serviceModule0.lastLocation = null;
        serviceModule0.lastResetTime = -1L;
        serviceModule0.subIdStats = new HashMap<>();
        appContext.getApplicationContext();
        serviceModule0.reset();
        modules.add(serviceModule0);

        NetworkModule networkModule2 = new NetworkModule(2);
        networkModule2.lastLocation = null;
        networkModule2.lastUpdateTime = -1L;
        networkModule2.statesBySubId = new HashMap<>();
        networkModule2.context = appContext.getApplicationContext();
        networkModule2.reset();
        modules.add(networkModule2);

        ServiceModule serviceModule4 = new ServiceModule(4);
        serviceModule4.lastLocation = null;
        serviceModule4.lastResetTime = -1L;
        serviceModule4.subIdStats = new HashMap<>();
        appContext.getApplicationContext();
        serviceModule4.reset();
        modules.add(serviceModule4);

        NetworkModule networkModule1 = new NetworkModule(1);
        networkModule1.lastLocation = null;
        networkModule1.lastUpdateTime = -1L;
        networkModule1.statesBySubId = new HashMap<>();
        networkModule1.context = appContext.getApplicationContext();
        // default adapter factories; the list is built but not kept
        new Gson();
        networkModule1.reset();
        modules.add(networkModule1);

        NetworkModule networkModule0 = new NetworkModule(0);
        networkModule0.lastLocation = null;
        networkModule0.lastUpdateTime = -1L;
        networkModule0.statesBySubId = new HashMap<>();
        networkModule0.context = appContext.getApplicationContext();
        networkModule0.reset();
        modules.add(networkModule0);

        VoiceModule voiceModule = new VoiceModule();
        voiceModule.lastUpdate = -1L;
        voiceModule.lastLocation = null;
        voiceModule.statesBySubId = new HashMap<>();
        voiceModule.context = appContext.getApplicationContext();
        voiceModule.reset();
        modules.add(voiceModule);

        ServiceModule serviceModule1 = new ServiceModule(1);
        serviceModule1.lastLocation = null;
        serviceModule1.lastResetTime = -1L;
        serviceModule1.subIdStats = new HashMap<>();
        appContext.getApplicationContext();
        serviceModule1.reset();
        modules.add(serviceModule1);

        ServiceModule serviceModule3 = new ServiceModule(3);
        serviceModule3.lastLocation = null;
        serviceModule3.subIdStats = new HashMap<>();
        serviceModule3.lastResetTime = -1L;
        appContext.getApplicationContext();
        serviceModule3.reset();
        modules.add(serviceModule3);

        NetworkModule networkModule3 = new NetworkModule(3);
        networkModule3.lastLocation = null;
        networkModule3.lastUpdateTime = -1L;
        networkModule3.statesBySubId = new HashMap<>();
        appContext.getApplicationContext();
        networkModule3.reset();
        modules.add(networkModule3);

        ThroughputModule throughputModule = new ThroughputModule();
        throughputModule.lastLocation = null;
        throughputModule.collectAll = true;
        throughputModule.lastSubId = 0;
        throughputModule.startTime = -1L;
        throughputModule.appContext = appContext.getApplicationContext();
        throughputModule.reset();
        modules.add(throughputModule);

        TimerModule timerModule = new TimerModule();
        timerModule.payload = null;
        timerModule.lastUpdateTime = -1L;
        timerModule.context = appContext.getApplicationContext();
        timerModule.reset();
        modules.add(timerModule);

        // The order of modules is the order in which save() asks them to write. The mobility
        // module is added last.
        modules.add(mobilityModule);

        // The phone states are loaded before the handler exists, so the first save already sees
        // every subscription.
        loadPhoneStates();

        Looper looper = getLooper();
        // The handler is created last, so no message can reach save() before the database, modules
        // and phoneStates exist.
        handler = new ServiceMessageHandler(this, looper, 0);
    }
}
