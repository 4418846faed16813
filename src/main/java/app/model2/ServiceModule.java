/*
 * Collects per-subscription radio statistics for one of five measurement kinds chosen by
 * moduleType, and turns them into JSON. updateLocation stores a copy of the location, starts or
 * restarts a HandlerThread and posts a NetworkMetricsTask to it. handleResponse merges non-zero
 * counters into a caller-supplied table, while getPayload builds a separate JSON string. reset
 * clears everything, and onStop quits the worker thread. The static helpers update handover
 * counters from phone-state samples, build a histogram of strong same-channel neighbours, and
 * check or trim weak-signal timestamp lists. All of these read subIdStats, which must be assigned
 * before use.
 */
package app.model2;

import android.location.Location;
import android.os.Handler;
import android.os.HandlerThread;
import android.telephony.TelephonyManager;
import android.util.SparseIntArray;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

import app.async.NetworkMetricsTask;
import app.data.CellIdentity2;
import app.data.PhoneState;
import app.log.AppLog;
import app.model.MeasurementCallback;
import app.model.NetworkInfoCollector;
import app.util.MetricsUtils;

/**
 * Every instance method switches on moduleType. Types 0 to 3 each have their own branch, and any
 * other value takes the default branch, so one class serves five modules whose stored value types
 * must match the mapping documented on subIdStats.
 */
final public class ServiceModule implements MeasurementCallback
{
    /**
     * Fixed at construction and never changed, so the module kind, its label, its counter type and
     * the task code it posts all stay constant for the object's life.
     */
    public final int moduleType;
    /**
     * Created lazily by updateLocation and replaced when its state is TERMINATED. onStop only
     * quits it and keeps the reference, so the next updateLocation notices the terminated thread
     * and starts a fresh one.
     */
    public HandlerThread workerThread;
    /**
     * Holds a private copy of the last non-null location handed to updateLocation. A null argument
     * leaves the previous value in place. isRunning requires it to be non-null for every module
     * type except 3.
     */
    public Location lastLocation;
    /**
     * Within this class it is only ever written, always with -1: by reset and by each
     * handleResponse call that passes the isRunning check. Marking it volatile makes a write on
     * one thread visible to readers on others.
     */
    volatile public long lastResetTime;
    /**
     * Keyed by Integer subscription id. The value type follows moduleType: ActivityCounters for 0,
     * ErrorCounters for 1, MobilityStats for 2, TypeCounters for 3 and SparseCounts otherwise.
     * isRunning also casts every value to DataHolder. This must be assigned before isRunning,
     * reset, handleResponse or getPayload is called, since none of them check it for null.
     */
    public HashMap subIdStats;

    /**
     * Only the type is stored. subIdStats and workerThread stay null until they are assigned or
     * created, so the first call must not come before subIdStats is set.
     */
    public ServiceModule(int moduleType)
    {
        this.moduleType = moduleType;
    }

    /**
     * Reports whether this module has something worth exporting. It scans subscription entries in
     * HashMap order, skips null values and stops at the first entry whose hasData() is true. For
     * type 3 that alone gives true; every other type also needs lastLocation. For example, with
     * entries {1: null, 2: data present} and no location yet, type 0 returns false while type 3
     * returns true. An empty map gives false for every type.
     */
    @Override
    public boolean isRunning()
    {
        switch (moduleType)
        {
            case 0:
                Set keys0 = subIdStats.keySet();
                for (Iterator iterator = keys0.iterator(); iterator.hasNext(); )
                {
                    // The cast throws ClassCastException if a stored value does not extend
                    // DataHolder; null values pass the cast and are skipped by the next check.
                    DataHolder subIdData = (DataHolder) subIdStats.get((Integer) iterator.next());
                    if(subIdData == null)
                        continue;
                    if (subIdData.hasData())
                    {
                        if (lastLocation == null)
                        {
                            // lastLocation cannot change during the loop, so returning false at
                            // the first entry with data gives the same answer as checking the
                            // remaining entries.
                            return false;
                        }
                        return true;
                    }
                }
                return false;
            // Same rule as type 0: data in at least one subscription plus a recorded location.
            case 1:
                Set keys1 = subIdStats.keySet();
                for (Iterator iterator = keys1.iterator(); iterator.hasNext(); )
                {
                    DataHolder subIdData = (DataHolder) subIdStats.get((Integer) iterator.next());
                    if(subIdData == null)
                        continue;
                    if (subIdData.hasData())
                    {
                        if (lastLocation == null)
                        {
                            return false;
                        }
                        return true;
                    }
                }
                return false;
            case 2:
                Set keys2 = subIdStats.keySet();
                for (Iterator iterator = keys2.iterator(); iterator.hasNext(); )
                {
                    DataHolder subIdData = (DataHolder) subIdStats.get((Integer) iterator.next());
                    if(subIdData == null)
                        continue;
                    if (subIdData.hasData())
                    {
                        if (lastLocation == null)
                        {
                            return false;
                        }
                        return true;
                    }
                }
                return false;
            // The phone-state module is the only one that does not need a location before it
            // reports data.
            case 3:
                Set keys3 = subIdStats.keySet();
                for (Iterator iterator = keys3.iterator(); iterator.hasNext(); )
                {
                    DataHolder subIdData = (DataHolder) subIdStats.get((Integer) iterator.next());
                    if(subIdData == null)
                        continue;
                    if (subIdData.hasData())
                    {
                        return true;
                    }
                }
                return false;
            // Any unlisted moduleType lands here and follows the same rule as types 0 to 2.
            default:
                Set keys4 = subIdStats.keySet();
                for (Iterator iterator = keys4.iterator(); iterator.hasNext(); )
                {
                    DataHolder subIdData = (DataHolder) subIdStats.get((Integer) iterator.next());
                    if(subIdData == null)
                        continue;
                    if (subIdData.hasData())
                    {
                        if (lastLocation == null)
                        {
                            return false;
                        }
                        return true;
                    }
                }
                return false;
        }
    }

    /**
     * Returns a fixed name per type. Any moduleType other than 0 to 3 reports "PoorDominance",
     * which matches the default branches elsewhere.
     */
    @Override
    public String getLabel()
    {
        switch (moduleType)
        {
            case 0:
                return "CallBlock";
            case 1:
                return "Coverage";
            case 2:
                return "MobilityAndHOs";
            case 3:
                return "PhoneState";
            default:
                return "PoorDominance";
        }
    }

    /**
     * Drops every subscription entry, so isRunning returns false until new data arrives, and sets
     * lastResetTime to -1. The two steps appear in different orders across branches, but neither
     * step reads what the other writes.
     */
    @Override
    public void reset()
    {
        switch (moduleType)
        {
            case 0:
                subIdStats.clear();
                lastResetTime = -1;
                break;
            case 1:
                lastResetTime = -1;
                subIdStats.clear();
                break;
            case 2:
                lastResetTime = -1;
                subIdStats.clear();
                break;
            case 3:
                subIdStats.clear();
                lastResetTime = -1;
                break;
            default:
                lastResetTime = -1;
                subIdStats.clear();
        }
    }

    /**
     * Every branch returns the stored Location object itself, not a copy. A caller that mutates it
     * changes the module's state.
     */
    @Override
    public Location getLocation()
    {
        switch (moduleType)
        {
            case 0:
                return lastLocation;
            case 1:
                return lastLocation;
            case 2:
                return lastLocation;
            case 3:
                return lastLocation;
            default:
                return lastLocation;
        }
    }

    /**
     * Merges this module's counters into the shared table under keys "subId_<id>". An existing
     * nested object for a subscription is reused, so fields written by other modules survive, and
     * only non-zero values are added. For example, subscription 2 with gsmBlockCount 3 and the
     * other counts at 0 adds {"subId_2":{"CallBlockGSM":3}}. When isRunning is false nothing is
     * written and lastResetTime is left alone. The counters themselves are never cleared here.
     */
    @Override
    public void handleResponse(JSONObject jTableData)
    {
        switch (moduleType)
        {
            case 0:
                AppLog.log("CallBlock::getJsonResult()");

                // This gate needs both data and a location, except for type 3, so a module with
                // counters but no location fix yet contributes nothing to the table.
                if (!isRunning())
                {
                    AppLog.log("CallBlock::getJsonResult: INVALID result");
                    break;
                }

                final long time0 = System.currentTimeMillis();

                try
                {
                    Set keys0 = subIdStats.keySet();
                    for (Iterator iterator = keys0.iterator(); iterator.hasNext(); )
                    {
                        Integer subId = (Integer) iterator.next();
                        ActivityCounters counters = (ActivityCounters) subIdStats.get(subId);
                        if (counters == null)
                            continue;

                        // Creating the nested object only when absent keeps whatever another
                        // module already put under the same subscription key.
                        if (!jTableData.has("subId_" + subId))
                        {
                            jTableData.put("subId_" + subId, new JSONObject());
                        }
                        // If that key holds something other than a JSONObject, the cast throws.
                        // The catch below then logs it and skips the remaining subscriptions,
                        // while the ones already written stay in the table.
                        JSONObject jSubIdData = (JSONObject) jTableData.get("subId_" + subId);
                        // Zero counters are left out entirely, so an absent key in the output
                        // means zero, not an unknown value.
                        if (counters.gsmBlockCount != 0)
                            jSubIdData.put("CallBlockGSM", counters.gsmBlockCount);
                        if (counters.wcdmaBlockCount != 0)
                            jSubIdData.put("CallBlock3G", counters.wcdmaBlockCount);
                        if (counters.lteBlockCount != 0)
                            jSubIdData.put("CallBlockLTE", counters.lteBlockCount);
                        if (counters.nrBlockCount != 0)
                            jSubIdData.put("CallBlockNR", counters.nrBlockCount);
                    }
                } catch (Exception e)
                {
                    AppLog.logError(e);
                }

                // This runs even when the loop above stopped on an exception, because the catch
                // block falls through to it.
                lastResetTime = -1;
                break;
            case 1:
                // Coverage counters follow the same merge pattern with ErrorCounters. Each state
                // count or time goes out only when it is non-zero.
                AppLog.log("CoverageModule::getJsonResult()");

                if (!isRunning())
                {
                    AppLog.log("CoverageModule::getJsonResult: INVALID result");
                    break;
                }

                {
                    final long time1 = System.currentTimeMillis();
                    try
                    {
                        Set keys1 = subIdStats.keySet();
                        for (Iterator iterator = keys1.iterator(); iterator.hasNext(); )
                        {
                            Integer subId = (Integer) iterator.next();
                            ErrorCounters ss = (ErrorCounters) subIdStats.get(subId);
                            if (ss == null)
                                continue;

                            if (!jTableData.has("subId_" + subId))
                            {
                                jTableData.put("subId_" + subId, new JSONObject());
                            }
                            JSONObject jSubIdData = (JSONObject) jTableData.get("subId_" + subId);
                            if (ss.outOfServStateCount != 0)
                                jSubIdData.put("out_of_serv_state_num", ss.outOfServStateCount);
                            if (ss.outOfServStateTime != 0)
                                jSubIdData.put("out_of_serv_state_tim", ss.outOfServStateTime);
                            if (ss.inServStateTime != 0)
                                jSubIdData.put("in_serv_state_tim", ss.inServStateTime);
                            if (ss.emergOnlyStateTime != 0)
                                jSubIdData.put("emerg_only_state_tim", ss.emergOnlyStateTime);
                            if (ss.powerOffStateTime != 0)
                                jSubIdData.put("power_off_state_tim", ss.powerOffStateTime);
                        }
                    } catch (Exception e)
                    {
                        AppLog.logError(e);
                    }
                }
                lastResetTime = -1;
                break;
            case 2:
                // Handover counters from MobilityStats are written one key per counter, using the
                // same names and zero-skipping as getPayload. Renaming a key in one place and not
                // the other makes the two outputs disagree.
                AppLog.log("MobilityAndHOsModule::getJsonResult()");

                if (!isRunning())
                {
                    AppLog.log("MobilityAndHOsModule::getJsonResult: INVALID result");
                    break;
                }

                final long time2 = System.currentTimeMillis();
                try
                {
                    Set keys2 = subIdStats.keySet();
                    for (Iterator iterator = keys2.iterator(); iterator.hasNext(); )
                    {
                        Integer subId = (Integer) iterator.next();
                        MobilityStats ms = (MobilityStats) subIdStats.get(subId);
                        if (ms == null)
                            continue;
                        if (!jTableData.has("subId_" + subId))
                        {
                            jTableData.put("subId_" + subId, new JSONObject());
                        }
                        JSONObject jSubIdData = (JSONObject) jTableData.get("subId_" + subId);
                        if (ms.voiceIntraFreqHoGsm != 0)
                            jSubIdData.put("voiceIntraFreqHO_gsm", ms.voiceIntraFreqHoGsm);
                        if (ms.voiceIntraFreqHo3g != 0)
                            jSubIdData.put("voiceIntraFreqHO_3g", ms.voiceIntraFreqHo3g);
                        if (ms.voiceIntraFreqHoLte != 0)
                            jSubIdData.put("voiceIntraFreqHO_lte", ms.voiceIntraFreqHoLte);
                        if (ms.dataIntraFreqHoGsm != 0)
                            jSubIdData.put("dataIntraFreqHO_gsm", ms.dataIntraFreqHoGsm);
                        if (ms.dataIntraFreqHo3g != 0)
                            jSubIdData.put("dataIntraFreqHO_3g", ms.dataIntraFreqHo3g);
                        if (ms.dataIntraFreqHoLte != 0)
                            jSubIdData.put("dataIntraFreqHO_lte", ms.dataIntraFreqHoLte);
                        if (ms.voiceInterFreqHo3g != 0)
                            jSubIdData.put("voiceInterFreqHO_3g", ms.voiceInterFreqHo3g);
                        if (ms.voiceInterFreqHoLte != 0)
                            jSubIdData.put("voiceInterFreqHO_lte", ms.voiceInterFreqHoLte);
                        if (ms.dataInterFreqHo3g != 0)
                            jSubIdData.put("dataInterFreqHO_3g", ms.dataInterFreqHo3g);
                        if (ms.dataInterFreqHoLte != 0)
                            jSubIdData.put("dataInterFreqHO_lte", ms.dataInterFreqHoLte);
                        if (ms.voiceInterRatHo2g3g != 0)
                            jSubIdData.put("voiceInterRATHO_2g3g", ms.voiceInterRatHo2g3g);
                        if (ms.voiceInterRatHo3g2g != 0)
                            jSubIdData.put("voiceInterRATHO_3g2g", ms.voiceInterRatHo3g2g);
                        if (ms.srvcc4g2g != 0)
                            jSubIdData.put("SRVCC_4g2g", ms.srvcc4g2g);
                        if (ms.srvcc4g3g != 0)
                            jSubIdData.put("SRVCC_4g3g", ms.srvcc4g3g);
                        if (ms.dataInterRatHo2g3g != 0)
                            jSubIdData.put("dataInterRATHO_2g3g", ms.dataInterRatHo2g3g);
                        if (ms.dataInterRatHo2g4g != 0)
                            jSubIdData.put("dataInterRATHO_2g4g", ms.dataInterRatHo2g4g);
                        if (ms.dataInterRatHo3g2g != 0)
                            jSubIdData.put("dataInterRATHO_3g2g", ms.dataInterRatHo3g2g);
                        if (ms.dataInterRatHo3g4g != 0)
                            jSubIdData.put("dataInterRATHO_3g4g", ms.dataInterRatHo3g4g);
                        if (ms.dataInterRatHo4g2g != 0)
                            jSubIdData.put("dataInterRATHO_4g2g", ms.dataInterRatHo4g2g);
                        if (ms.dataInterRatHo4g3g != 0)
                            jSubIdData.put("dataInterRATHO_4g3g", ms.dataInterRatHo4g3g);
                    }
                } catch (Exception e)
                {
                    AppLog.logError(e);
                }
                lastResetTime = -1;
                break;
            case 3:
                AppLog.log("PhoneState::getJsonResult()");

                if (!isRunning())
                {
                    AppLog.log("PhoneState::getJsonResult: INVALID result");
                    break;
                }

                final long time3 = System.currentTimeMillis();
                try
                {
                    Set keys3 = subIdStats.keySet();
                    for (Iterator iterator = keys3.iterator(); iterator.hasNext(); )
                    {
                        Integer subId = (Integer) iterator.next();
                        TypeCounters ps = (TypeCounters) subIdStats.get(subId);
                        if (ps == null)
                            continue;

                        if (!jTableData.has("subId_" + subId))
                        {
                            jTableData.put("subId_" + subId, new JSONObject());
                        }
                        JSONObject jSubIdData = (JSONObject) jTableData.get("subId_" + subId);

                        // The counter-to-key pairing here (sentCount to state_idle, receivedCount
                        // to state_call, lostCount to state_session, timeoutCount to
                        // state_call_and_session) is repeated in getPayload and must stay in step
                        // with it.
                        if (ps.sentCount != 0)
                            jSubIdData.put("state_idle", ps.sentCount);
                        if (ps.receivedCount != 0)
                            jSubIdData.put("state_call", ps.receivedCount);
                        if (ps.lostCount != 0)
                            jSubIdData.put("state_session", ps.lostCount);
                        if (ps.timeoutCount != 0)
                            jSubIdData.put("state_call_and_session", ps.timeoutCount);
                    }
                } catch (Exception e)
                {
                    AppLog.logError(e);
                }
                lastResetTime = -1;
                break;
            default:
                AppLog.log("PoorDominanceModule::getJsonResult()");

                if (!isRunning())
                {
                    AppLog.log("PoorDominanceModule::getJsonResult: INVALID result");
                    break;
                }

                final long time4 = System.currentTimeMillis();
                try
                {
                    Set keys4 = subIdStats.keySet();
                    for (Iterator iterator = keys4.iterator(); iterator.hasNext(); )
                    {
                        Integer subId = (Integer) iterator.next();
                        SparseCounts sc = (SparseCounts) subIdStats.get(subId);
                        if (sc == null)
                            continue;

                        if (!jTableData.has("subId_" + subId))
                        {
                            jTableData.put("subId_" + subId, new JSONObject());
                        }
                        JSONObject jSubIdData = (JSONObject) jTableData.get("subId_" + subId);

                        // The histogram goes out as an array built by MetricsUtils.toJsonArray,
                        // and only when it has at least one bucket. A subscription with an empty
                        // histogram may still gain an empty nested object from the lines above.
                        if (sc.counts.size() > 0)
                            jSubIdData.put("PoorDominance", MetricsUtils.toJsonArray(sc.counts));
                    }
                } catch (Exception e)
                {
                    AppLog.logError(e);
                }

                lastResetTime = -1;
                break;
        }
    }

    /**
     * Each branch does three things: it creates or revives the worker thread, keeps a copy of a
     * non-null location, and posts a NetworkMetricsTask with the module's integer code (3, 4, 6, 9
     * or 10) and false. Passing no phone states at all gives an empty array, not null, so the task
     * is still posted; only an explicit null array stops the call early, with the location
     * untouched.
     */
    @Override
    public void updateLocation(Location loc, PhoneState... pStates)
    {
        switch (moduleType)
        {
            case 0:
                // A null array leaves the location and the thread exactly as they were.
                if (pStates == null)
                {
                    AppLog.log("@ CallBlock::start(): pState == null");
                    break;
                }

                // A thread that onStop has quit eventually reaches TERMINATED and is replaced
                // here. A null field means this is the first call.
                if (workerThread == null || workerThread.getState() == Thread.State.TERMINATED)
                {
                    workerThread = new HandlerThread("CallBlock");
                    workerThread.start();
                }

                // Copying the location means later changes to the caller's object cannot alter the
                // stored fix.
                if (loc != null)
                    lastLocation = new Location(loc);

                // HandlerThread.getLooper waits until the started thread has prepared its looper.
                // The task runs asynchronously on that thread, so this method returns before the
                // measurement is taken.
                new Handler(workerThread.getLooper()).post(new NetworkMetricsTask(this, pStates, 3, false));
                break;
            case 1:
                if (pStates == null) {
                    AppLog.log("@ CoverageModule::start(): pState == null");
                    break;
                }

                // In this branch the location is stored before the thread check. Neither step
                // depends on the other, so the different order has no effect.
                if (loc != null)
                    lastLocation = new Location(loc);

                if (workerThread == null || workerThread.getState() == Thread.State.TERMINATED) {
                    workerThread = new HandlerThread("Coverage");
                    workerThread.start();
                }

                new Handler(workerThread.getLooper()).post(new NetworkMetricsTask(this, pStates, 4, false));
                break;
            case 2:
                if (pStates == null)
                {
                    AppLog.log("@ MobilityAndHOsModule::start(): pState == null");
                    break;
                }

                if (workerThread == null || workerThread.getState() == Thread.State.TERMINATED)
                {
                    workerThread = new HandlerThread("MobilityAndHOs");
                    workerThread.start();
                }

                if (loc != null)
                    lastLocation = new Location(loc);

                new Handler(workerThread.getLooper()).post(new NetworkMetricsTask(this, pStates, 6, false));
                break;
            case 3:
                if (pStates == null) {
                    AppLog.log("@ PhoneState::start(): pState == null");
                    break;
                }

                if (workerThread == null || workerThread.getState() == Thread.State.TERMINATED) {
                    workerThread = new HandlerThread("PhoneState");
                    workerThread.start();
                }

                if (loc != null)
                    lastLocation = new Location(loc);

                new Handler(workerThread.getLooper()).post(new NetworkMetricsTask(this, pStates, 9, false));
                break;
            default:
                if (pStates == null) {
                    AppLog.log("@ PoorDominanceModule::start(): pState == null");
                    break;
                }

                if (workerThread == null || workerThread.getState() == Thread.State.TERMINATED) {
                    workerThread = new HandlerThread("PoorDominance");
                    workerThread.start();
                }

                if (loc != null)
                    lastLocation = new Location(loc);

                new Handler(workerThread.getLooper()).post(new NetworkMetricsTask(this, pStates, 10, false));
                break;
        }
    }

    /**
     * Builds a fresh JSON string from the current counters without touching any shared table.
     * Unlike handleResponse it does not consult isRunning, and it writes an entry for every
     * non-null subscription even when all counters are zero. For example, {1: all zero, 2:
     * lteBlockCount 5} gives {"subId_1":{},"subId_2":{"CallBlockLTE":5}}. Any exception turns the
     * whole result into null.
     */
    @Override
    public Object getPayload()
    {
        switch (moduleType)
        {
            case 0:
                // This is the same map object as subIdStats, not a copy, so a writer on another
                // thread changes what this loop iterates over. The raw map is assigned to a typed
                // variable without a check.
                final HashMap<Integer, ActivityCounters> copy0 = subIdStats;
                JSONObject jCopy0 = new JSONObject();
        try
        {
            Set keys0 = copy0.keySet();
            for(Iterator iterator = keys0.iterator(); iterator.hasNext();)
            {
                Integer subId = (Integer) iterator.next();
                ActivityCounters ac = (ActivityCounters) copy0.get(subId);
                if (ac == null)
                    continue;

                final JSONObject jSubIdData = new JSONObject();
                if (ac.gsmBlockCount != 0)
                    jSubIdData.put("CallBlockGSM", ac.gsmBlockCount);
                if (ac.wcdmaBlockCount != 0)
                    jSubIdData.put("CallBlock3G", ac.wcdmaBlockCount);
                if (ac.lteBlockCount != 0)
                    jSubIdData.put("CallBlockLTE", ac.lteBlockCount);
                if (ac.nrBlockCount != 0)
                    jSubIdData.put("CallBlockNR", ac.nrBlockCount);

                // Unlike handleResponse, the nested object is always new, so keys produced by
                // other modules never appear in this payload.
                jCopy0.put("subId_" + subId.toString(), jSubIdData);
            }
        } catch (Exception e)
        {
            // A failure part-way through discards the partial object, so callers get either a
            // complete payload or null.
            jCopy0 = null;
        }

               return (jCopy0 != null) ? jCopy0.toString() : null;
            case 1:
                final HashMap<Integer, ErrorCounters> copy1 = subIdStats;
                JSONObject jCopy1 = new JSONObject();
        try
        {
            Set keys1 = copy1.keySet();
            for(Iterator iterator = keys1.iterator(); iterator.hasNext();)
            {
                Integer subId = (Integer) iterator.next();
                ErrorCounters ss = copy1.get(subId);
                if (ss == null)
                    continue;

                final JSONObject jSubIdData = new JSONObject();
                if (ss.outOfServStateCount != 0)
                    jSubIdData.put("out_of_serv_state_num", ss.outOfServStateCount);
                if (ss.outOfServStateTime != 0)
                    jSubIdData.put("out_of_serv_state_tim", ss.outOfServStateTime);
                if (ss.inServStateTime != 0)
                    jSubIdData.put("in_serv_state_tim", ss.inServStateTime);
                if (ss.emergOnlyStateTime != 0)
                    jSubIdData.put("emerg_only_state_tim", ss.emergOnlyStateTime);
                if (ss.powerOffStateTime != 0)
                    jSubIdData.put("power_off_state_tim", ss.powerOffStateTime);

                jCopy1.put("subId_" + subId.toString(), jSubIdData);
            }
        } catch (Exception e)
        {
            jCopy1 = null;
        }

        // Same all-or-nothing behaviour as type 0, here over ErrorCounters.
        return (jCopy1 != null) ? jCopy1.toString() : null;
            case 2:
                final HashMap<Integer, MobilityStats> copy2 = subIdStats;
                JSONObject jCopy2 = new JSONObject();
        try
        {
            Set keys2 = copy2.keySet();
            for(Iterator iterator = keys2.iterator(); iterator.hasNext();)
            {
                Integer subId = (Integer) iterator.next();
                MobilityStats ms = copy2.get(subId);
                if (ms == null)
                    continue;

                final JSONObject jSubIdData = new JSONObject();
                if (ms.voiceIntraFreqHoGsm != 0)
                    jSubIdData.put("voiceIntraFreqHO_gsm", ms.voiceIntraFreqHoGsm);
                if (ms.voiceIntraFreqHo3g != 0)
                    jSubIdData.put("voiceIntraFreqHO_3g", ms.voiceIntraFreqHo3g);
                if (ms.voiceIntraFreqHoLte != 0)
                    jSubIdData.put("voiceIntraFreqHO_lte", ms.voiceIntraFreqHoLte);
                if (ms.dataIntraFreqHoGsm != 0)
                    jSubIdData.put("dataIntraFreqHO_gsm", ms.dataIntraFreqHoGsm);
                if (ms.dataIntraFreqHo3g != 0)
                    jSubIdData.put("dataIntraFreqHO_3g", ms.dataIntraFreqHo3g);
                if (ms.dataIntraFreqHoLte != 0)
                    jSubIdData.put("dataIntraFreqHO_lte", ms.dataIntraFreqHoLte);
                if (ms.voiceInterFreqHo3g != 0)
                    jSubIdData.put("voiceInterFreqHO_3g", ms.voiceInterFreqHo3g);
                if (ms.voiceInterFreqHoLte != 0)
                    jSubIdData.put("voiceInterFreqHO_lte", ms.voiceInterFreqHoLte);
                if (ms.dataInterFreqHo3g != 0)
                    jSubIdData.put("dataInterFreqHO_3g", ms.dataInterFreqHo3g);
                if (ms.dataInterFreqHoLte != 0)
                    jSubIdData.put("dataInterFreqHO_lte", ms.dataInterFreqHoLte);
                if (ms.voiceInterRatHo2g3g != 0)
                    jSubIdData.put("voiceInterRATHO_2g3g", ms.voiceInterRatHo2g3g);
                if (ms.voiceInterRatHo3g2g != 0)
                    jSubIdData.put("voiceInterRATHO_3g2g", ms.voiceInterRatHo3g2g);
                if (ms.srvcc4g2g != 0)
                    jSubIdData.put("SRVCC_4g2g", ms.srvcc4g2g);
                if (ms.srvcc4g3g != 0)
                    jSubIdData.put("SRVCC_4g3g", ms.srvcc4g3g);
                if (ms.dataInterRatHo2g3g != 0)
                    jSubIdData.put("dataInterRATHO_2g3g", ms.dataInterRatHo2g3g);
                if (ms.dataInterRatHo2g4g != 0)
                    jSubIdData.put("dataInterRATHO_2g4g", ms.dataInterRatHo2g4g);
                if (ms.dataInterRatHo3g2g != 0)
                    jSubIdData.put("dataInterRATHO_3g2g", ms.dataInterRatHo3g2g);
                if (ms.dataInterRatHo3g4g != 0)
                    jSubIdData.put("dataInterRATHO_3g4g", ms.dataInterRatHo3g4g);
                if (ms.dataInterRatHo4g2g != 0)
                    jSubIdData.put("dataInterRATHO_4g2g", ms.dataInterRatHo4g2g);
                if (ms.dataInterRatHo4g3g != 0)
                    jSubIdData.put("dataInterRATHO_4g3g", ms.dataInterRatHo4g3g);

                jCopy2.put("subId_" + subId.toString(), jSubIdData);
            }
        } catch (Exception e)
        {
            jCopy2 = null;
        }

        return (jCopy2 != null) ? jCopy2.toString() : null;
            case 3:
                final HashMap<Integer, TypeCounters> copy3 = subIdStats;
                JSONObject jCopy3 = new JSONObject();
        try
        {
            Set keys3 = copy3.keySet();
            for(Iterator iterator = keys3.iterator(); iterator.hasNext();)
            {
                Integer subId = (Integer) iterator.next();
                TypeCounters ps = copy3.get(subId);
                if (ps == null)
                    continue;

                final JSONObject jSubIdData = new JSONObject();
                if (ps.sentCount != 0)
                    jSubIdData.put("state_idle", ps.sentCount);
                if (ps.receivedCount != 0)
                    jSubIdData.put("state_call", ps.receivedCount);
                if (ps.lostCount != 0)
                    jSubIdData.put("state_session", ps.lostCount);
                if (ps.timeoutCount != 0)
                    jSubIdData.put("state_call_and_session", ps.timeoutCount);

                jCopy3.put("subId_" + subId.toString(), jSubIdData);
            }
        } catch (Exception e)
        {
            jCopy3 = null;
        }

        return (jCopy3 != null) ? jCopy3.toString() : null;
            default:
                final HashMap<Integer, SparseCounts> copy4 = subIdStats;
                JSONObject jCopy4 = new JSONObject();
        try
        {
            Set keys4 = copy4.keySet();
            for(Iterator iterator = keys4.iterator(); iterator.hasNext();)
            {
                Integer subId = (Integer) iterator.next();
                SparseCounts sc = copy4.get(subId);
                if (sc == null)
                    continue;
                // For this module each subscription holds one histogram: keys are neighbour counts
                // and values are how many samples produced that count, as filled by
                // countCellsAboveThreshold.
                final SparseIntArray sparse = sc.counts;

                final JSONObject jSubIdData = new JSONObject();
                // An empty histogram still leaves an empty object for the subscription, which the
                // string keeps.
                if (sparse.size() != 0)
                    jSubIdData.put("PoorDominance", MetricsUtils.toJsonArray(sparse));

                jCopy4.put("subId_" + subId.toString(), jSubIdData);
            }
        } catch (Exception e)
        {
            jCopy4 = null;
        }
               return (jCopy4 != null) ? jCopy4.toString() : null;
        }
    }

    /**
     * HandlerThread.quit ends the looper without running messages still queued, so a posted
     * NetworkMetricsTask that has not started is dropped. The field keeps the quit thread for
     * updateLocation to detect later. Calling this before any updateLocation does nothing.
     */
    @Override
    public void onStop()
    {
        switch (moduleType)
        {
            case 0:
                if (workerThread != null)
                    workerThread.quit();
                break;
            case 1:
                if (workerThread != null)
                    workerThread.quit();
                break;
            case 2:
                if (workerThread != null)
                    workerThread.quit();
                break;
            case 3:
                if (workerThread != null)
                    workerThread.quit();
                break;
            default:
                if (workerThread != null)
                    workerThread.quit();
                break;
        }
    }

    /**
     * Applies one phone-state sample to a subscription's MobilityStats. It fills the current
     * network type, call state and data state, using fallbacks where needed. It returns early if
     * any of them is still unknown (Integer.MAX_VALUE), then compares current and previous cell,
     * channel and network type to bump handover counters. Finally it stores the current values as
     * the new baseline. An early return leaves the baseline untouched, so the next usable sample
     * is compared with the last usable one.
     */
    public static void updateMobilityCounters(ServiceModule serviceModule, MobilityStats stats, PhoneState pState)
    {
        stats.networkType = pState.networkType;
        stats.callState = pState.callState;
        // Integer.MAX_VALUE marks an unavailable primary value. The alternate field is tried
        // before the sample is given up on.
        if (stats.callState == Integer.MAX_VALUE)
            stats.callState = pState.lCallState;
        stats.dataState = pState.dataState;
        if (stats.dataState == Integer.MAX_VALUE)
            stats.dataState = pState.lDataConnection;

        final int defaultSubId = NetworkInfoCollector.getInstance().getDefaultSubscriptionId();
        // For a subscription other than the default one, an off-hook call state is rewritten to
        // idle. Such a sample then counts toward the data tests and never toward the voice tests.
        if (defaultSubId != pState.subscriptionId)
        {
            if (stats.callState == TelephonyManager.CALL_STATE_OFFHOOK)
                stats.callState = TelephonyManager.CALL_STATE_IDLE;
        }

        // Any of the three still at Integer.MAX_VALUE makes the sample unusable. Nothing below
        // runs, and prev values and counters stay unchanged.
        if (stats.dataState == Integer.MAX_VALUE || stats.networkType == Integer.MAX_VALUE || stats.callState == Integer.MAX_VALUE)
        {
            AppLog.log("@ MobilityAndHOsModule:: DS, NT, CS - UNAVAILABLE");
            return;
        }

        // An unknown cell id becomes -1, the marker every cell test below checks for. An unknown
        // channel keeps Integer.MAX_VALUE, the marker the channel tests check.
        stats.cellId = pState.cellId == Integer.MAX_VALUE ? -1 : pState.cellId;
        stats.chNumber = pState.chNumber;

        // =======================================================================================
        /////////// --- Voice Intra Frequency Handover
        // =======================================================================================

        // GSM voice handover.
        if (  (stats.prevCellId    != -1)                               // HW provides cellID.
            &&(stats.cellId        != -1)                               // HW provides cellID.
            &&(stats.cellId        != stats.prevCellId)                 // The cellID has changed.
            &&(stats.callState     != TelephonyManager.CALL_STATE_IDLE) // The mobile is a active voice call state.
            &&(stats.dataState     != TelephonyManager.DATA_CONNECTED)  // Data is not connected.
            &&(stats.prevNetworkType == stats.networkType)              // only update FreqHO, if prevNT and NT are same.
            && MetricsUtils.isGsmType(stats.networkType))
        {
            // Unlike the 3G and LTE tests below, the GSM test does not look at channel numbers: a
            // cell change on the same network type during a call without connected data is enough.
            stats.voiceIntraFreqHoGsm++;
        }

        // 3G voice handover.
        if (   (stats.prevChNumber     != Integer.MAX_VALUE)
            &&(stats.chNumber         != Integer.MAX_VALUE)
            &&(stats.prevChNumber     == stats.chNumber)
            &&(stats.prevCellId       != -1)
            &&(stats.cellId           != -1)
            &&(stats.cellId           != stats.prevCellId)
            &&(stats.callState        != TelephonyManager.CALL_STATE_IDLE)
            &&(stats.dataState        != TelephonyManager.DATA_CONNECTED)
            &&(stats.prevNetworkType     == stats.networkType)
            && MetricsUtils.isUmtsType(stats.networkType))
        {
            // Voice tests need a non-idle call and data not connected, while data tests need an
            // idle call and connected data. A call made while data is connected therefore matches
            // neither group.
            stats.voiceIntraFreqHo3g++;
        }

        //LTE-Voice handover
        if (   (stats.prevChNumber     != Integer.MAX_VALUE)
            &&(stats.chNumber         != Integer.MAX_VALUE)
            &&(stats.prevChNumber     == stats.chNumber)
            &&(stats.prevCellId       != -1)
            &&(stats.cellId           != -1)
            &&(stats.cellId           != stats.prevCellId)
            &&(stats.callState        != TelephonyManager.CALL_STATE_IDLE)
            &&(stats.dataState        != TelephonyManager.DATA_CONNECTED)
            &&(stats.prevNetworkType     == stats.networkType)
            && MetricsUtils.isLteType(stats.networkType))
        {
            stats.voiceIntraFreqHoLte++;
        }

        // =======================================================================================
        /////////// --- Data Intra Frequency Handover
        // =======================================================================================
        // 2G to 2G Data handover.
        if (   (stats.prevCellId    != -1)
            &&(stats.cellId        != -1)
            &&(stats.cellId        != stats.prevCellId)
            &&(stats.prevNetworkType == stats.networkType)
            && MetricsUtils.isGsmType(stats.networkType)
            &&(stats.callState     == TelephonyManager.CALL_STATE_IDLE)
            &&(stats.dataState     == TelephonyManager.DATA_CONNECTED))
        {
            stats.dataIntraFreqHoGsm++;
        }

        // 3G to 3G Data handover.
        if (   (stats.prevChNumber     != Integer.MAX_VALUE)
            &&(stats.chNumber         != Integer.MAX_VALUE)
            &&(stats.prevChNumber     == stats.chNumber)
            &&(stats.prevCellId       != -1)
            &&(stats.cellId           != -1)
            &&(stats.cellId           != stats.prevCellId)
            &&(stats.callState        == TelephonyManager.CALL_STATE_IDLE)
            &&(stats.dataState        == TelephonyManager.DATA_CONNECTED)
            &&(stats.prevNetworkType     == stats.networkType)
            && MetricsUtils.isUmtsType(stats.networkType))
        {
            stats.dataIntraFreqHo3g++;
        }

        // 4G to 4G Data handover.
        if (   (stats.prevChNumber     != Integer.MAX_VALUE)
            &&(stats.chNumber         != Integer.MAX_VALUE)
            &&(stats.prevChNumber     == stats.chNumber)
            &&(stats.prevCellId       != -1)
            &&(stats.cellId           != -1)
            &&(stats.cellId           != stats.prevCellId)
            &&(stats.callState        == TelephonyManager.CALL_STATE_IDLE)
            &&(stats.dataState        == TelephonyManager.DATA_CONNECTED)
            &&(stats.prevNetworkType     == stats.networkType)
            && MetricsUtils.isLteType(stats.networkType))
        {
            // Worked case: the previous sample was LTE with channel 100 and cell 7, and the
            // current one is LTE with channel 100 and cell 9, with the call idle and data
            // connected. That increments dataIntraFreqHoLte. With channel 200 instead, this test
            // fails and dataInterFreqHoLte below increments.
            stats.dataIntraFreqHoLte++;
        }

        // =======================================================================================
        /////////// --- Voice Inter Frequency Handover
        // =======================================================================================
        // 3G voice handover.
        if (   (stats.prevChNumber     != Integer.MAX_VALUE)
            &&(stats.chNumber         != Integer.MAX_VALUE)
            &&(stats.prevChNumber     != stats.chNumber)
            &&(stats.callState        != TelephonyManager.CALL_STATE_IDLE)
            &&(stats.dataState        != TelephonyManager.DATA_CONNECTED)
            &&(stats.prevNetworkType     == stats.networkType)
            && MetricsUtils.isUmtsType(stats.networkType))
        {
            // Inter-frequency tests need only a known, changed channel on the same network type.
            // They ignore cell ids, so a channel change with the same or an unknown cell still
            // counts.
            stats.voiceInterFreqHo3g++;
        }
        // LTE voice handover.
        if (   (stats.prevChNumber     != Integer.MAX_VALUE)
            &&(stats.chNumber         != Integer.MAX_VALUE)
            &&(stats.prevChNumber     != stats.chNumber)
            &&(stats.callState        != TelephonyManager.CALL_STATE_IDLE)
            &&(stats.dataState        != TelephonyManager.DATA_CONNECTED)
            &&(stats.prevNetworkType     == stats.networkType)
            && MetricsUtils.isLteType(stats.networkType))
        {
            stats.voiceInterFreqHoLte++;
        }

        // =======================================================================================
        /////////// --- Data Inter Frequency Handover
        // =======================================================================================
        // 3G data handover.
        if (   (stats.prevChNumber     != Integer.MAX_VALUE)
            &&(stats.chNumber         != Integer.MAX_VALUE)
            &&(stats.prevChNumber     != stats.chNumber)
            &&(stats.callState        == TelephonyManager.CALL_STATE_IDLE)
            &&(stats.dataState        == TelephonyManager.DATA_CONNECTED)
            &&(stats.prevNetworkType     == stats.networkType)
            && MetricsUtils.isUmtsType(stats.networkType))
        {
            stats.dataInterFreqHo3g++;
        }

        // LTE data handover.
        if (   (stats.prevChNumber     != Integer.MAX_VALUE)
            &&(stats.chNumber         != Integer.MAX_VALUE)
            &&(stats.prevChNumber     != stats.chNumber)
            &&(stats.callState        == TelephonyManager.CALL_STATE_IDLE)
            &&(stats.dataState        == TelephonyManager.DATA_CONNECTED)
            &&(stats.prevNetworkType     == stats.networkType)
            && MetricsUtils.isLteType(stats.networkType))
        {
            // For a single sample with the same network type, a changed channel number can match
            // only inter-frequency tests and an unchanged one only intra-frequency tests, because
            // the two groups test opposite channel equality.
            stats.dataInterFreqHoLte++;
        }

        // =======================================================================================
        /////////// --- Voice Inter Radio Access Technology Handover
        // =======================================================================================
        // 2G to 3G Voice handover.
        if (   MetricsUtils.isGsmType(stats.prevNetworkType)
            && MetricsUtils.isUmtsType(stats.networkType)
            &&(stats.callState        != TelephonyManager.CALL_STATE_IDLE)
            &&(stats.dataState        != TelephonyManager.DATA_CONNECTED))
        {
            // Inter-RAT tests compare only the network-type families of the previous and current
            // samples plus call and data state. Cell and channel values play no part, so a family
            // change alone counts.
            stats.voiceInterRatHo2g3g++;
        }
        // 3G to 2G Voice handover.
        if (   MetricsUtils.isGsmType(stats.networkType)
            && MetricsUtils.isUmtsType(stats.prevNetworkType)
            &&(stats.callState        != TelephonyManager.CALL_STATE_IDLE)
            &&(stats.dataState        != TelephonyManager.DATA_CONNECTED))
        {
            stats.voiceInterRatHo3g2g++;
        }
        // 4G to 2G SRVCC Voice handover.
        if (   MetricsUtils.isLteType(stats.prevNetworkType)
            && MetricsUtils.isGsmType(stats.networkType)
            &&(stats.callState        != TelephonyManager.CALL_STATE_IDLE)
            &&(stats.dataState        != TelephonyManager.DATA_CONNECTED))
        {
            stats.srvcc4g2g++;
        }
        // 4G to 3G SRVCC Voice handover.
        if (   MetricsUtils.isLteType(stats.prevNetworkType)
            && MetricsUtils.isUmtsType(stats.networkType)
            &&(stats.callState        != TelephonyManager.CALL_STATE_IDLE)
            &&(stats.dataState        != TelephonyManager.DATA_CONNECTED))
        {
            stats.srvcc4g3g++;
        }

        // =======================================================================================
        /////////// --- Data Inter Radio Access Technology Handover
        // =======================================================================================
        // 2G to 3G Data handover.
        if (   MetricsUtils.isGsmType(stats.prevNetworkType)
            && MetricsUtils.isUmtsType(stats.networkType)
            &&(stats.callState        == TelephonyManager.CALL_STATE_IDLE)
            &&(stats.dataState        == TelephonyManager.DATA_CONNECTED))
        {
            stats.dataInterRatHo2g3g++;
        }
        // 2G to 4G Data handover.
        if (   MetricsUtils.isGsmType(stats.prevNetworkType)
            && MetricsUtils.isLteType(stats.networkType)
            &&(stats.callState        == TelephonyManager.CALL_STATE_IDLE)
            &&(stats.dataState        == TelephonyManager.DATA_CONNECTED))
        {
            stats.dataInterRatHo2g4g++;
        }
        // 3G to 2G Data handover.
        if (   MetricsUtils.isUmtsType(stats.prevNetworkType)
            && MetricsUtils.isGsmType(stats.networkType)
            &&(stats.callState        == TelephonyManager.CALL_STATE_IDLE)
            &&(stats.dataState        == TelephonyManager.DATA_CONNECTED))
        {
            stats.dataInterRatHo3g2g++;
        }
        // 3G to 4G Data handover.
        if (   MetricsUtils.isLteType(stats.networkType)
            && MetricsUtils.isUmtsType(stats.prevNetworkType)
            &&(stats.callState        == TelephonyManager.CALL_STATE_IDLE)
            &&(stats.dataState        == TelephonyManager.DATA_CONNECTED))
        {
            stats.dataInterRatHo3g4g++;
        }
        // 4G to 2G Data handover.
        if (   MetricsUtils.isLteType(stats.prevNetworkType)
            && MetricsUtils.isGsmType(stats.networkType)
            &&(stats.callState        == TelephonyManager.CALL_STATE_IDLE)
            &&(stats.dataState        == TelephonyManager.DATA_CONNECTED))
        {
            stats.dataInterRatHo4g2g++;
        }
        // 4G to 3G Data handover.
        if (   MetricsUtils.isLteType(stats.prevNetworkType)
            && MetricsUtils.isUmtsType(stats.networkType)
            &&(stats.callState        == TelephonyManager.CALL_STATE_IDLE)
            &&(stats.dataState        == TelephonyManager.DATA_CONNECTED))
        {
            stats.dataInterRatHo4g3g++;
        }

        // The network type is always overwritten, but channel and cell are kept from the last
        // known value when the current one is unknown. For example, cells 7, then unknown, then 9
        // still compare 9 against 7 and count a handover.
        stats.prevNetworkType = stats.networkType;
        if (stats.chNumber != Integer.MAX_VALUE)
            stats.prevChNumber = stats.chNumber;
        if (stats.cellId != -1)
            stats.prevCellId = stats.cellId;
    }

    /**
     * Builds a histogram of how many neighbours are nearly as strong as the serving cell. It
     * locates the registered cell and the neighbour list, takes the first available of four levels
     * for each cell, and counts neighbours on the serving channel and PLMN whose level beats the
     * serving level minus 5. It then adds one to that count's bucket. Nothing is recorded when the
     * serving cell, neighbour list, serving level or channel is missing, or when the count is 0.
     */
    public static void countCellsAboveThreshold(List cellIdentities,
                                                 SparseIntArray counts)
    {
        final CellIdentity2 serving = CellIdentity2.findRegistered(cellIdentities);
        final List<CellIdentity2> neighbors = CellIdentity2.getNeighbors(cellIdentities);
        if((neighbors == null) || (serving == null))
            return;

        // Integer.MAX_VALUE means none of the four levels was available. The check below then
        // returns before any counting.
        int servingLevel = Integer.MAX_VALUE;
        if(serving.primaryLevel() != null)
            servingLevel = serving.primaryLevel();
        else if (serving.secondaryLevel() != null)
            servingLevel = serving.secondaryLevel();
        else if (serving.tertiaryLevel() != null)
            servingLevel = serving.tertiaryLevel();
        else if(serving.quaternaryLevel() != null)
            servingLevel = serving.quaternaryLevel();

        final String servingPlmn = serving.plmn;
        final int servingChannel = serving.channelNumber;
        if( (servingLevel == Integer.MAX_VALUE)||(servingChannel == Integer.MAX_VALUE) )
            return;

        // Worked case: serving level -90 gives a threshold of -95. Neighbours at -92 and -94
        // count, while -95 and -96 do not, because the comparison is strict.
        int threshHoldLevel = servingLevel-5;
        int count = 0;
        for(CellIdentity2 cell: neighbors)
        {
            // A neighbour with no level at all keeps Integer.MIN_VALUE and so can never exceed the
            // threshold.
            int level = Integer.MIN_VALUE;
            if(cell.primaryLevel() != null)
                level = cell.primaryLevel();
            else if (cell.secondaryLevel() != null)
                level = cell.secondaryLevel();
            else if (cell.tertiaryLevel() != null)
                level = cell.tertiaryLevel();
            else if(cell.quaternaryLevel() != null)
                level = cell.quaternaryLevel();

            final String nPlmn = cell.plmn;
            final int nChannel = cell.channelNumber;

            // CellIdentity2.plmn is never null ("" when unknown).
            if( (level > threshHoldLevel)
              &&(nChannel == servingChannel)
              &&(servingPlmn.contentEquals(nPlmn)) )
                count++;
        }
        if(count == 0)
            return;

        // -1 serves as the "absent" default, which works because stored bucket values start at 1
        // and only grow. The sample from the case above would turn bucket 2 from absent into 1, or
        // from 1 into 2.
        if(counts.get(count, -1) == -1)
            counts.put(count,1);
        else
            counts.put(count, counts.get(count)+1);
    }

    /**
     * True only when the timestamp list tied to type holds at least 2 entries. Type matching is
     * exact and case-sensitive: "Gsm" reads gsmWeakSignalTimes, "Wcdma" wcdmaWeakSignalTimes, "Lte" lteWeakSignalTimes
     * and "Nr" nrWeakSignalTimes. Any other string gives false.
     */
    public static boolean hasEnoughSamples(ServiceModule serviceModule, String type, ActivityCounters minSamples)
    {
        // ret is never changed, so each early return yields false, and reaching the final line
        // yields true. A null type or null counters throws NullPointerException before any check.
        boolean ret = false;
        if( type.contentEquals("Gsm"))
        {
            if (minSamples.gsmWeakSignalTimes.size() < 2)
                return ret;

        } else if (type.contentEquals("Wcdma"))
        {
            if (minSamples.wcdmaWeakSignalTimes.size() < 2)
                return ret;

        } else if (type.contentEquals("Lte"))
        {
            if (minSamples.lteWeakSignalTimes.size() < 2)
                return ret;

        } else if (type.contentEquals("Nr"))
        {
            if (minSamples.nrWeakSignalTimes.size() < 2)
                return ret;
        } else
            return ret;
        // Reaching this line means type matched one of the four names and its list held 2 or more
        // timestamps.
        return !ret;
    }

    /**
     * Rebuilds each of the four weak-signal lists so it keeps only timestamps no more than 6000 ms
     * older than the moment each one is checked. For example, at time 10000, entries 3000, 4000
     * and 9500 become 4000 and 9500, since 7000 ms is too old and exactly 6000 ms is kept.
     * Timestamps later than now give a negative age and are kept. Each field ends up referring to
     * a new list, so references to the old lists held elsewhere are not trimmed.
     */
    public static void pruneOldSamples(ServiceModule serviceModule, ActivityCounters values)
    {
        // Keep only the samples from the last 6 seconds
        ArrayList newList = new ArrayList();
        newList.clear();
        for (Long i : values.gsmWeakSignalTimes) {
            // The clock is read again for every element, so an entry near the 6000 ms boundary can
            // be judged against a slightly later time than earlier entries. Unboxing a null
            // element throws NullPointerException.
            if ((System.currentTimeMillis() - i) <= 6000)
                newList.add(i);
        }
        // Copying is needed because newList is cleared and reused for the next list. Assigning it
        // directly would leave all four fields sharing one list that ends up holding only the NR
        // entries.
        values.gsmWeakSignalTimes = new ArrayList<>(newList);
        newList.clear();
        for (Long i : values.wcdmaWeakSignalTimes) {
            if ((System.currentTimeMillis() - i) <= 6000)
                newList.add(i);
        }
        values.wcdmaWeakSignalTimes = new ArrayList<>(newList);
        newList.clear();
        for (Long i : values.lteWeakSignalTimes) {
            if ((System.currentTimeMillis() - i) <= 6000)
                newList.add(i);
        }
        values.lteWeakSignalTimes = new ArrayList<>(newList);
        newList.clear();
        for (Long i : values.nrWeakSignalTimes) {
            if ((System.currentTimeMillis() - i) <= 6000)
                newList.add(i);
        }
        values.nrWeakSignalTimes = new ArrayList<>(newList);
    }
}
