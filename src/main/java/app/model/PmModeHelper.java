package app.model;

import android.content.Context;

import app.common.Checks;
import providers.ValueProvider;
import app.log.AppLog;
import dao.BackupDao;
import storage.BackupEntry;
import core.EventType;
import core.SdkEventTracker;
import app.util.MetricsUtils;

import com.bradania.android.sdk.Room.AppDatabase;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Tracks how many seconds were collected within a rolling 24-hour window and derives a PMMode from
 * that. The window is stored as one JSON row under PM_STATE_KEY.
 */
public final class PmModeHelper implements ValueProvider {
    private static final String PM_STATE_KEY = "pm_total_active_time";
    private static final String TIME_INITIALIZED_KEY = "init_time";
    private static final String TIME_COLLECTED_KEY = "counter";
    private static final long DAY_MS = 86400000L;
    /**
     * Both targets scale with the elapsed share of the window. Over a full day they reach 3600 s
     * expected and 43200 s maximum.
     */
    private static final long EXPECTED_COLLECTION_TIME_SEC = 3600L;
    private static final long MAX_COLLECTION_TIME_SEC = 43200L;

    public Object store;
    public volatile Object state;
    public static volatile PmModeHelper instance;

    public PmModeHelper(ValueProvider store) {
        this.store = store;
    }

    /**
     * The shared instance starts with no store and with a default PMMode. The store is opened from
     * AppDatabase on the first load or save, and get() returns the preset mode without asking the
     * store.
     */
    public static PmModeHelper getInstance() {
        if (instance == null) {
            synchronized (PmModeHelper.class) {
                if (instance == null) {
                    PmModeHelper helper = new PmModeHelper();
                    helper.store = null;
                    helper.state = new PMMode();
                    instance = helper;
                }
            }
        }
        return instance;
    }

    public PmModeHelper() {
    }

    /**
     * Synchronized so that loading, a possible window reset and the mode update run as one step
     * for each caller.
     */
    public synchronized PMMode getMode(Context context) {
        AppLog.init(context, null);

        JSONObject state = loadState(context);

        updateMode(context, state);

        return (PMMode) this.state;
    }

    public synchronized void saveState(Context context, JSONObject state) {
        if (store == null) {
            store = AppDatabase.getInstance(context).getBackupDao();
        }
        // Deleting the key before inserting leaves a single row, so loadState's first entry is the
        // latest state.
        BackupEntry[] entities = new BackupEntry[1];
        BackupEntry entity = new BackupEntry(0);
        entity.data = state.toString();
        entity.type = PM_STATE_KEY;
        entity.timestamp = System.currentTimeMillis();
        entities[0] = entity;
        ((BackupDao) store).deleteByKey(PM_STATE_KEY);
        ((BackupDao) store).insertAll(entities);
    }

    /**
     * A missing or unparsable row yields a fresh object, and missing keys are filled with the
     * current time and zero. These defaults are written back only when the window rolls over
     * below.
     */
    public synchronized JSONObject loadState(Context context) {
        if (store == null) {
            store = AppDatabase.getInstance(context).getBackupDao();
        }
        ArrayList<BackupEntry> list = ((BackupDao) store).getByKey(PM_STATE_KEY);
        JSONObject state = new JSONObject();
        try {
            if (!list.isEmpty()) {
                state = new JSONObject(list.get(0).data);
            }
        } catch (Exception ex) {
            AppLog.logException(ex);
        }

        if (!state.has(TIME_INITIALIZED_KEY)) {
            try {
                state.put(TIME_INITIALIZED_KEY, System.currentTimeMillis());
            } catch (Exception ex) {
                AppLog.logException(ex);
            }
        }
        if (!state.has(TIME_COLLECTED_KEY)) {
            try {
                state.put(TIME_COLLECTED_KEY, 0);
            } catch (Exception ex) {
                AppLog.logException(ex);
            }
        }
        // If init_time cannot be read as a long, the current time is used instead and no reset
        // happens.
        long lastTimeInit = System.currentTimeMillis();
        try {
            lastTimeInit = state.getLong(TIME_INITIALIZED_KEY);
        } catch (Exception ex) {
            AppLog.logException(ex);
        }
        // Start a new daily window once the previous one is over
        if (lastTimeInit + DAY_MS < System.currentTimeMillis()) {
            try {
                state.put(TIME_INITIALIZED_KEY, System.currentTimeMillis());
                state.put(TIME_COLLECTED_KEY, 0);
                // Saved at once so the new window start survives a restart.
                saveState(context, state);
            } catch (Exception ex) {
                AppLog.logException(ex);
            }
        }
        return state;
    }

    // Adds the seconds a passive sample collected to the window's counter.
    public synchronized void addCollectedTime(Context context, long seconds) {
        JSONObject state = loadState(context);
        try {
            state.put(TIME_COLLECTED_KEY, state.optLong(TIME_COLLECTED_KEY) + seconds);
            saveState(context, state);
        } catch (Exception ex) {
            AppLog.logException(ex);
        }
    }

    public void updateMode(Context context, JSONObject state) {
        // Each call replaces state with a new PMMode, so an object returned earlier is not
        // updated.
        this.state = new PMMode();
        PMMode mode = (PMMode) this.state;

        long collectedTimeSec;
        try {
            collectedTimeSec = state.getLong(TIME_COLLECTED_KEY);
        } catch (Exception ex) {
            AppLog.logException(ex);
            collectedTimeSec = 0L;
        }

        long initTimestamp = System.currentTimeMillis();
        try {
            initTimestamp = state.getLong(TIME_INITIALIZED_KEY);
        } catch (Exception ex) {
            AppLog.logException(ex);
        }
        // Adding 1 ms keeps the maximum above zero at the very start of the window, so zero
        // collected time is not reported as maxed out. For example, 6 h into the window gives
        // 0.25, an expected 900 s and a maximum of 10800 s.
        double percentDay = (System.currentTimeMillis() - initTimestamp + 1) * 1d / DAY_MS;

        double expectedCollectionTimeNow = EXPECTED_COLLECTION_TIME_SEC * percentDay;
        double MAX_COLLECTION_TIME_NOW = MAX_COLLECTION_TIME_SEC * percentDay;
        String logMessage = "setNewMode(): " +
                "percentDay = " + percentDay + " " +
                "| expectedCollectionTimeNow = " + expectedCollectionTimeNow + " " +
                "| collectedTimeSec = " + collectedTimeSec + " " +
                "| maxCollectionTimeNow = " + MAX_COLLECTION_TIME_NOW + " " +
                "| initTimestamp: " + initTimestamp + " " +
                "| EXPECTED_COLLECTION_TIME_SEC: " + EXPECTED_COLLECTION_TIME_SEC + " " +
                "| MAX_COLLECTION_TIME_SEC: " + MAX_COLLECTION_TIME_SEC;
        AppLog.logInfo("PMModeHelper::" + logMessage);
        SdkEventTracker.getLogger().log(context, EventType.PM_MODE_PROGRESS, logMessage);

        Boolean charging = MetricsUtils.isCharging(context);
        // Charging forces aggressive requests whatever the collected time. A null result counts as
        // not charging.
        if ((charging != null && charging) || collectedTimeSec < expectedCollectionTimeNow) {
            mode.aggressiveLocationRequest = true;
        } else {
            mode.aggressiveLocationRequest = false;
        }
        if (collectedTimeSec >= MAX_COLLECTION_TIME_NOW) {
            mode.reachMaxCollectionTime = true;
        } else {
            mode.reachMaxCollectionTime = false;
        }
    }

    @Override
    public Object get() {
        // Double-checked lazy load. state is volatile, and the store's value is checked for null
        // before it is cached.
        Object result = state;
        if (result == null) {
            synchronized (this) {
                result = state;
                if (result == null) {
                    Object value = ((ValueProvider) store).get();
                    Checks.checkNotNull("Argument must not be null", value);
                    state = result = value;
                }
            }
        }
        return result;
    }
}
