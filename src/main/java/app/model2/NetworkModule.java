/*
 * Collects per-subscription radio measurements in one of four modes and renders them as JSON.
 * updateLocation keeps a copy of the location and posts a task for each batch of PhoneState
 * objects to a worker HandlerThread that it starts on demand. statesBySubId, keyed by subscription
 * id, is the state that this work and the reporting methods share. accumulate folds signal
 * readings into KeyedMaps histograms, and collectNeighbors with mergeCellData folds CellInfo lists
 * into deduplicated CellIdentity2 entries of a JsonPayload, the value type mode 1 reads from that
 * map. handleResponse merges results into a caller's JSONObject and opens a new period, getPayload
 * returns a standalone JSON string, and reset clears the map.
 */
package app.model2;

import android.content.Context;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.telephony.CellIdentity;
import android.telephony.CellIdentityCdma;
import android.telephony.CellIdentityGsm;
import android.telephony.CellIdentityLte;
import android.telephony.CellIdentityNr;
import android.telephony.CellIdentityTdscdma;
import android.telephony.CellIdentityWcdma;
import android.telephony.CellInfo;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoNr;
import android.telephony.CellInfoTdscdma;
import android.telephony.CellInfoWcdma;
import android.telephony.CellSignalStrengthCdma;
import android.telephony.CellSignalStrengthGsm;
import android.telephony.CellSignalStrengthLte;
import android.telephony.CellSignalStrengthNr;
import android.telephony.CellSignalStrengthTdscdma;
import android.telephony.CellSignalStrengthWcdma;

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
import app.util.MetricsUtils;
import app.validation.CdmaRangeValidator;
import app.validation.GsmRangeValidator;
import app.validation.LteRangeValidator;
import app.validation.NrRangeValidator;
import app.validation.TdscdmaRangeValidator;
import app.validation.WcdmaRangeValidator;

/**
 * Every MeasurementCallback method switches on mode, and any value other than 0, 1 or 2 falls to
 * the default branch, so mode 3 and mode -1 behave exactly alike. The values stored in
 * statesBySubId must be of the type that the current mode's readers cast to.
 */
public final class NetworkModule implements MeasurementCallback {

    // 0: dominating networks, 1: neighbor visibility, 2: signal strength, otherwise packet traffic and quality
    public final int mode;
    /**
     * A copy of the last non-null location passed to updateLocation. It stays null until one arrives, and
     * modes 0, 1 and the default report nothing while it is null.
     */
    public Location lastLocation;
    /**
     * Raw map from subscription id to per-mode state. accumulate stores KeyedMaps, which mode 2
     * reads back; modes 0, 1 and the default cast the same values to AccessNetworkStats,
     * JsonPayload and PacketTrafficStats. Because the map is raw, those casts are unchecked until
     * a value is read, so every value has to match the mode. isRunning, reset and the report
     * builders dereference it with no null check of their own.
     */
    public HashMap statesBySubId;
    /**
     * A single worker thread is reused across updateLocation calls and replaced only once it has
     * terminated.
     */
    public HandlerThread handlerThread;
    // Android Context, kept as Object
    public Object context;
    /**
     * -1 marks "no period in progress". accumulate stamps it on the first batch after
     * construction, a reset or a report.
     */
    public volatile long lastUpdateTime = -1L;

    /**
     * Only mode is set here. statesBySubId and context stay null until assigned from outside, and
     * they must be set before use: reset, isRunning and the report builders dereference the map,
     * while accumulate and collectNeighbors hand context to MetricsUtils as a Context.
     * handlerThread needs no setup because updateLocation creates it.
     */
    public NetworkModule(
            final int mode) {
        this.mode = mode;
    }

    /**
     * Starts processing of one batch and returns without waiting for it. The location is stored
     * before the task is queued, so lastLocation already holds the new copy when the task is
     * posted. A null location leaves the previous copy in place rather than clearing it, which is
     * why isRunning can stay true across batches that arrive without a fix.
     */
    @Override
    public final void updateLocation(final Location location, final PhoneState... pStates) {
        switch (mode) {
            case 0:
                // A null batch returns before any thread is started and before the location is
                // stored, so a location passed together with a null batch is discarded.
                if (pStates == null) {
                    AppLog.debug("@ DominatingNetworksModule::start(): pState == null");
                    break;
                }
                // A running worker is reused. A Java thread that has ended cannot be started
                // again, so after onStop's quit() has let the old one terminate a new
                // HandlerThread is built. start() has to run before getLooper() below, which
                // blocks until the new thread's Looper is ready.
                if ((handlerThread == null) || (handlerThread.getState() == Thread.State.TERMINATED)) {
                    handlerThread = new HandlerThread("DominatingNetworks");
                    handlerThread.start();
                }
                if (location != null) {
                    // The copy constructor is used so that later changes the caller makes to its
                    // own Location object do not show up in lastLocation or in getLocation's
                    // result.
                    lastLocation = new Location(location);
                }
                // A new Handler is bound to the worker's Looper on each call. Because the Looper
                // processes one message at a time, tasks from successive calls run strictly in
                // posting order on that one thread and never overlap each other.
                new Handler(handlerThread.getLooper())
                        .post(
                                new NetworkMetricsTask(
                                        this,
                                        pStates,
                                        5,
                                        false));
                break;
            case 1:
                if (pStates == null) {
                    AppLog.debug("@ NeighborVisibilityModule::start(): pState == null");
                    break;
                }
                if ((handlerThread == null) || (handlerThread.getState() == Thread.State.TERMINATED)) {
                    handlerThread = new HandlerThread("NeighborVisibility");
                    handlerThread.start();
                }
                if (location != null) {
                    lastLocation = new Location(location);
                }
                new Handler(handlerThread.getLooper())
                        .post(
                                new NetworkMetricsTask(
                                        this,
                                        pStates,
                                        7,
                                        false));
                break;
            case 2:
                // Mode 2 skips a null batch silently, whereas the other three modes log it before
                // breaking out.
                if (pStates == null) {
                    break;
                }
                if ((handlerThread == null) || (handlerThread.getState() == Thread.State.TERMINATED)) {
                    handlerThread = new HandlerThread("SignalStrength");
                    handlerThread.start();
                }
                if (location != null) {
                    lastLocation = new Location(location);
                }
                // Only mode 2 posts a TaskRunnable; the other modes post a NetworkMetricsTask with
                // the module, the batch and a mode-specific number.
                new Handler(handlerThread.getLooper())
                        .post(
                                new TaskRunnable(this, 0, pStates));
                break;
            default:
                if (pStates == null) {
                    AppLog.debug("@ PacketTrafficAndQualityModule::start(): pState == null");
                    break;
                }
                if ((handlerThread == null) || (handlerThread.getState() == Thread.State.TERMINATED)) {
                    handlerThread = new HandlerThread("PacketTrafficAndQuality");
                    handlerThread.start();
                }
                if (location != null) {
                    lastLocation = new Location(location);
                }
                new Handler(handlerThread.getLooper())
                        .post(
                                new NetworkMetricsTask(
                                        this,
                                        pStates,
                                        8,
                                        false));
                break;
        }
    }

    /**
     * Folds one batch of phone states into the per-subscription KeyedMaps. Each reading is kept
     * twice: as the latest value in a KeyedMaps field and as a histogram count keyed by that
     * value. Example: batches with lteRsrp -95, -95 and -101 leave lteRsrpCounts {-95: 2, -101: 1}
     * and lteRsrp -101. A null batch throws inside the outer try and is only logged, after
     * lastUpdateTime has already been stamped.
     */
    public void accumulate(final PhoneState[] pStates) {
        try {
            // Only the first batch of a period stamps the time, so later batches do not move it;
            // handleResponse, putSignalJson and reset put -1 back to open the next period.
            if (lastUpdateTime == -1) {
                lastUpdateTime = System.currentTimeMillis();
            }
            for (final PhoneState pState : pStates) {
                // A key that is present but mapped to null is treated like a missing key and
                // receives a fresh KeyedMaps, so the cast on the next statement never yields null
                // for this subscription.
                if ((!statesBySubId.containsKey(pState.subscriptionId)) ||
                        (statesBySubId.get(pState.subscriptionId) == null)) {
                    statesBySubId.put(pState.subscriptionId,
                            new KeyedMaps());
                }
                final KeyedMaps maps = (KeyedMaps) statesBySubId.get(pState.subscriptionId);

                // This inner try keeps a failure while copying fields from stopping the network
                // and histogram counting that follows for the same state.
                try {
                    if (pState.lSignalStrengthStr != null) {
                        // Keys are the millisecond at insertion. A second string stored in the
                        // same millisecond for the same subscription replaces the first, since a
                        // HashMap keeps one value per key. The two clock reads may also differ, so
                        // the signal and service entries of one state need not share a key.
                        maps.signalStrengths.put(System.currentTimeMillis(), pState.lSignalStrengthStr);
                    }
                    if (pState.lServiceStateStr != null) {
                        maps.serviceStates.put(System.currentTimeMillis(), pState.lServiceStateStr);
                    }
                    // The latest raw values overwrite the previous batch's. The histogram blocks
                    // below read these maps fields rather than pState, so a field whose copy was
                    // skipped by an exception keeps its earlier value and that value is counted
                    // again.
                    maps.gsmRssi = pState.lGsmRssi;
                    maps.gsmBer = pState.lGsmBer;
                    maps.gsmLevel = pState.lGsmLevel;
                    maps.gsmTimingAdvance = pState.lGsmTimingAdvance;
                    maps.cdmaDbm = pState.lCdmaDbm;
                    maps.cdmaEcio = pState.lCdmaEcio;
                    maps.cdmaLevel = pState.lCdmaLevel;
                    maps.evdoSnr = pState.lEvdoSnr;
                    maps.tdscdmaRsrp = pState.lTdscdmaRsrp;
                    maps.tdscdmaLevel = pState.lTdscdmaLevel;
                    maps.wcdmaRscp = pState.lWcdmaRscp;
                    maps.lteRsrp = pState.lLteRsrp;
                    maps.lteRsrq = pState.lLteRsrq;
                    maps.lteRssnr = pState.lLteRssnr;
                    maps.lteCqi = pState.lLteCqi;
                    maps.lteRssi = pState.lLteRssi;
                    maps.lteLevel = pState.lLteLevel;
                    maps.lteTimingAdvance = pState.lLteTimingAdvance;
                    maps.nrSsSinr = pState.lNrSsSinr;
                    maps.nrSsRsrq = pState.lNrSsRsrq;
                    maps.nrSsRsrp = pState.lNrSsRsrp;
                    maps.nrCsiSinr = pState.lNrCsiSinr;
                    maps.nrCsiRsrq = pState.lNrCsiRsrq;
                    maps.nrCsiRsrp = pState.lNrCsiRsrp;
                    maps.nrLevel = pState.lNrLevel;
                } catch (Exception ex) {
                    AppLog.error(ex);
                }
                // Counts how many states reported each network type name. A name seen for the
                // first time starts at 1 and each later state reporting it adds 1; the stored
                // values are boxed Integers that are cast back when read from the raw map.
                final String networkType = MetricsUtils.networkTypeName(pState.networkType);

                if (maps.networkCounts.containsKey(networkType)) {
                    maps.networkCounts.put(networkType,
                            ((Integer) maps.networkCounts.get(networkType)) + 1);
                } else {
                    maps.networkCounts.put(networkType, 1);
                }
                // The Wi-Fi check runs once per state, so with two subscriptions in one batch and
                // Wi-Fi connected, the WIFI count rises by one in each subscription's map. An
                // exception thrown from here is caught by the outer try and abandons the remaining
                // states of the batch.
                if (MetricsUtils.isWifiConnected((Context) context)) {
                    if (maps.networkCounts.containsKey("WIFI")) {
                        maps.networkCounts.put("WIFI",
                                ((Integer) maps.networkCounts.get("WIFI")) + 1);
                    } else {
                        maps.networkCounts.put("WIFI", 1);
                    }
                }
                // Integer.MAX_VALUE is the marker for an absent reading, and such readings add
                // nothing to any histogram. Example: gsmRssi 12 seen for the first time puts {12:
                // 1}; seeing it again makes {12: 2}.
                if (maps.gsmRssi != Integer.MAX_VALUE) {
                    if (maps.gsmRssiCounts.containsKey(maps.gsmRssi)) {
                        maps.gsmRssiCounts.put(maps.gsmRssi,
                                ((Integer) maps.gsmRssiCounts.get(maps.gsmRssi)) + 1);
                    } else {
                        maps.gsmRssiCounts.put(maps.gsmRssi, 1);
                    }
                }
                // Bit error rate follows the same rule as RSSI: the marker is skipped, a new value
                // starts at 1 and a repeated value adds 1.
                if (maps.gsmBer != Integer.MAX_VALUE) {
                    if (maps.gsmBerCounts.containsKey(maps.gsmBer)) {
                        maps.gsmBerCounts.put(maps.gsmBer,
                                ((Integer) maps.gsmBerCounts.get(maps.gsmBer)) + 1);
                    } else {
                        maps.gsmBerCounts.put(maps.gsmBer, 1);
                    }
                }
                // CDMA dBm and Ec/Io are counted separately, so one state can add to both
                // histograms or to neither, depending on which of the two fields carry the marker.
                if (maps.cdmaDbm != Integer.MAX_VALUE) {
                    if (maps.cdmaDbmCounts.containsKey(maps.cdmaDbm)) {
                        maps.cdmaDbmCounts.put(maps.cdmaDbm,
                                ((Integer) maps.cdmaDbmCounts.get(maps.cdmaDbm)) + 1);
                    } else {
                        maps.cdmaDbmCounts.put(maps.cdmaDbm, 1);
                    }
                }
                if (maps.cdmaEcio != Integer.MAX_VALUE) {
                    if (maps.cdmaEcioCounts.containsKey(maps.cdmaEcio)) {
                        maps.cdmaEcioCounts.put(maps.cdmaEcio,
                                ((Integer) maps.cdmaEcioCounts.get(maps.cdmaEcio)) + 1);
                    } else {
                        maps.cdmaEcioCounts.put(maps.cdmaEcio, 1);
                    }
                }
                // The four LTE quality metrics each have their own map; a state with a valid RSRP
                // but marker RSRQ increments only lteRsrpCounts.
                if (maps.lteRsrp != Integer.MAX_VALUE) {
                    if (maps.lteRsrpCounts.containsKey(maps.lteRsrp)) {
                        maps.lteRsrpCounts.put(maps.lteRsrp,
                                ((Integer) maps.lteRsrpCounts.get(maps.lteRsrp)) + 1);
                    } else {
                        maps.lteRsrpCounts.put(maps.lteRsrp, 1);
                    }
                }
                if (maps.lteRsrq != Integer.MAX_VALUE) {
                    if (maps.lteRsrqCounts.containsKey(maps.lteRsrq)) {
                        maps.lteRsrqCounts.put(maps.lteRsrq,
                                ((Integer) maps.lteRsrqCounts.get(maps.lteRsrq)) + 1);
                    } else {
                        maps.lteRsrqCounts.put(maps.lteRsrq, 1);
                    }
                }
                if (maps.lteRssnr != Integer.MAX_VALUE) {
                    if (maps.lteRssnrCounts.containsKey(maps.lteRssnr)) {
                        maps.lteRssnrCounts.put(maps.lteRssnr,
                                ((Integer) maps.lteRssnrCounts.get(maps.lteRssnr)) + 1);
                    } else {
                        maps.lteRssnrCounts.put(maps.lteRssnr, 1);
                    }
                }
                if (maps.lteCqi != Integer.MAX_VALUE) {
                    if (maps.lteCqiCounts.containsKey(maps.lteCqi)) {
                        maps.lteCqiCounts.put(maps.lteCqi,
                                ((Integer) maps.lteCqiCounts.get(maps.lteCqi)) + 1);
                    } else {
                        maps.lteCqiCounts.put(maps.lteCqi, 1);
                    }
                }
                // Only NR fields different from Integer.MAX_VALUE reach these maps, so a state
                // whose NR fields all carry the marker leaves every NR histogram untouched.
                if (maps.nrSsSinr != Integer.MAX_VALUE) {
                    if (maps.nrSsSinrCounts.containsKey(maps.nrSsSinr)) {
                        maps.nrSsSinrCounts.put(maps.nrSsSinr,
                                ((Integer) maps.nrSsSinrCounts.get(maps.nrSsSinr)) + 1);
                    } else {
                        maps.nrSsSinrCounts.put(maps.nrSsSinr, 1);
                    }
                }
                if (maps.nrSsRsrq != Integer.MAX_VALUE) {
                    if (maps.nrSsRsrqCounts.containsKey(maps.nrSsRsrq)) {
                        maps.nrSsRsrqCounts.put(maps.nrSsRsrq,
                                ((Integer) maps.nrSsRsrqCounts.get(maps.nrSsRsrq)) + 1);
                    } else {
                        maps.nrSsRsrqCounts.put(maps.nrSsRsrq, 1);
                    }
                }
                if (maps.nrSsRsrp != Integer.MAX_VALUE) {
                    if (maps.nrSsRsrpCounts.containsKey(maps.nrSsRsrp)) {
                        maps.nrSsRsrpCounts.put(maps.nrSsRsrp,
                                ((Integer) maps.nrSsRsrpCounts.get(maps.nrSsRsrp)) + 1);
                    } else {
                        maps.nrSsRsrpCounts.put(maps.nrSsRsrp, 1);
                    }
                }
                if (maps.nrCsiSinr != Integer.MAX_VALUE) {
                    if (maps.nrCsiSinrCounts.containsKey(maps.nrCsiSinr)) {
                        maps.nrCsiSinrCounts.put(maps.nrCsiSinr,
                                ((Integer) maps.nrCsiSinrCounts.get(maps.nrCsiSinr)) + 1);
                    } else {
                        maps.nrCsiSinrCounts.put(maps.nrCsiSinr, 1);
                    }
                }
                if (maps.nrCsiRsrq != Integer.MAX_VALUE) {
                    if (maps.nrCsiRsrqCounts.containsKey(maps.nrCsiRsrq)) {
                        maps.nrCsiRsrqCounts.put(maps.nrCsiRsrq,
                                ((Integer) maps.nrCsiRsrqCounts.get(maps.nrCsiRsrq)) + 1);
                    } else {
                        maps.nrCsiRsrqCounts.put(maps.nrCsiRsrq, 1);
                    }
                }
                if (maps.nrCsiRsrp != Integer.MAX_VALUE) {
                    if (maps.nrCsiRsrpCounts.containsKey(maps.nrCsiRsrp)) {
                        maps.nrCsiRsrpCounts.put(maps.nrCsiRsrp,
                                ((Integer) maps.nrCsiRsrpCounts.get(maps.nrCsiRsrp)) + 1);
                    } else {
                        maps.nrCsiRsrpCounts.put(maps.nrCsiRsrp, 1);
                    }
                }
                // Level and timing advance are counted after the quality metrics. The order of
                // these blocks has no effect, because each reads one field and writes only its own
                // map.
                if (maps.gsmLevel != Integer.MAX_VALUE) {
                    if (maps.gsmLevelCounts.containsKey(maps.gsmLevel)) {
                        maps.gsmLevelCounts.put(maps.gsmLevel,
                                ((Integer) maps.gsmLevelCounts.get(maps.gsmLevel)) + 1);
                    } else {
                        maps.gsmLevelCounts.put(maps.gsmLevel, 1);
                    }
                }
                if (maps.gsmTimingAdvance != Integer.MAX_VALUE) {
                    if (maps.gsmTimingAdvanceCounts.containsKey(maps.gsmTimingAdvance)) {
                        maps.gsmTimingAdvanceCounts.put(maps.gsmTimingAdvance,
                                ((Integer) maps.gsmTimingAdvanceCounts.get(maps.gsmTimingAdvance)) + 1);
                    } else {
                        maps.gsmTimingAdvanceCounts.put(maps.gsmTimingAdvance, 1);
                    }
                }
                if (maps.cdmaLevel != Integer.MAX_VALUE) {
                    if (maps.cdmaLevelCounts.containsKey(maps.cdmaLevel)) {
                        maps.cdmaLevelCounts.put(maps.cdmaLevel,
                                ((Integer) maps.cdmaLevelCounts.get(maps.cdmaLevel)) + 1);
                    } else {
                        maps.cdmaLevelCounts.put(maps.cdmaLevel, 1);
                    }
                }
                if (maps.evdoSnr != Integer.MAX_VALUE) {
                    if (maps.evdoSnrCounts.containsKey(maps.evdoSnr)) {
                        maps.evdoSnrCounts.put(maps.evdoSnr,
                                ((Integer) maps.evdoSnrCounts.get(maps.evdoSnr)) + 1);
                    } else {
                        maps.evdoSnrCounts.put(maps.evdoSnr, 1);
                    }
                }
                if (maps.tdscdmaRsrp != Integer.MAX_VALUE) {
                    if (maps.tdscdmaRsrpCounts.containsKey(maps.tdscdmaRsrp)) {
                        maps.tdscdmaRsrpCounts.put(maps.tdscdmaRsrp,
                                ((Integer) maps.tdscdmaRsrpCounts.get(maps.tdscdmaRsrp)) + 1);
                    } else {
                        maps.tdscdmaRsrpCounts.put(maps.tdscdmaRsrp, 1);
                    }
                }
                if (maps.tdscdmaLevel != Integer.MAX_VALUE) {
                    if (maps.tdscdmaLevelCounts.containsKey(maps.tdscdmaLevel)) {
                        maps.tdscdmaLevelCounts.put(maps.tdscdmaLevel,
                                ((Integer) maps.tdscdmaLevelCounts.get(maps.tdscdmaLevel)) + 1);
                    } else {
                        maps.tdscdmaLevelCounts.put(maps.tdscdmaLevel, 1);
                    }
                }
                // WCDMA RSCP and the LTE RSSI, level and timing-advance counts below follow the
                // same marker rule as every block above.
                if (maps.wcdmaRscp != Integer.MAX_VALUE) {
                    if (maps.wcdmaRscpCounts.containsKey(maps.wcdmaRscp)) {
                        maps.wcdmaRscpCounts.put(maps.wcdmaRscp,
                                ((Integer) maps.wcdmaRscpCounts.get(maps.wcdmaRscp)) + 1);
                    } else {
                        maps.wcdmaRscpCounts.put(maps.wcdmaRscp, 1);
                    }
                }
                if (maps.lteRssi != Integer.MAX_VALUE) {
                    if (maps.lteRssiCounts.containsKey(maps.lteRssi)) {
                        maps.lteRssiCounts.put(maps.lteRssi,
                                ((Integer) maps.lteRssiCounts.get(maps.lteRssi)) + 1);
                    } else {
                        maps.lteRssiCounts.put(maps.lteRssi, 1);
                    }
                }
                if (maps.lteLevel != Integer.MAX_VALUE) {
                    if (maps.lteLevelCounts.containsKey(maps.lteLevel)) {
                        maps.lteLevelCounts.put(maps.lteLevel,
                                ((Integer) maps.lteLevelCounts.get(maps.lteLevel)) + 1);
                    } else {
                        maps.lteLevelCounts.put(maps.lteLevel, 1);
                    }
                }
                if (maps.lteTimingAdvance != Integer.MAX_VALUE) {
                    if (maps.lteTimingAdvanceCounts.containsKey(maps.lteTimingAdvance)) {
                        maps.lteTimingAdvanceCounts.put(maps.lteTimingAdvance,
                                ((Integer) maps.lteTimingAdvanceCounts.get(maps.lteTimingAdvance)) + 1);
                    } else {
                        maps.lteTimingAdvanceCounts.put(maps.lteTimingAdvance, 1);
                    }
                }
                if (maps.nrLevel != Integer.MAX_VALUE) {
                    if (maps.nrLevelCounts.containsKey(maps.nrLevel)) {
                        maps.nrLevelCounts.put(maps.nrLevel,
                                ((Integer) maps.nrLevelCounts.get(maps.nrLevel)) + 1);
                    } else {
                        maps.nrLevelCounts.put(maps.nrLevel, 1);
                    }
                }
            }
        } catch (Exception ex) {
            // Anything thrown outside the inner try ends the whole batch: the states after the
            // failing one are not stored, while states already handled keep their counts.
            AppLog.error(ex);
        }
    }

    /**
     * Merges this period's results into resultObj, the object supplied by the caller, under one
     * "subId_<id>" key per subscription, then opens a new period by putting -1 into
     * lastUpdateTime. When isRunning() is false, both the object and lastUpdateTime are left
     * untouched, so the current period carries on.
     */
    @Override
    public final void handleResponse(final JSONObject resultObj) {
        switch (mode) {
            case 0:
                AppLog.debug("DominatingNetworksModule::getJsonResult()");
                if (isRunning() == false) {
                    AppLog.debug("DominatingNetworksModule::getJsonResult: INVALID result");
                    break;
                }
                System.currentTimeMillis();

                try {
                    // Values are cast to AccessNetworkStats here; a null value is skipped and
                    // creates no subId key.
                    for (Integer subId : (Set<Integer>) statesBySubId.keySet()) {
                        final AccessNetworkStats stats = (AccessNetworkStats)
                                statesBySubId.get(subId);
                        if (stats == null) {
                            continue;
                        }
                        // An existing subId object is reused, so keys that another writer already
                        // placed under the same subscription survive, and keys with the same name
                        // are overwritten.
                        if (resultObj.has("subId_" + subId) == false) {
                            resultObj.put("subId_" + subId, new JSONObject());
                        }
                        final JSONObject subIdJsonObj = (JSONObject) resultObj.get("subId_" + subId);
                        // Zero counters are left out, so a subscription whose counters are all
                        // zero still gets an empty object. Unlike getPayload, this branch writes
                        // no hspa or hspap idle, voice or data keys, only their voice_and_data
                        // totals.
                        if (stats.idleGsm != 0) {
                            subIdJsonObj.put("access_netw_gsm_idle", stats.idleGsm);
                        }
                        if (stats.voiceGsm != 0) {
                            subIdJsonObj.put("access_netw_gsm_voice", stats.voiceGsm);
                        }
                        if (stats.dataGsm != 0) {
                            subIdJsonObj.put("access_netw_gsm_data", stats.dataGsm);
                        }
                        if (stats.idle3g != 0) {
                            subIdJsonObj.put("access_netw_3g_idle", stats.idle3g);
                        }
                        if (stats.voice3g != 0) {
                            subIdJsonObj.put("access_netw_3g_voice", stats.voice3g);
                        }
                        if (stats.data3g != 0) {
                            subIdJsonObj.put("access_netw_3g_data", stats.data3g);
                        }
                        if (stats.idleLte != 0) {
                            subIdJsonObj.put("access_netw_lte_idle", stats.idleLte);
                        }
                        if (stats.voiceLte != 0) {
                            subIdJsonObj.put("access_netw_lte_voice", stats.voiceLte);
                        }
                        if (stats.dataLte != 0) {
                            subIdJsonObj.put("access_netw_lte_data", stats.dataLte);
                        }
                        if (stats.idleWifi != 0) {
                            subIdJsonObj.put("access_netw_wifi_idle", stats.idleWifi);
                        }
                        if (stats.dataWifi != 0) {
                            subIdJsonObj.put("access_netw_wifi_data", stats.dataWifi);
                        }
                        if (stats.idle5g != 0) {
                            subIdJsonObj.put("access_netw_5g_idle", stats.idle5g);
                        }
                        if (stats.voice5g != 0) {
                            subIdJsonObj.put("access_netw_5g_voice", stats.voice5g);
                        }
                        if (stats.data5g != 0) {
                            subIdJsonObj.put("access_netw_5g_data", stats.data5g);
                        }
                        if (stats.voiceAndDataLte != 0) {
                            subIdJsonObj.put("access_netw_lte_voice_and_data", stats.voiceAndDataLte);
                        }
                        if (stats.voiceAndDataHspap != 0) {
                            subIdJsonObj.put("access_netw_hspap_voice_and_data", stats.voiceAndDataHspap);
                        }
                        if (stats.voiceAndDataHspa != 0) {
                            subIdJsonObj.put("access_netw_hspa_voice_and_data", stats.voiceAndDataHspa);
                        }
                        if (stats.voiceAndData5g != 0) {
                            subIdJsonObj.put("access_netw_5g_voice_and_data", stats.voiceAndData5g);
                        }
                        if (stats.voiceAndData3g != 0) {
                            subIdJsonObj.put("access_netw_3g_voice_and_data", stats.voiceAndData3g);
                        }
                        if (stats.voiceAndDataGsm != 0) {
                            subIdJsonObj.put("access_netw_gsm_voice_and_data", stats.voiceAndDataGsm);
                        }
                    }
                } catch (Exception ex) {
                    // A failure stops the loop at the current subscription; objects already merged
                    // stay in resultObj and the period is still reset below.
                    AppLog.error(ex);
                }
                // Reached after success and after a caught failure alike, so the next accumulate
                // starts a new period either way.
                lastUpdateTime = -1;
                break;
            case 1:
                AppLog.debug("NeighborVisibilityModule::getJsonResult()");
                if (isRunning() == false) {
                    AppLog.debug("NeighborVisibilityModule::getJsonResult: INVALID result");
                    break;
                }
                System.currentTimeMillis();

                try {
                    for (Integer subId : (Set<Integer>) statesBySubId.keySet()) {
                        // Values are cast to JsonPayload in this mode; a null payload is skipped
                        // before any subId key is created.
                        final JsonPayload payload = (JsonPayload) statesBySubId.get(subId);

                        if (payload == null) {
                            continue;
                        }
                        if (resultObj.has("subId_" + subId) == false) {
                            resultObj.put("subId_" + subId, new JSONObject());
                        }
                        final JSONObject subIdJsonObj = (JSONObject) resultObj.get("subId_" + subId);
                        final JSONObject jsonObject = new JSONObject();
                        final JSONObject serverEntries = new JSONObject();
                        final JSONObject neighborEntries = new JSONObject();
                        // One running index is shared by servers and neighbours
                        int index = 0;
                        // Entries whose registeredCount is above zero, summed over every merge
                        // into the entry, go under Servers and the rest under Neighbours. Example:
                        // A registered, B not, C registered give Servers {"0": A, "2": C} and
                        // Neighbours {"1": B}. This loop walks payload.entries itself rather than
                        // a copy as getPayload does.
                        for (final CellIdentity2 entry : (ArrayList<CellIdentity2>) payload.entries) {
                            if (entry.registeredCount > 0) {
                                serverEntries.put(String.valueOf(index++), entry.toJson(false));
                            } else {
                                neighborEntries.put(String.valueOf(index++), entry.toJson(false));
                            }
                        }
                        if (serverEntries.length() > 0) {
                            jsonObject.put("Servers", serverEntries);
                        }
                        if (neighborEntries.length() > 0) {
                            jsonObject.put("Neighbours", neighborEntries);
                        }
                        // CellList is added only when at least one group has entries, so a
                        // subscription with an empty entry list keeps an empty subId object.
                        if (jsonObject.length() > 0) {
                            subIdJsonObj.put("CellList", jsonObject);
                        }
                    }
                } catch (Exception ex) {
                    AppLog.error(ex);
                }
                lastUpdateTime = -1;
                break;
            case 2:
                // Mode 2 hands the work to putSignalJson, which applies the same isRunning check
                // and period reset.
                putSignalJson(resultObj);
                break;
            default:
                AppLog.debug("PacketTrafficAndQualityModule::getJsonResult()");
                if (isRunning() == false) {
                    AppLog.debug("PacketTrafficAndQualityModule::getJsonResult: INVALID result");
                    break;
                }
                System.currentTimeMillis();

                try {
                    for (Integer subId : (Set<Integer>) statesBySubId.keySet()) {
                        // Packet traffic counters follow the same merge rules as mode 0: existing
                        // subId objects are reused, null stats are skipped and zero counters are
                        // omitted.
                        final PacketTrafficStats stats = (PacketTrafficStats)
                                statesBySubId.get(subId);

                        if (stats == null) {
                            continue;
                        }
                        if (resultObj.has("subId_" + subId) == false) {
                            resultObj.put("subId_" + subId, new JSONObject());
                        }
                        final JSONObject subIdJsonObj = (JSONObject) resultObj.get("subId_" + subId);

                        // Download and upload quality counters are written first, then the
                        // packet-switched state counters; each key appears only if its counter is
                        // non-zero.
                        if (stats.dlExcellent != 0) {
                            subIdJsonObj.put("DL_MIP_Excel", stats.dlExcellent);
                        }
                        if (stats.dlGood != 0) {
                            subIdJsonObj.put("DL_MIP_Good", stats.dlGood);
                        }
                        if (stats.dlModerate != 0) {
                            subIdJsonObj.put("DL_MIP_Mod", stats.dlModerate);
                        }
                        if (stats.dlPoor != 0) {
                            subIdJsonObj.put("DL_MIP_Poor", stats.dlPoor);
                        }
                        if (stats.ulExcellent != 0) {
                            subIdJsonObj.put("UL_MIP_Excel", stats.ulExcellent);
                        }
                        if (stats.ulGood != 0) {
                            subIdJsonObj.put("UL_MIP_Good", stats.ulGood);
                        }
                        if (stats.ulModerate != 0) {
                            subIdJsonObj.put("UL_MIP_Mod", stats.ulModerate);
                        }
                        if (stats.ulPoor != 0) {
                            subIdJsonObj.put("UL_MIP_Poor", stats.ulPoor);
                        }
                        if (stats.psConnected != 0) {
                            subIdJsonObj.put("PS_Connected", stats.psConnected);
                        }
                        if (stats.psConnecting != 0) {
                            subIdJsonObj.put("PS_Connecting", stats.psConnecting);
                        }
                        if (stats.psDisconnected != 0) {
                            subIdJsonObj.put("PS_Disconnected", stats.psDisconnected);
                        }
                        if (stats.psSuspended != 0) {
                            subIdJsonObj.put("PS_Suspended", stats.psSuspended);
                        }
                        if (stats.psUnknown != 0) {
                            subIdJsonObj.put("PS_Unknown", stats.psUnknown);
                        }
                    }
                } catch (Exception ex) {
                    AppLog.error(ex);
                }
                // As in the other branches, the period is reset here only when isRunning() passed,
                // after success or a caught failure.
                lastUpdateTime = -1;
                break;
        }
    }

    /**
     * Builds a standalone JSON string from the current state without checking isRunning and
     * without touching lastUpdateTime, so repeated calls return the same counts until the map
     * changes. Every non-null subscription gets a subId key, even when all its counters are zero
     * and its object is empty.
     */
    @Override
    public final Object getPayload() {
        switch (mode) {
            case 0:
                // Assigning the raw map to a typed variable makes each get() below cast its value
                // to AccessNetworkStats.
                final HashMap<Integer, AccessNetworkStats> subIdToNetworkStats = statesBySubId;
                JSONObject dominatingResult = new JSONObject();

                try {
                    for (Integer subId : (Set<Integer>) subIdToNetworkStats.keySet()) {
                        final AccessNetworkStats networkStats = subIdToNetworkStats.get(subId);

                        if (networkStats == null) {
                            continue;
                        }
                        final JSONObject subIdJsonObj = new JSONObject();

                        if (networkStats.idleGsm != 0) {
                            subIdJsonObj.put("access_netw_gsm_idle", networkStats.idleGsm);
                        }
                        if (networkStats.voiceGsm != 0) {
                            subIdJsonObj.put("access_netw_gsm_voice", networkStats.voiceGsm);
                        }
                        if (networkStats.dataGsm != 0) {
                            subIdJsonObj.put("access_netw_gsm_data", networkStats.dataGsm);
                        }
                        if (networkStats.idle3g != 0) {
                            subIdJsonObj.put("access_netw_3g_idle", networkStats.idle3g);
                        }
                        if (networkStats.voice3g != 0) {
                            subIdJsonObj.put("access_netw_3g_voice", networkStats.voice3g);
                        }
                        if (networkStats.data3g != 0) {
                            subIdJsonObj.put("access_netw_3g_data", networkStats.data3g);
                        }
                        // This branch also writes the hspa and hspap idle, voice and data counters
                        // that handleResponse leaves out.
                        if (networkStats.idleHspa != 0) {
                            subIdJsonObj.put("access_netw_hspa_idle", networkStats.idleHspa);
                        }
                        if (networkStats.voiceHspa != 0) {
                            subIdJsonObj.put("access_netw_hspa_voice", networkStats.voiceHspa);
                        }
                        if (networkStats.dataHspa != 0) {
                            subIdJsonObj.put("access_netw_hspa_data", networkStats.dataHspa);
                        }
                        if (networkStats.idleHspap != 0) {
                            subIdJsonObj.put("access_netw_hspap_idle", networkStats.idleHspap);
                        }
                        if (networkStats.voiceHspap != 0) {
                            subIdJsonObj.put("access_netw_hspap_voice", networkStats.voiceHspap);
                        }
                        if (networkStats.dataHspap != 0) {
                            subIdJsonObj.put("access_netw_hspap_data", networkStats.dataHspap);
                        }
                        if (networkStats.idleLte != 0) {
                            subIdJsonObj.put("access_netw_lte_idle", networkStats.idleLte);
                        }
                        if (networkStats.voiceLte != 0) {
                            subIdJsonObj.put("access_netw_lte_voice", networkStats.voiceLte);
                        }
                        if (networkStats.dataLte != 0) {
                            subIdJsonObj.put("access_netw_lte_data", networkStats.dataLte);
                        }
                        if (networkStats.idleWifi != 0) {
                            subIdJsonObj.put("access_netw_wifi_idle", networkStats.idleWifi);
                        }
                        if (networkStats.dataWifi != 0) {
                            subIdJsonObj.put("access_netw_wifi_data", networkStats.dataWifi);
                        }
                        if (networkStats.idle5g != 0) {
                            subIdJsonObj.put("access_netw_5g_idle", networkStats.idle5g);
                        }
                        if (networkStats.voice5g != 0) {
                            subIdJsonObj.put("access_netw_5g_voice", networkStats.voice5g);
                        }
                        if (networkStats.data5g != 0) {
                            subIdJsonObj.put("access_netw_5g_data", networkStats.data5g);
                        }
                        if (networkStats.voiceAndDataLte != 0) {
                            subIdJsonObj.put("access_netw_lte_voice_and_data", networkStats.voiceAndDataLte);
                        }
                        if (networkStats.voiceAndDataHspap != 0) {
                            subIdJsonObj.put("access_netw_hspap_voice_and_data", networkStats.voiceAndDataHspap);
                        }
                        if (networkStats.voiceAndDataHspa != 0) {
                            subIdJsonObj.put("access_netw_hspa_voice_and_data", networkStats.voiceAndDataHspa);
                        }
                        if (networkStats.voiceAndData5g != 0) {
                            subIdJsonObj.put("access_netw_5g_voice_and_data", networkStats.voiceAndData5g);
                        }
                        if (networkStats.voiceAndData3g != 0) {
                            subIdJsonObj.put("access_netw_3g_voice_and_data", networkStats.voiceAndData3g);
                        }
                        if (networkStats.voiceAndDataGsm != 0) {
                            subIdJsonObj.put("access_netw_gsm_voice_and_data", networkStats.voiceAndDataGsm);
                        }

                        dominatingResult.put("subId_" + subId.toString(), subIdJsonObj);
                    }
                } catch (Exception ex) {
                    // Modes 0 and the default report a failure as null, dropping the subscriptions
                    // already built and without logging; mode 1 below logs instead and returns
                    // what it built.
                    dominatingResult = null;
                }
                return ((dominatingResult == null) ? null : dominatingResult.toString());
            case 1:
                final JSONObject neighborResult = new JSONObject();

                try {
                    for (Integer subId : (Set<Integer>) statesBySubId.keySet()) {
                        final JsonPayload cellPayload = (JsonPayload) statesBySubId.get(subId);

                        if (cellPayload == null) {
                            continue;
                        }
                        // A shallow copy of the list is walked, so entries added to
                        // payload.entries after the copy are not included; the CellIdentity2
                        // objects themselves are shared with the stored list.
                        final ArrayList<CellIdentity2> entries =
                                new ArrayList<CellIdentity2>(cellPayload.entries);
                        final JSONObject subIdJsonObj = new JSONObject();
                        final JSONObject jsonObject = new JSONObject();
                        final JSONObject serverEntries = new JSONObject();
                        final JSONObject neighborEntries = new JSONObject();
                        // One running index is shared by servers and neighbours
                        int index = 0;
                        for (final CellIdentity2 entry : entries) {
                            if (entry.registeredCount > 0) {
                                serverEntries.put(String.valueOf(index++), entry.toJson(false));
                            } else {
                                neighborEntries.put(String.valueOf(index++), entry.toJson(false));
                            }
                        }
                        if (serverEntries.length() > 0) {
                            jsonObject.put("Servers", serverEntries);
                        }
                        if (neighborEntries.length() > 0) {
                            jsonObject.put("Neighbours", neighborEntries);
                        }

                        // Here CellList is written even when empty, so a subscription with no
                        // entries yields {"CellList": {}}, unlike handleResponse, which omits it.
                        subIdJsonObj.put("CellList", jsonObject);
                        neighborResult.put("subId_" + subId.toString(), subIdJsonObj);
                    }
                } catch (Exception ex) {
                    AppLog.error(ex);
                }
                // After a logged failure the subscriptions completed before it are still returned
                // in the string.
                return neighborResult.toString();
            case 2:
                // Mode 2 returns getDebugJson, which, unlike putSignalJson, also includes the
                // network-type counts.
                return getDebugJson();
            default:
                // Typed alias of the raw map; each get() below casts its value to
                // PacketTrafficStats.
                final HashMap<Integer, PacketTrafficStats> subIdToPacketTrafficStats = statesBySubId;
                JSONObject trafficResult = new JSONObject();

                try {
                    for (Integer subId : (Set<Integer>) subIdToPacketTrafficStats.keySet()) {
                        final PacketTrafficStats packetTrafficStats = subIdToPacketTrafficStats.get(subId);

                        if (packetTrafficStats == null) {
                            continue;
                        }
                        final JSONObject subIdJsonObj = new JSONObject();

                        if (packetTrafficStats.dlExcellent != 0) {
                            subIdJsonObj.put("DL_MIP_Excel", packetTrafficStats.dlExcellent);
                        }
                        if (packetTrafficStats.dlGood != 0) {
                            subIdJsonObj.put("DL_MIP_Good", packetTrafficStats.dlGood);
                        }
                        if (packetTrafficStats.dlModerate != 0) {
                            subIdJsonObj.put("DL_MIP_Mod", packetTrafficStats.dlModerate);
                        }
                        if (packetTrafficStats.dlPoor != 0) {
                            subIdJsonObj.put("DL_MIP_Poor", packetTrafficStats.dlPoor);
                        }
                        if (packetTrafficStats.ulExcellent != 0) {
                            subIdJsonObj.put("UL_MIP_Excel", packetTrafficStats.ulExcellent);
                        }
                        if (packetTrafficStats.ulGood != 0) {
                            subIdJsonObj.put("UL_MIP_Good", packetTrafficStats.ulGood);
                        }
                        if (packetTrafficStats.ulModerate != 0) {
                            subIdJsonObj.put("UL_MIP_Mod", packetTrafficStats.ulModerate);
                        }
                        if (packetTrafficStats.ulPoor != 0) {
                            subIdJsonObj.put("UL_MIP_Poor", packetTrafficStats.ulPoor);
                        }
                        if (packetTrafficStats.psConnected != 0) {
                            subIdJsonObj.put("PS_Connected", packetTrafficStats.psConnected);
                        }
                        if (packetTrafficStats.psConnecting != 0) {
                            subIdJsonObj.put("PS_Connecting", packetTrafficStats.psConnecting);
                        }
                        if (packetTrafficStats.psDisconnected != 0) {
                            subIdJsonObj.put("PS_Disconnected", packetTrafficStats.psDisconnected);
                        }
                        if (packetTrafficStats.psSuspended != 0) {
                            subIdJsonObj.put("PS_Suspended", packetTrafficStats.psSuspended);
                        }
                        if (packetTrafficStats.psUnknown != 0) {
                            subIdJsonObj.put("PS_Unknown", packetTrafficStats.psUnknown);
                        }

                        // The subId object is put even when empty, so every non-null subscription
                        // appears in the string.
                        trafficResult.put("subId_" + subId.toString(), subIdJsonObj);
                    }
                } catch (Exception ex) {
                    trafficResult = null;
                }
                return ((trafficResult == null) ? null : trafficResult.toString());
        }
    }

    /**
     * True when some subscription holds data. Modes 0, 1 and the default also need a stored
     * location, so they report false until updateLocation has seen a non-null one.
     */
    @Override
    public final boolean isRunning() {
        switch (mode) {
            case 0:
                final HashMap<Integer, AccessNetworkStats> subIdToNetworkStats = statesBySubId;

                for (Integer subId : (Set<Integer>) subIdToNetworkStats.keySet()) {
                    final AccessNetworkStats networkStats = subIdToNetworkStats.get(subId);

                    if (networkStats == null) {
                        continue;
                    }
                    // The first subscription with data decides; from then on the answer depends
                    // only on lastLocation, so the unspecified HashMap iteration order cannot
                    // change the result.
                    if (networkStats.hasData()) {
                        return (lastLocation != null);
                    }
                }
                // An empty map, or one holding only nulls or stats without data, gives false.
                return false;
            case 1:
                final HashMap<Integer, JsonPayload> subIdToCellPayload = statesBySubId;

                for (Integer subId : (Set<Integer>) subIdToCellPayload.keySet()) {
                    final JsonPayload cellPayload = subIdToCellPayload.get(subId);

                    if (cellPayload == null) {
                        continue;
                    }
                    if (cellPayload.hasData()) {
                        return (lastLocation != null);
                    }
                }
                return false;
            case 2:
                // Mode 2 ignores lastLocation: any KeyedMaps whose hasData() is true makes the
                // module count as running, with or without a location fix.
                final HashMap<Integer, KeyedMaps> subIdToMaps = statesBySubId;

                for (Integer subId : (Set<Integer>) subIdToMaps.keySet()) {
                    final KeyedMaps maps = subIdToMaps.get(subId);

                    if (maps == null) {
                        continue;
                    }
                    if (!maps.hasData()) {
                        continue;
                    }
                    return true;
                }
                return false;
            default:
                final HashMap<Integer, PacketTrafficStats> subIdToPacketTrafficStats = statesBySubId;

                for (Integer subId : (Set<Integer>) subIdToPacketTrafficStats.keySet()) {
                    final PacketTrafficStats packetTrafficStats = subIdToPacketTrafficStats.get(subId);

                    if (packetTrafficStats == null) {
                        continue;
                    }
                    if (packetTrafficStats.hasData()) {
                        return (lastLocation != null);
                    }
                }
                return false;
        }
    }

    /**
     * Clears every subscription's data and ends the period; lastLocation and the worker thread are
     * kept, so getLocation still returns the last copy and the next updateLocation reuses a
     * running worker. All four branches perform the same two steps.
     */
    @Override
    public final void reset() {
        switch (mode) {
            case 0:
                lastUpdateTime = -1;
                statesBySubId.clear();
                break;
            case 1:
                lastUpdateTime = -1;
                statesBySubId.clear();
                break;
            case 2:
                lastUpdateTime = -1;
                statesBySubId.clear();
                break;
            default:
                lastUpdateTime = -1;
                statesBySubId.clear();
                break;
        }
    }

    /**
     * The labels match the names given to the worker thread in updateLocation.
     */
    @Override
    public final String getLabel() {
        switch (mode) {
            case 0:
                return "DominatingNetworks";
            case 1:
                return "NeighborVisibility";
            case 2:
                return "SignalStrength";
            default:
                return "PacketTrafficAndQuality";
        }
    }

    /**
     * Returns the stored copy, which is null until updateLocation has received a non-null location.
     */
    @Override
    public final Location getLocation() {
        switch (mode) {
            case 0:
                return lastLocation;
            case 1:
                return lastLocation;
            case 2:
                return lastLocation;
            default:
                return lastLocation;
        }
    }

    /**
     * HandlerThread.quit() drops tasks still waiting in the queue without running them. The thread
     * then terminates, and the next updateLocation creates a new one.
     */
    @Override
    public final void onStop() {
        // handlerThread is left non-null after quit(), so updateLocation builds a replacement only
        // once getState() reports TERMINATED; until then its check still sees the old thread.
        // Calling onStop before any updateLocation does nothing because handlerThread is still
        // null.
        switch (mode) {
            case 0:
                if (handlerThread != null) {
                    handlerThread.quit();
                }
                break;
            case 1:
                if (handlerThread != null) {
                    handlerThread.quit();
                }
                break;
            case 2:
                if (handlerThread != null) {
                    handlerThread.quit();
                }
                break;
            default:
                if (handlerThread != null) {
                    handlerThread.quit();
                }
                break;
        }
    }

    /**
     * Renders every KeyedMaps into a fresh JSON object. Per subscription, the signal and service
     * strings are keyed by their millisecond stamp and each histogram becomes value-to-count pairs
     * keyed by the value's decimal string. Example: lteRsrpCounts {-95: 2} becomes "LTE_RSRPList":
     * {"-95": 2}. Empty maps are left out, but each non-null subscription still gets a subId key.
     */
    private final Object getDebugJson() {
        AppLog.debug("SignalStrengthModule::getDebugJsonResult()");

        // Typed alias of the raw map; each get() below casts its value to KeyedMaps.
        final HashMap<Integer, KeyedMaps> subIdToStateMapHolder = statesBySubId;
        JSONObject resultObj = new JSONObject();

        try {
            for (Integer subId : (Set<Integer>) subIdToStateMapHolder.keySet()) {
                final KeyedMaps maps = subIdToStateMapHolder.get(subId);

                if (maps == null) {
                    continue;
                }

                // These locals refer to the same maps held by KeyedMaps, not copies, and nothing
                // in this method changes them.
                final HashMap<Long, String> signalStrengths = maps.signalStrengths;
                final HashMap<Long, String> serviceStates = maps.serviceStates;
                final HashMap<String, Integer> networkCounts = maps.networkCounts;
                final HashMap<Integer, Integer> gsmRssiCounts = maps.gsmRssiCounts;
                final HashMap<Integer, Integer> gsmBerCounts = maps.gsmBerCounts;
                final HashMap<Integer, Integer> cdmaDbmCounts = maps.cdmaDbmCounts;
                final HashMap<Integer, Integer> cdmaEcioCounts = maps.cdmaEcioCounts;
                final HashMap<Integer, Integer> lteRsrpCounts = maps.lteRsrpCounts;
                final HashMap<Integer, Integer> lteRsrqCounts = maps.lteRsrqCounts;
                final HashMap<Integer, Integer> lteRssnrCounts = maps.lteRssnrCounts;
                final HashMap<Integer, Integer> lteCqiCounts = maps.lteCqiCounts;
                final HashMap<Integer, Integer> nrSsSinrCounts = maps.nrSsSinrCounts;
                final HashMap<Integer, Integer> nrSsRsrqCounts = maps.nrSsRsrqCounts;
                final HashMap<Integer, Integer> nrSsRsrpCounts = maps.nrSsRsrpCounts;
                final HashMap<Integer, Integer> nrCsiSinrCounts = maps.nrCsiSinrCounts;
                final HashMap<Integer, Integer> nrCsiRsrqCounts = maps.nrCsiRsrqCounts;
                final HashMap<Integer, Integer> nrCsiRsrpCounts = maps.nrCsiRsrpCounts;
                final HashMap<Integer, Integer> tdscdmaRsrpCounts = maps.tdscdmaRsrpCounts;
                final HashMap<Integer, Integer> tdscdmaLevelCounts = maps.tdscdmaLevelCounts;
                final HashMap<Integer, Integer> gsmLevelCounts = maps.gsmLevelCounts;
                final HashMap<Integer, Integer> gsmTimingAdvanceCounts = maps.gsmTimingAdvanceCounts;
                final HashMap<Integer, Integer> evdoSnrCounts = maps.evdoSnrCounts;
                final HashMap<Integer, Integer> cdmaLevelCounts = maps.cdmaLevelCounts;
                final HashMap<Integer, Integer> lteRssiCounts = maps.lteRssiCounts;
                final HashMap<Integer, Integer> lteLevelCounts = maps.lteLevelCounts;
                final HashMap<Integer, Integer> lteTimingAdvanceCounts = maps.lteTimingAdvanceCounts;
                final HashMap<Integer, Integer> wcdmaRscpCounts = maps.wcdmaRscpCounts;
                final HashMap<Integer, Integer> nrLevelCounts = maps.nrLevelCounts;

                // One JSONObject is filled per list or histogram, and each is attached to the
                // subscription's object only if it ended up non-empty.
                final JSONObject subIdJsonObj = new JSONObject();
                final JSONObject signalStrengthJsonObj = new JSONObject();
                final JSONObject serviceStateJsonObj = new JSONObject();
                final JSONObject networkJsonObj = new JSONObject();
                final JSONObject gsmRssiJsonObj = new JSONObject();
                final JSONObject gsmBerJsonObj = new JSONObject();
                final JSONObject cdmaDbmJsonObj = new JSONObject();
                final JSONObject cdmaEcioJsonObj = new JSONObject();
                final JSONObject lteRsrpJsonObj = new JSONObject();
                final JSONObject lteRsrqJsonObj = new JSONObject();
                final JSONObject lteRssnrJsonObj = new JSONObject();
                final JSONObject lteCqiJsonObj = new JSONObject();
                final JSONObject nrSsSinrJsonObj = new JSONObject();
                final JSONObject nrSsRsrqJsonObj = new JSONObject();
                final JSONObject nrSsRsrpJsonObj = new JSONObject();
                final JSONObject nrCsiSinrJsonObj = new JSONObject();
                final JSONObject nrCsiRsrqJsonObj = new JSONObject();
                final JSONObject nrCsiRsrpJsonObj = new JSONObject();
                final JSONObject tdscdmaRsrpJsonObj = new JSONObject();
                final JSONObject tdscdmaLevelJsonObj = new JSONObject();
                final JSONObject gsmLevelJsonObj = new JSONObject();
                final JSONObject gsmTimingAdvanceJsonObj = new JSONObject();
                final JSONObject evdoSnrJsonObj = new JSONObject();
                final JSONObject cdmaLevelJsonObj = new JSONObject();
                final JSONObject lteRssiJsonObj = new JSONObject();
                final JSONObject lteLevelJsonObj = new JSONObject();
                final JSONObject lteTimingAdvanceJsonObj = new JSONObject();
                final JSONObject wcdmaRscpJsonObj = new JSONObject();
                final JSONObject nrLevelJsonObj = new JSONObject();

                // Entries come out in HashMap iteration order, which need not follow the order of
                // the timestamps.
                for (final Long key : serviceStates.keySet()) {
                    serviceStateJsonObj.put(String.valueOf(key), serviceStates.get(key));
                }
                for (final Long key : signalStrengths.keySet()) {
                    signalStrengthJsonObj.put(String.valueOf(key), signalStrengths.get(key));
                }
                for (final String key : networkCounts.keySet()) {
                    networkJsonObj.put(String.valueOf(key), networkCounts.get(key));
                }
                for (final Integer key : gsmRssiCounts.keySet()) {
                    gsmRssiJsonObj.put(String.valueOf(key), gsmRssiCounts.get(key));
                }
                for (final Integer key : gsmBerCounts.keySet()) {
                    gsmBerJsonObj.put(String.valueOf(key), gsmBerCounts.get(key));
                }
                for (final Integer key : cdmaDbmCounts.keySet()) {
                    cdmaDbmJsonObj.put(String.valueOf(key), cdmaDbmCounts.get(key));
                }
                for (final Integer key : cdmaEcioCounts.keySet()) {
                    cdmaEcioJsonObj.put(String.valueOf(key), cdmaEcioCounts.get(key));
                }
                for (final Integer key : lteRsrpCounts.keySet()) {
                    lteRsrpJsonObj.put(String.valueOf(key), lteRsrpCounts.get(key));
                }
                for (final Integer key : lteRsrqCounts.keySet()) {
                    lteRsrqJsonObj.put(String.valueOf(key), lteRsrqCounts.get(key));
                }
                for (final Integer key : lteRssnrCounts.keySet()) {
                    lteRssnrJsonObj.put(String.valueOf(key), lteRssnrCounts.get(key));
                }
                for (final Integer key : lteCqiCounts.keySet()) {
                    lteCqiJsonObj.put(String.valueOf(key), lteCqiCounts.get(key));
                }
                for (final Integer key : nrSsSinrCounts.keySet()) {
                    nrSsSinrJsonObj.put(String.valueOf(key), nrSsSinrCounts.get(key));
                }
                for (final Integer key : nrSsRsrqCounts.keySet()) {
                    nrSsRsrqJsonObj.put(String.valueOf(key), nrSsRsrqCounts.get(key));
                }
                for (final Integer key : nrSsRsrpCounts.keySet()) {
                    nrSsRsrpJsonObj.put(String.valueOf(key), nrSsRsrpCounts.get(key));
                }
                for (final Integer key : nrCsiSinrCounts.keySet()) {
                    nrCsiSinrJsonObj.put(String.valueOf(key), nrCsiSinrCounts.get(key));
                }
                for (final Integer key : nrCsiRsrqCounts.keySet()) {
                    nrCsiRsrqJsonObj.put(String.valueOf(key), nrCsiRsrqCounts.get(key));
                }
                for (final Integer key : nrCsiRsrpCounts.keySet()) {
                    nrCsiRsrpJsonObj.put(String.valueOf(key), nrCsiRsrpCounts.get(key));
                }
                for (final Integer key : tdscdmaRsrpCounts.keySet()) {
                    tdscdmaRsrpJsonObj.put(String.valueOf(key), tdscdmaRsrpCounts.get(key));
                }
                for (final Integer key : tdscdmaLevelCounts.keySet()) {
                    tdscdmaLevelJsonObj.put(String.valueOf(key), tdscdmaLevelCounts.get(key));
                }
                for (final Integer key : gsmLevelCounts.keySet()) {
                    gsmLevelJsonObj.put(String.valueOf(key), gsmLevelCounts.get(key));
                }
                for (final Integer key : gsmTimingAdvanceCounts.keySet()) {
                    gsmTimingAdvanceJsonObj.put(String.valueOf(key), gsmTimingAdvanceCounts.get(key));
                }
                for (final Integer key : evdoSnrCounts.keySet()) {
                    evdoSnrJsonObj.put(String.valueOf(key), evdoSnrCounts.get(key));
                }
                for (final Integer key : cdmaLevelCounts.keySet()) {
                    cdmaLevelJsonObj.put(String.valueOf(key), cdmaLevelCounts.get(key));
                }
                for (final Integer key : lteRssiCounts.keySet()) {
                    lteRssiJsonObj.put(String.valueOf(key), lteRssiCounts.get(key));
                }
                for (final Integer key : lteLevelCounts.keySet()) {
                    lteLevelJsonObj.put(String.valueOf(key), lteLevelCounts.get(key));
                }
                for (final Integer key : lteTimingAdvanceCounts.keySet()) {
                    lteTimingAdvanceJsonObj.put(String.valueOf(key), lteTimingAdvanceCounts.get(key));
                }
                for (final Integer key : wcdmaRscpCounts.keySet()) {
                    wcdmaRscpJsonObj.put(String.valueOf(key), wcdmaRscpCounts.get(key));
                }
                for (final Integer key : nrLevelCounts.keySet()) {
                    nrLevelJsonObj.put(String.valueOf(key), nrLevelCounts.get(key));
                }
                if (signalStrengthJsonObj.length() > 0) {
                    subIdJsonObj.put("SignalStrengthList", signalStrengthJsonObj);
                }
                if (serviceStateJsonObj.length() > 0) {
                    subIdJsonObj.put("ServiceStateList", serviceStateJsonObj);
                }
                // NetworkList, including the WIFI count kept by accumulate, appears only in this
                // output; putSignalJson builds the same object but does not attach it.
                if (networkJsonObj.length() > 0) {
                    subIdJsonObj.put("NetworkList", networkJsonObj);
                }
                if (gsmRssiJsonObj.length() > 0) {
                    subIdJsonObj.put("GSM_RSSIList", gsmRssiJsonObj);
                }
                if (gsmBerJsonObj.length() > 0) {
                    subIdJsonObj.put("GSM_BERList", gsmBerJsonObj);
                }
                if (cdmaDbmJsonObj.length() > 0) {
                    subIdJsonObj.put("CDMA_dBmList", cdmaDbmJsonObj);
                }
                if (cdmaEcioJsonObj.length() > 0) {
                    subIdJsonObj.put("CDMA_ECIOList", cdmaEcioJsonObj);
                }
                if (lteRsrpJsonObj.length() > 0) {
                    subIdJsonObj.put("LTE_RSRPList", lteRsrpJsonObj);
                }
                if (lteRsrqJsonObj.length() > 0) {
                    subIdJsonObj.put("LTE_RSRQList", lteRsrqJsonObj);
                }
                if (lteRssnrJsonObj.length() > 0) {
                    subIdJsonObj.put("LTE_RSSNRList", lteRssnrJsonObj);
                }
                if (lteCqiJsonObj.length() > 0) {
                    subIdJsonObj.put("LTE_CQIList", lteCqiJsonObj);
                }
                if (nrSsSinrJsonObj.length() > 0) {
                    subIdJsonObj.put("NR_SS_SINR", nrSsSinrJsonObj);
                }
                if (nrSsRsrqJsonObj.length() > 0) {
                    subIdJsonObj.put("NR_SS_RSRQ", nrSsRsrqJsonObj);
                }
                if (nrSsRsrpJsonObj.length() > 0) {
                    subIdJsonObj.put("NR_SS_RSRP", nrSsRsrpJsonObj);
                }
                if (nrCsiSinrJsonObj.length() > 0) {
                    subIdJsonObj.put("NR_CSI_SINR", nrCsiSinrJsonObj);
                }
                if (nrCsiRsrqJsonObj.length() > 0) {
                    subIdJsonObj.put("NR_CSI_RSRQ", nrCsiRsrqJsonObj);
                }
                if (nrCsiRsrpJsonObj.length() > 0) {
                    subIdJsonObj.put("NR_CSI_RSRP", nrCsiRsrpJsonObj);
                }
                if (tdscdmaRsrpJsonObj.length() > 0) {
                    subIdJsonObj.put("TDSCDMA_RSRP", tdscdmaRsrpJsonObj);
                }
                if (tdscdmaLevelJsonObj.length() > 0) {
                    subIdJsonObj.put("TDSCDMA_LEVEL", tdscdmaLevelJsonObj);
                }
                if (gsmLevelJsonObj.length() > 0) {
                    subIdJsonObj.put("GSM_LEVEL", gsmLevelJsonObj);
                }
                if (gsmTimingAdvanceJsonObj.length() > 0) {
                    subIdJsonObj.put("GSM_TIMING_ADVANCE", gsmTimingAdvanceJsonObj);
                }
                if (evdoSnrJsonObj.length() > 0) {
                    subIdJsonObj.put("EVDO_SNR", evdoSnrJsonObj);
                }
                if (cdmaLevelJsonObj.length() > 0) {
                    subIdJsonObj.put("CDMA_LEVEL", cdmaLevelJsonObj);
                }
                if (lteRssiJsonObj.length() > 0) {
                    subIdJsonObj.put("LTE_RSSI", lteRssiJsonObj);
                }
                if (lteLevelJsonObj.length() > 0) {
                    subIdJsonObj.put("LTE_LEVEL", lteLevelJsonObj);
                }
                if (lteTimingAdvanceJsonObj.length() > 0) {
                    subIdJsonObj.put("LTE_TIMING_ADVANCE", lteTimingAdvanceJsonObj);
                }
                if (wcdmaRscpJsonObj.length() > 0) {
                    subIdJsonObj.put("WCDMA_RSCP", wcdmaRscpJsonObj);
                }
                if (nrLevelJsonObj.length() > 0) {
                    subIdJsonObj.put("NR_LEVEL", nrLevelJsonObj);
                }

                // The subId object is put even when empty, giving for example {"subId_3": {}} for
                // a subscription whose KeyedMaps holds nothing.
                resultObj.put("subId_" + subId.toString(), subIdJsonObj);
            }
        } catch (Exception ex) {
            AppLog.error(ex);
            // A failure is logged and null is returned, discarding every subscription built so
            // far.
            resultObj = null;
        }
        return ((resultObj == null) ? null : resultObj.toString());
    }

    /**
     * Converts one PhoneState's CellInfo list into CellIdentity2 entries on payload.entries,
     * merging repeated sightings of the same cell. Each CellInfo becomes a CellRecord filled only
     * with values the range validators accept; a validator returning null means rejected and
     * leaves the field unset. When broadcasting is enabled, every record, including those dropped
     * from the list, is also written to payload.payload and sent as a bundle at the end. Only
     * context is read from module.
     */
    public static void collectNeighbors(final NetworkModule module, final JsonPayload payload, final PhoneState state) {
        try {
            boolean isPrimary;
            boolean isSecondary;
            // payload.payload is replaced on every call, so it only holds this call's records; a
            // null or empty cell list returns with it empty and sends no broadcast.
            payload.payload = new JSONObject();

            final List<CellInfo> cellInfoList = (state.cellInfoList);

            if ((cellInfoList == null) || cellInfoList.isEmpty()) {
                AppLog.debug("@ NeighborVisibilityModule:: cellInfoList.isEmpty()");
                return;
            }
            // Running key for the broadcast JSON; it advances only for records added while
            // broadcasting is enabled.
            int index = 0;

            for (final CellInfo cellInfo : cellInfoList) {
                // A fresh record per cell, so no value carries over from one CellInfo to the next.
                CellRecord record = new CellRecord();

                // getCellConnectionStatus is only called on P and above; on older releases
                // primaryServing and secondaryServing keep whatever CellRecord starts with.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    if (cellInfo.getCellConnectionStatus() == CellInfo.CONNECTION_PRIMARY_SERVING) {
                        isPrimary = true;
                    } else {
                        isPrimary = false;
                    }
                    record.primaryServing = isPrimary;

                    if (cellInfo.getCellConnectionStatus() == CellInfo.CONNECTION_SECONDARY_SERVING) {
                        isSecondary = true;
                    } else {
                        isSecondary = false;
                    }
                    record.secondaryServing = isSecondary;
                }
                // registered feeds registeredCount in mergeCellData, which decides the Servers and
                // Neighbours split in the reports.
                record.registered = cellInfo.isRegistered();

                // The first matching instanceof branch fills the record; a type matched by none
                // leaves the identity fields as CellRecord starts them, and the filter after the
                // branches decides whether such a record is kept.
                if (cellInfo instanceof CellInfoGsm) {
                    final CellIdentityGsm cellIdentity = ((CellInfoGsm) cellInfo).getCellIdentity();

                    // The ARFCN becomes the channel, which with cellId and radio is one of the
                    // three values the CellIdentity2 below is built from.
                    record.channel =
                            (cellIdentity.getArfcn());
                    record.bsic =
                            cellIdentity.getBsic();
                    final CellSignalStrengthGsm cellSignalStrength = ((CellInfoGsm) cellInfo).getCellSignalStrength();

                    record.lac = (cellIdentity.getLac());
                    record.mcc = (cellIdentity.getMcc());
                    record.mnc = (cellIdentity.getMnc());
                    record.radio = ("Gsm");
                    record.cellId =
                            (cellIdentity.getCid());
                    // The reported dBm is preferred when GsmRangeValidator accepts it; otherwise
                    // dbmFromAsu converts the ASU level, and if neither is accepted record.dbm
                    // stays unset.
                    if (GsmRangeValidator.validDbm(cellSignalStrength.getDbm()) != null) {
                        record.dbm =
                                (cellSignalStrength.getDbm());
                    } else {
                        if (GsmRangeValidator.dbmFromAsu(cellSignalStrength.getAsuLevel()) != null) {
                            record.dbm =
                                    (GsmRangeValidator.dbmFromAsu(cellSignalStrength.getAsuLevel()));
                        }
                    }
                    // Bit error rate is read only on Q and above, and timing advance below only on
                    // O and above; on older releases those fields stay unset.
                    if (Build.VERSION_CODES.Q <= Build.VERSION.SDK_INT) {
                        if (GsmRangeValidator.validBitErrorRate(cellSignalStrength.getBitErrorRate()) != null) {
                            record.gsmBer =
                                    (cellSignalStrength.getBitErrorRate());
                        }
                    }
                    if (GsmRangeValidator.validLevel(cellSignalStrength.getLevel()) != null) {
                        record.gsmLevel =
                                (cellSignalStrength.getLevel());
                    }
                    if (Build.VERSION_CODES.O <= Build.VERSION.SDK_INT) {
                        if (GsmRangeValidator.validTimingAdvance(cellSignalStrength.getTimingAdvance()) != null) {
                            record.gsmTimingAdvance =
                                    (cellSignalStrength.getTimingAdvance());
                        }
                    }
                } else if (cellInfo instanceof CellInfoLte) {
                    final CellIdentityLte cellIdentity = ((CellInfoLte) cellInfo).getCellIdentity();

                    record.channel =
                            (cellIdentity.getEarfcn());
                    final CellSignalStrengthLte cellSignalStrength = ((CellInfoLte) cellInfo).getCellSignalStrength();

                    // LTE records carry a tac instead of a lac; mergeCellData copies each only
                    // when it differs from Integer.MAX_VALUE.
                    record.tac = (cellIdentity.getTac());
                    record.mcc = (cellIdentity.getMcc());
                    record.mnc = (cellIdentity.getMnc());
                    record.radio = ("Lte");
                    record.cellId =
                            (cellIdentity.getCi());
                    // The PCI goes to ltePci, one of the secondary identifiers that can keep a
                    // record with an unknown ci in the list.
                    record.ltePci =
                            (cellIdentity.getPci());
                    // RSRP comes from getRsrp only on O and above and only when valid; below O, or
                    // when the value is rejected, rsrpFromAsu converts the ASU level instead, and
                    // a rejected conversion leaves lteRsrp unset.
                    if ((Build.VERSION_CODES.O <= Build.VERSION.SDK_INT)
                            && (LteRangeValidator.validRsrp(cellSignalStrength.getRsrp()) != null)) {
                        record.lteRsrp =
                                (cellSignalStrength.getRsrp());
                    } else if (LteRangeValidator.rsrpFromAsu(cellSignalStrength.getAsuLevel()) != null) {
                        record.lteRsrp =
                                (LteRangeValidator.rsrpFromAsu(cellSignalStrength.getAsuLevel()));
                    }
                    if (Build.VERSION_CODES.O <= Build.VERSION.SDK_INT) {
                        if (LteRangeValidator.validRsrq(cellSignalStrength.getRsrq()) != null) {
                            record.lteRsrq =
                                    (cellSignalStrength.getRsrq());
                        }
                    }
                    if (Build.VERSION_CODES.O <= Build.VERSION.SDK_INT) {
                        // getRssnr() is divided by 10 with integer division before both the check
                        // and the store, which truncates toward zero: 125 gives 12 and -25 gives
                        // -2.
                        if (LteRangeValidator.validRssnr(cellSignalStrength.getRssnr() / 10) != null) {
                            record.lteRssnr =
                                    (cellSignalStrength.getRssnr() / 10);
                        }
                    }
                    if (Build.VERSION_CODES.O <= Build.VERSION.SDK_INT) {
                        if (LteRangeValidator.validCqi(cellSignalStrength.getCqi()) != null) {
                            record.lteCqi =
                                    (cellSignalStrength.getCqi());
                        }
                    }
                    // RSSI is read only on Q and above.
                    if (Build.VERSION_CODES.Q <= Build.VERSION.SDK_INT) {
                        if (LteRangeValidator.validRssi(cellSignalStrength.getRssi()) != null) {
                            record.lteRssi =
                                    (cellSignalStrength.getRssi());
                        }
                    }
                    // Level and timing advance are read on every release, with no SDK check in
                    // front of them.
                    if (LteRangeValidator.validLevel(cellSignalStrength.getLevel()) != null) {
                        record.lteLevel =
                                (cellSignalStrength.getLevel());
                    }
                    if (LteRangeValidator.validTimingAdvance(cellSignalStrength.getTimingAdvance()) != null) {
                        record.lteTimingAdvance =
                                (cellSignalStrength.getTimingAdvance());
                    }
                } else if (cellInfo instanceof CellInfoWcdma) {
                    final CellIdentityWcdma cellIdentity = ((CellInfoWcdma) cellInfo).getCellIdentity();

                    record.channel =
                            (cellIdentity.getUarfcn());
                    final CellSignalStrengthWcdma cellSignalStrength = ((CellInfoWcdma) cellInfo).getCellSignalStrength();

                    record.lac = (cellIdentity.getLac());
                    record.mcc = (cellIdentity.getMcc());
                    record.mnc = (cellIdentity.getMnc());
                    record.radio = ("Wcdma");
                    record.cellId =
                            (cellIdentity.getCid());
                    // The PSC is the WCDMA secondary identifier used by the identity filter.
                    record.psc =
                            (cellIdentity.getPsc());
                    // RSCP takes getDbm() when valid and otherwise the asuToRscp conversion of the
                    // ASU level; when both are rejected wcdmaRscp stays unset.
                    if (WcdmaRangeValidator.validRscp(cellSignalStrength.getDbm()) != null) {
                        record.wcdmaRscp =
                                (cellSignalStrength.getDbm());
                    } else if (WcdmaRangeValidator.asuToRscp(cellSignalStrength.getAsuLevel()) != null) {
                        record.wcdmaRscp =
                                (WcdmaRangeValidator.asuToRscp(cellSignalStrength.getAsuLevel()));
                    }
                } else if (cellInfo instanceof CellInfoCdma) {
                    final CellIdentityCdma cellIdentity = ((CellInfoCdma) cellInfo).getCellIdentity();

                    // CDMA fills no channel, lac, mcc or mnc here; the base station id is stored
                    // as cellId, and the network and system ids are kept as extra identifiers for
                    // the filter and the entry.
                    record.radio = ("Cdma");
                    final CellSignalStrengthCdma cellSignalStrength = ((CellInfoCdma) cellInfo).getCellSignalStrength();

                    record.cellId =
                            (cellIdentity.getBasestationId());
                    record.networkId =
                            (cellIdentity.getNetworkId());
                    record.systemId =
                            (cellIdentity.getSystemId());
                    // dBm is taken from the first of the CDMA, EV-DO and generic readings that
                    // CdmaRangeValidator accepts; Ec/Io likewise tries the CDMA value, then the
                    // EV-DO value.
                    if (CdmaRangeValidator.validDbm(cellSignalStrength.getCdmaDbm()) != null) {
                        record.cdmaDbm =
                                (cellSignalStrength.getCdmaDbm());
                    } else if (CdmaRangeValidator.validDbm(cellSignalStrength.getEvdoDbm()) != null) {
                        record.cdmaDbm =
                                (cellSignalStrength.getEvdoDbm());
                    } else if (CdmaRangeValidator.validDbm(cellSignalStrength.getDbm()) != null) {
                        record.cdmaDbm =
                                (cellSignalStrength.getDbm());
                    }
                    if (CdmaRangeValidator.validEcio(cellSignalStrength.getCdmaEcio()) != null) {
                        record.cdmaEcio =
                                (cellSignalStrength.getCdmaEcio());
                    } else if (CdmaRangeValidator.validEcio(cellSignalStrength.getEvdoEcio()) != null) {
                        record.cdmaEcio =
                                (cellSignalStrength.getEvdoEcio());
                    }
                    // The EV-DO SNR and the level have no fallback: a rejected value leaves the
                    // field unset.
                    if (CdmaRangeValidator.validSnr(cellSignalStrength.getEvdoSnr()) != null) {
                        record.evdoSnr =
                                (cellSignalStrength.getEvdoSnr());
                    }
                    if (CdmaRangeValidator.validLevel(cellSignalStrength.getLevel()) != null) {
                        record.cdmaLevel =
                                (cellSignalStrength.getLevel());
                    }
                } else {
                    // NR and TD-SCDMA share this last branch and are both gated on Q; below Q such
                    // cells get nothing beyond the serving and registered flags.
                    if (Build.VERSION_CODES.Q <= Build.VERSION.SDK_INT) {
                        if (cellInfo instanceof CellInfoNr) {
                            final CellIdentity cellIdentity = ((CellInfoNr) cellInfo).getCellIdentity();

                            // getCellIdentity() is typed as the general CellIdentity here, so the
                            // NR getters are reached only after this instanceof check.
                            if (cellIdentity instanceof CellIdentityNr) {
                                record.channel =
                                        (((CellIdentityNr) cellIdentity).getNrarfcn());
                                record.tac =
                                        (((CellIdentityNr) cellIdentity).getTac());
                                // NR keeps MCC and MNC as strings in mccString and mncString
                                // rather than in the integer mcc and mnc used by GSM, LTE and
                                // WCDMA.
                                record.mccString =
                                        ((CellIdentityNr) cellIdentity).getMccString();
                                record.mncString =
                                        ((CellIdentityNr) cellIdentity).getMncString();
                                record.radio = ("Nr");
                                final CellSignalStrengthNr cellSignalStrengthNr = (CellSignalStrengthNr)(
                                        ((CellInfoNr) cellInfo).
                                                getCellSignalStrength());

                                // A Long.MAX_VALUE NCI is mapped to Integer.MAX_VALUE so the
                                // identity filter, which compares cellId with Integer.MAX_VALUE,
                                // recognises it; any other NCI is stored as the full long.
                                record.cellId = ((CellIdentityNr) cellIdentity).getNci() == Long.MAX_VALUE
                                        ? Integer.MAX_VALUE : (((CellIdentityNr) cellIdentity).getNci());
                                record.nrPci =
                                        (((CellIdentityNr) cellIdentity).getPci());
                                // SINR and RSRQ of the SS and CSI measurements each have their own
                                // validator and no fallback.
                                if (NrRangeValidator.validSsSinr(cellSignalStrengthNr.getSsSinr()) != null) {
                                    record.nrSsSinr =
                                            (cellSignalStrengthNr.getSsSinr());
                                }
                                if (NrRangeValidator.validSsRsrq(cellSignalStrengthNr.getSsRsrq()) != null) {
                                    record.nrSsRsrq =
                                            (cellSignalStrengthNr.getSsRsrq());
                                }
                                // SS-RSRP falls back to getDbm() when rejected; CSI-RSRP below is
                                // checked with the same validRsrp but has no fallback.
                                if (NrRangeValidator.validRsrp(cellSignalStrengthNr.getSsRsrp()) != null) {
                                    record.nrSsRsrp =
                                            (cellSignalStrengthNr.getSsRsrp());
                                } else if (NrRangeValidator.validRsrp(cellSignalStrengthNr.getDbm()) != null) {
                                    record.nrSsRsrp =
                                            (cellSignalStrengthNr.getDbm());
                                }
                                if (NrRangeValidator.validCsiSinr(cellSignalStrengthNr.getCsiSinr()) != null) {
                                    record.nrCsiSinr =
                                            (cellSignalStrengthNr.getCsiSinr());
                                }
                                if (NrRangeValidator.validCsiRsrq(cellSignalStrengthNr.getCsiRsrq()) != null) {
                                    record.nrCsiRsrq =
                                            (cellSignalStrengthNr.getCsiRsrq());
                                }
                                if (NrRangeValidator.validRsrp(cellSignalStrengthNr.getCsiRsrp()) != null) {
                                    record.nrCsiRsrp =
                                            (cellSignalStrengthNr.getCsiRsrp());
                                }
                                if (NrRangeValidator.validLevel(cellSignalStrengthNr.getLevel()) != null) {
                                    record.nrLevel =
                                            (cellSignalStrengthNr.getLevel());
                                }
                            }
                        }
                    }
                    // A separate if rather than an else: a CellInfo cannot be both NR and
                    // TD-SCDMA, so at most one of the two blocks fills the record.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        if (cellInfo instanceof CellInfoTdscdma) {
                            final CellIdentityTdscdma cellIdentity = ((CellInfoTdscdma) cellInfo).getCellIdentity();

                            record.channel =
                                    (cellIdentity.getUarfcn());
                            record.lac = (cellIdentity.getLac());
                            // TD-SCDMA, like NR, stores MCC and MNC as strings.
                            record.mccString =
                                    cellIdentity.getMccString();
                            record.mncString =
                                    cellIdentity.getMncString();
                            record.radio = ("Tdscdma");
                            final CellSignalStrengthTdscdma cellSignalStrength = ((CellInfoTdscdma) cellInfo).getCellSignalStrength();

                            record.cellId =
                                    (cellIdentity.getCid());
                            record.cpid =
                                    (cellIdentity.getCpid());
                            // RSCP prefers getRscp() and falls back to getDbm(); the level is
                            // stored only when TdscdmaRangeValidator accepts it.
                            if (TdscdmaRangeValidator.validRscp(cellSignalStrength.getRscp()) != null) {
                                record.tdscdmaRscp =
                                        (cellSignalStrength.getRscp());
                            } else if (TdscdmaRangeValidator.validRscp(cellSignalStrength.getDbm()) != null) {
                                record.tdscdmaRscp =
                                        (cellSignalStrength.getDbm());
                            }
                            if (TdscdmaRangeValidator.validLevel(cellSignalStrength.getLevel()) != null) {
                                record.tdscdmaLevel =
                                        (cellSignalStrength.getLevel());
                            }
                        }
                    }
                }
                // A record is dropped when cellId is Integer.MAX_VALUE and every secondary
                // identifier (cpid, nrPci, bsic, networkId, systemId, ltePci, psc) is null or
                // Integer.MAX_VALUE, or when cellId is -1, or radio is empty. Example: an LTE cell
                // with ci Integer.MAX_VALUE but pci 7 is kept; with pci also Integer.MAX_VALUE it
                // is dropped. The single & operators evaluate every operand, but these only
                // compare fields, so the result equals that of &&.
                if (
                        (
                                (record.cellId == Integer.MAX_VALUE) &
                                        (
                                                (
                                                        (
                                                                (
                                                                        ((record.cpid == null) || (record.cpid == Integer.MAX_VALUE)) &
                                                                        ((record.nrPci == null) || (record.nrPci == Integer.MAX_VALUE))
                                                                ) &
                                                                        ((record.bsic == null) || (record.bsic == Integer.MAX_VALUE))
                                                        ) &
                                                                (
                                                                        (
                                                                                ((record.networkId == null) || (record.networkId == Integer.MAX_VALUE)) &
                                                                                ((record.systemId == null) || (record.systemId == Integer.MAX_VALUE))
                                                                        ) &
                                                                                (
                                                                                        (
                                                                                                ((record.ltePci == null) || (record.ltePci == Integer.MAX_VALUE)) &
                                                                                                ((record.psc == null) || (record.psc == Integer.MAX_VALUE))
                                                                                        )
                                                                                )
                                                                )
                                                )
                                        )
                        ) || (
                                (record.cellId == -1L) || (record.radio.isEmpty())
                        )
                ) {
                    // No usable cell identity: not added to the cell list
                } else {
                    boolean found = false;
                    final long cellId = record.cellId;
                    final String radio = record.radio;
                    final int channel = record.channel;
                    final CellIdentity2 entry = new CellIdentity2(
                            channel, cellId, radio);

                    // The new entry is merged first so that, if it is the one added, it already
                    // holds count 1 and this record's values.
                    mergeCellData(record, entry);
                    final Iterator iterator = (payload.entries).iterator();

                    while (iterator.hasNext()) {
                        final CellIdentity2 next = (CellIdentity2) iterator.next();

                        // Matching is by equal getKey() strings. On a match the record is merged
                        // into the stored entry and the fresh one is discarded; this method adds
                        // an entry only when no stored entry has the same key.
                        if (next.getKey().contentEquals(entry.getKey())) {
                            found = true;
                            mergeCellData(record, next);
                            break;
                        }
                    }
                    if (!(found)) {
                        payload.entries.add(entry);
                    }
                }
                // A separate CellIdentity2 is built for the broadcast, for dropped records too, so
                // the listed entries' counts are not affected; each such entry holds exactly one
                // sighting.
                if (MetricsUtils.isBroadcastEnabled((Context) module.context)) {
                    final long cellId = record.cellId;
                    final String radio = record.radio;
                    final int channel = record.channel;
                    final CellIdentity2 debugEntry = new CellIdentity2(
                            channel, cellId, radio);

                    mergeCellData(record, debugEntry);
                    payload.payload.put(String.valueOf(index), debugEntry.toJson(false));
                    index += 1;
                }
            }
            // The bundle carries the state tag "NVM", the JSON of this call's records and the
            // subscription id, and is sent through the application context.
            if (MetricsUtils.isBroadcastEnabled((Context) module.context)) {
                final Bundle bundle = new Bundle();

                bundle.putString("state", "NVM");
                bundle.putString("data", payload.payload.toString());
                bundle.putInt("subId", state.subscriptionId);
                MetricsUtils.broadcastState((
                        (Context) module.context).getApplicationContext(), bundle);
            }
        } catch (Throwable ex) {
            // Throwable, not only Exception, is caught: any failure ends the loop for the
            // remaining cells and skips the broadcast, while entries merged before it stay in
            // payload.entries.
            AppLog.error(ex);
        }
    }

    /**
     * Folds one CellRecord into an entry. Identity fields replace earlier ones only when the
     * record has a value, so a sighting without a field keeps the last known one. Measurements are
     * appended to per-metric lists, and the serving and registered flags become counters. Example:
     * a cell seen three times and registered in two of them ends with count 3 and registeredCount
     * 2, and the reports list it under Servers.
     */
    public static void mergeCellData(final CellRecord cellRecord, final CellIdentity2 entry) {
        entry.count += 1;
        if (cellRecord.lac != Integer.MAX_VALUE) {
            entry.lac = (cellRecord.lac);
        }
        if (cellRecord.mcc != Integer.MAX_VALUE) {
            entry.mcc = (cellRecord.mcc);
        }
        if (cellRecord.mnc != Integer.MAX_VALUE) {
            entry.mnc = (cellRecord.mnc);
        }
        if (cellRecord.tac != Integer.MAX_VALUE) {
            entry.tac = (cellRecord.tac);
        }

        // entry.pci receives only the NR PCI; the LTE PCI goes to ltePci further down.
        if (cellRecord.nrPci != null) {
            entry.pci = (cellRecord.nrPci);
        }
        if (cellRecord.mccString != null) {
            entry.mccString = (cellRecord.mccString);
        }
        if (cellRecord.mncString != null) {
            entry.mncString = (cellRecord.mncString);
        }

        if (cellRecord.primaryServing) {
            entry.primaryServingCount += 1;
        }
        if (cellRecord.secondaryServing) {
            entry.secondaryServingCount += 1;
        }
        if (cellRecord.registered) {
            entry.registeredCount += 1;
        }

        // dbm uses the Integer.MAX_VALUE marker while the other measurements use null; a dbm equal
        // to the marker adds nothing to dbmList.
        if (cellRecord.dbm != Integer.MAX_VALUE) {
            entry.dbmList.add(cellRecord.dbm);
        }
        if (cellRecord.nrSsRsrp != null) {
            entry.nrSsRsrpList.add(cellRecord.nrSsRsrp);
        }
        if (cellRecord.nrCsiRsrp != null) {
            entry.nrCsiRsrpList.add(cellRecord.nrCsiRsrp);
        }
        if (cellRecord.tdscdmaRscp != null) {
            entry.tdscdmaRscpList.add(cellRecord.tdscdmaRscp);
        }
        if (cellRecord.tdscdmaLevel != null) {
            entry.tdscdmaLevelList.add(cellRecord.tdscdmaLevel);
        }
        if (cellRecord.gsmBer != null) {
            entry.gsmBerList.add(cellRecord.gsmBer);
        }
        if (cellRecord.gsmLevel != null) {
            entry.gsmLevelList.add(cellRecord.gsmLevel);
        }
        if (cellRecord.gsmTimingAdvance != null) {
            entry.gsmTimingAdvanceList.add(cellRecord.gsmTimingAdvance);
        }

        if (cellRecord.cdmaDbm != null) {
            entry.cdmaDbmList.add(cellRecord.cdmaDbm);
        }
        if (cellRecord.cdmaEcio != null) {
            entry.cdmaEcioList.add(cellRecord.cdmaEcio);
        }
        if (cellRecord.evdoSnr != null) {
            entry.evdoSnrList.add(cellRecord.evdoSnr);
        }
        if (cellRecord.cdmaLevel != null) {
            entry.cdmaLevelList.add(cellRecord.cdmaLevel);
        }

        if (cellRecord.lteRsrp != null) {
            entry.lteRsrpList.add(cellRecord.lteRsrp);
        }
        if (cellRecord.lteRsrq != null) {
            entry.lteRsrqList.add(cellRecord.lteRsrq);
        }
        if (cellRecord.lteRssnr != null) {
            entry.lteRssnrList.add(cellRecord.lteRssnr);
        }
        if (cellRecord.lteCqi != null) {
            entry.lteCqiList.add(cellRecord.lteCqi);
        }
        if (cellRecord.lteRssi != null) {
            entry.lteRssiList.add(cellRecord.lteRssi);
        }
        if (cellRecord.lteLevel != null) {
            entry.lteLevelList.add(cellRecord.lteLevel);
        }
        if (cellRecord.lteTimingAdvance != null) {
            entry.lteTimingAdvanceList.add(cellRecord.lteTimingAdvance);
        }

        if (cellRecord.wcdmaRscp != null) {
            entry.wcdmaRscpList.add(cellRecord.wcdmaRscp);
        }

        if (cellRecord.nrSsSinr != null) {
            entry.nrSsSinrList.add(cellRecord.nrSsSinr);
        }
        if (cellRecord.nrSsRsrq != null) {
            entry.nrSsRsrqList.add(cellRecord.nrSsRsrq);
        }
        if (cellRecord.nrCsiSinr != null) {
            entry.nrCsiSinrList.add(cellRecord.nrCsiSinr);
        }
        if (cellRecord.nrCsiRsrq != null) {
            entry.nrCsiRsrqList.add(cellRecord.nrCsiRsrq);
        }
        if (cellRecord.nrLevel != null) {
            entry.nrLevelList.add(cellRecord.nrLevel);
        }

        // These secondary identifiers are overwritten by the latest non-null sighting, unlike the
        // measurement lists, which keep every value.
        if (cellRecord.bsic != null) {
            entry.bsic = (cellRecord.bsic);
        }
        if (cellRecord.ltePci != null) {
            entry.ltePci = (cellRecord.ltePci);
        }
        if (cellRecord.networkId != null) {
            entry.networkId = (cellRecord.networkId);
        }
        if (cellRecord.systemId != null) {
            entry.systemId = (cellRecord.systemId);
        }
        if (cellRecord.psc != null) {
            entry.psc = (cellRecord.psc);
        }
        if (cellRecord.cpid != null) {
            entry.cpid = (cellRecord.cpid);
        }
    }

    /**
     * Merges mode 2's histograms into resultObj under the subId keys, reusing existing subId
     * objects and using the same key names as getDebugJson except NetworkList. It returns early
     * when isRunning() is false, leaving lastUpdateTime unchanged; otherwise it resets it to -1 at
     * the end, even after a caught failure.
     */
    private final void putSignalJson(final JSONObject resultObj) {
        AppLog.debug("SignalStrengthModule::getJsonResult()");
        if (isRunning() == false) {
            AppLog.debug("SignalStrengthModule::getJsonResult: INVALID result");
            return;
        }
        System.currentTimeMillis();

        try {
            for (Integer subId : (Set<Integer>) statesBySubId.keySet()) {
                // A null KeyedMaps is skipped before any subId key is created.
                final KeyedMaps maps = (KeyedMaps) statesBySubId.get(subId);

                if (maps == null) {
                    continue;
                }
                if (resultObj.has("subId_" + subId) == false) {
                    resultObj.put("subId_" + subId, new JSONObject());
                }
                // If the value already stored under this key is not a JSONObject, the cast throws
                // and the catch below ends the loop for the remaining subscriptions.
                final JSONObject subIdJsonObj = (JSONObject) resultObj.get("subId_" + subId);
                final JSONObject signalStrengthJsonObj = new JSONObject();
                final JSONObject serviceStateJsonObj = new JSONObject();
                // Network counts are built here but not written to the result
                final JSONObject networkJsonObj = new JSONObject();
                final JSONObject gsmRssiJsonObj = new JSONObject();
                final JSONObject gsmBerJsonObj = new JSONObject();
                final JSONObject cdmaDbmJsonObj = new JSONObject();
                final JSONObject cdmaEcioJsonObj = new JSONObject();
                final JSONObject lteRsrpJsonObj = new JSONObject();
                final JSONObject lteRsrqJsonObj = new JSONObject();
                final JSONObject lteRssnrJsonObj = new JSONObject();
                final JSONObject lteCqiJsonObj = new JSONObject();
                final JSONObject nrSsSinrJsonObj = new JSONObject();
                final JSONObject nrSsRsrqJsonObj = new JSONObject();
                final JSONObject nrSsRsrpJsonObj = new JSONObject();
                final JSONObject nrCsiSinrJsonObj = new JSONObject();
                final JSONObject nrCsiRsrqJsonObj = new JSONObject();
                final JSONObject nrCsiRsrpJsonObj = new JSONObject();
                final JSONObject tdscdmaRsrpJsonObj = new JSONObject();
                final JSONObject tdscdmaLevelJsonObj = new JSONObject();
                final JSONObject gsmLevelJsonObj = new JSONObject();
                final JSONObject gsmTimingAdvanceJsonObj = new JSONObject();
                final JSONObject evdoSnrJsonObj = new JSONObject();
                final JSONObject cdmaLevelJsonObj = new JSONObject();
                final JSONObject lteRssiJsonObj = new JSONObject();
                final JSONObject lteLevelJsonObj = new JSONObject();
                final JSONObject lteTimingAdvanceJsonObj = new JSONObject();
                final JSONObject wcdmaRscpJsonObj = new JSONObject();
                final JSONObject nrLevelJsonObj = new JSONObject();

                for (final Long key : maps.signalStrengths.keySet()) {
                    signalStrengthJsonObj.put(String.valueOf(key), maps.signalStrengths.get(key));
                }
                for (final Long key : maps.serviceStates.keySet()) {
                    serviceStateJsonObj.put(String.valueOf(key), maps.serviceStates.get(key));
                }
                for (final String key : maps.networkCounts.keySet()) {
                    networkJsonObj.put(String.valueOf(key), maps.networkCounts.get(key));
                }
                for (final Integer key : maps.gsmRssiCounts.keySet()) {
                    gsmRssiJsonObj.put(String.valueOf(key), maps.gsmRssiCounts.get(key));
                }
                for (final Integer key : maps.gsmBerCounts.keySet()) {
                    gsmBerJsonObj.put(String.valueOf(key), maps.gsmBerCounts.get(key));
                }
                for (final Integer key : maps.cdmaDbmCounts.keySet()) {
                    cdmaDbmJsonObj.put(String.valueOf(key), maps.cdmaDbmCounts.get(key));
                }
                for (final Integer key : maps.cdmaEcioCounts.keySet()) {
                    cdmaEcioJsonObj.put(String.valueOf(key), maps.cdmaEcioCounts.get(key));
                }
                for (final Integer key : maps.lteRsrpCounts.keySet()) {
                    lteRsrpJsonObj.put(String.valueOf(key), maps.lteRsrpCounts.get(key));
                }
                for (final Integer key : maps.lteRsrqCounts.keySet()) {
                    lteRsrqJsonObj.put(String.valueOf(key), maps.lteRsrqCounts.get(key));
                }
                for (final Integer key : maps.lteRssnrCounts.keySet()) {
                    lteRssnrJsonObj.put(String.valueOf(key), maps.lteRssnrCounts.get(key));
                }
                for (final Integer key : maps.lteCqiCounts.keySet()) {
                    lteCqiJsonObj.put(String.valueOf(key), maps.lteCqiCounts.get(key));
                }
                for (final Integer key : maps.nrSsSinrCounts.keySet()) {
                    nrSsSinrJsonObj.put(String.valueOf(key), maps.nrSsSinrCounts.get(key));
                }
                for (final Integer key : maps.nrSsRsrqCounts.keySet()) {
                    nrSsRsrqJsonObj.put(String.valueOf(key), maps.nrSsRsrqCounts.get(key));
                }
                for (final Integer key : maps.nrSsRsrpCounts.keySet()) {
                    nrSsRsrpJsonObj.put(String.valueOf(key), maps.nrSsRsrpCounts.get(key));
                }
                for (final Integer key : maps.nrCsiSinrCounts.keySet()) {
                    nrCsiSinrJsonObj.put(String.valueOf(key), maps.nrCsiSinrCounts.get(key));
                }
                for (final Integer key : maps.nrCsiRsrqCounts.keySet()) {
                    nrCsiRsrqJsonObj.put(String.valueOf(key), maps.nrCsiRsrqCounts.get(key));
                }
                for (final Integer key : maps.nrCsiRsrpCounts.keySet()) {
                    nrCsiRsrpJsonObj.put(String.valueOf(key), maps.nrCsiRsrpCounts.get(key));
                }
                for (final Integer key : maps.tdscdmaRsrpCounts.keySet()) {
                    tdscdmaRsrpJsonObj.put(String.valueOf(key), maps.tdscdmaRsrpCounts.get(key));
                }
                for (final Integer key : maps.tdscdmaLevelCounts.keySet()) {
                    tdscdmaLevelJsonObj.put(String.valueOf(key), maps.tdscdmaLevelCounts.get(key));
                }
                for (final Integer key : maps.gsmLevelCounts.keySet()) {
                    gsmLevelJsonObj.put(String.valueOf(key), maps.gsmLevelCounts.get(key));
                }
                for (final Integer key : maps.gsmTimingAdvanceCounts.keySet()) {
                    gsmTimingAdvanceJsonObj.put(String.valueOf(key), maps.gsmTimingAdvanceCounts.get(key));
                }
                for (final Integer key : maps.evdoSnrCounts.keySet()) {
                    evdoSnrJsonObj.put(String.valueOf(key), maps.evdoSnrCounts.get(key));
                }
                for (final Integer key : maps.cdmaLevelCounts.keySet()) {
                    cdmaLevelJsonObj.put(String.valueOf(key), maps.cdmaLevelCounts.get(key));
                }
                for (final Integer key : maps.lteRssiCounts.keySet()) {
                    lteRssiJsonObj.put(String.valueOf(key), maps.lteRssiCounts.get(key));
                }
                for (final Integer key : maps.lteLevelCounts.keySet()) {
                    lteLevelJsonObj.put(String.valueOf(key), maps.lteLevelCounts.get(key));
                }
                for (final Integer key : maps.lteTimingAdvanceCounts.keySet()) {
                    lteTimingAdvanceJsonObj.put(String.valueOf(key), maps.lteTimingAdvanceCounts.get(key));
                }
                for (final Integer key : maps.wcdmaRscpCounts.keySet()) {
                    wcdmaRscpJsonObj.put(String.valueOf(key), maps.wcdmaRscpCounts.get(key));
                }
                for (final Integer key : maps.nrLevelCounts.keySet()) {
                    nrLevelJsonObj.put(String.valueOf(key), maps.nrLevelCounts.get(key));
                }
                // Empty histograms are omitted; since the subId object may already hold keys from
                // other writers, a key with the same name there is replaced.
                if (signalStrengthJsonObj.length() > 0) {
                    subIdJsonObj.put("SignalStrengthList", signalStrengthJsonObj);
                }
                if (serviceStateJsonObj.length() > 0) {
                    subIdJsonObj.put("ServiceStateList", serviceStateJsonObj);
                }
                if (gsmRssiJsonObj.length() > 0) {
                    subIdJsonObj.put("GSM_RSSIList", gsmRssiJsonObj);
                }
                if (gsmBerJsonObj.length() > 0) {
                    subIdJsonObj.put("GSM_BERList", gsmBerJsonObj);
                }
                if (cdmaDbmJsonObj.length() > 0) {
                    subIdJsonObj.put("CDMA_dBmList", cdmaDbmJsonObj);
                }
                if (cdmaEcioJsonObj.length() > 0) {
                    subIdJsonObj.put("CDMA_ECIOList", cdmaEcioJsonObj);
                }
                if (lteRsrpJsonObj.length() > 0) {
                    subIdJsonObj.put("LTE_RSRPList", lteRsrpJsonObj);
                }
                if (lteRsrqJsonObj.length() > 0) {
                    subIdJsonObj.put("LTE_RSRQList", lteRsrqJsonObj);
                }
                if (lteRssnrJsonObj.length() > 0) {
                    subIdJsonObj.put("LTE_RSSNRList", lteRssnrJsonObj);
                }
                if (lteCqiJsonObj.length() > 0) {
                    subIdJsonObj.put("LTE_CQIList", lteCqiJsonObj);
                }
                if (nrSsSinrJsonObj.length() > 0) {
                    subIdJsonObj.put("NR_SS_SINR", nrSsSinrJsonObj);
                }
                if (nrSsRsrqJsonObj.length() > 0) {
                    subIdJsonObj.put("NR_SS_RSRQ", nrSsRsrqJsonObj);
                }
                if (nrSsRsrpJsonObj.length() > 0) {
                    subIdJsonObj.put("NR_SS_RSRP", nrSsRsrpJsonObj);
                }
                if (nrCsiSinrJsonObj.length() > 0) {
                    subIdJsonObj.put("NR_CSI_SINR", nrCsiSinrJsonObj);
                }
                if (nrCsiRsrqJsonObj.length() > 0) {
                    subIdJsonObj.put("NR_CSI_RSRQ", nrCsiRsrqJsonObj);
                }
                if (nrCsiRsrpJsonObj.length() > 0) {
                    subIdJsonObj.put("NR_CSI_RSRP", nrCsiRsrpJsonObj);
                }
                if (tdscdmaRsrpJsonObj.length() > 0) {
                    subIdJsonObj.put("TDSCDMA_RSRP", tdscdmaRsrpJsonObj);
                }
                if (tdscdmaLevelJsonObj.length() > 0) {
                    subIdJsonObj.put("TDSCDMA_LEVEL", tdscdmaLevelJsonObj);
                }
                if (gsmLevelJsonObj.length() > 0) {
                    subIdJsonObj.put("GSM_LEVEL", gsmLevelJsonObj);
                }
                if (gsmTimingAdvanceJsonObj.length() > 0) {
                    subIdJsonObj.put("GSM_TIMING_ADVANCE", gsmTimingAdvanceJsonObj);
                }
                if (evdoSnrJsonObj.length() > 0) {
                    subIdJsonObj.put("EVDO_SNR", evdoSnrJsonObj);
                }
                if (cdmaLevelJsonObj.length() > 0) {
                    subIdJsonObj.put("CDMA_LEVEL", cdmaLevelJsonObj);
                }
                if (lteRssiJsonObj.length() > 0) {
                    subIdJsonObj.put("LTE_RSSI", lteRssiJsonObj);
                }
                if (lteLevelJsonObj.length() > 0) {
                    subIdJsonObj.put("LTE_LEVEL", lteLevelJsonObj);
                }
                if (lteTimingAdvanceJsonObj.length() > 0) {
                    subIdJsonObj.put("LTE_TIMING_ADVANCE", lteTimingAdvanceJsonObj);
                }
                if (wcdmaRscpJsonObj.length() > 0) {
                    subIdJsonObj.put("WCDMA_RSCP", wcdmaRscpJsonObj);
                }
                if (nrLevelJsonObj.length() > 0) {
                    subIdJsonObj.put("NR_LEVEL", nrLevelJsonObj);
                }
            }
        } catch (Exception ex) {
            AppLog.error(ex);
        }
        // Reached after success and after a caught failure, so the next accumulate stamps a new
        // period start.
        lastUpdateTime = -1;
    }
}
