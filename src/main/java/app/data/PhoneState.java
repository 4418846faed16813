/*
 * Keeps one mobile subscription's telephony snapshot (operator, network type, serving and
 * neighbour cells, roaming and data flags) along with a set of per-technology signal readings. It
 * turns that snapshot into JSON, a SignalSnapshot summary or a state-change broadcast.
 * listForAllSubscriptions builds one instance per active subscription around a subscription-scoped
 * TelephonyManager, and refresh then clears the polled fields and reads them again, starting a
 * listener thread while phoneStateListener is null. Integer.MAX_VALUE and null stand for an
 * unknown value throughout, and addToJson and toSummary skip or keep such values instead of
 * reporting them. copyFrom, used by the copy constructor, makes a snapshot with its own cell list,
 * bandwidth array and serving cell, which can be passed to notifyIfChanged as the previous state
 * against a later refreshed one.
 */
package app.data;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.google.android.gms.internal.ads.Kq;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Random;

import org.json.JSONObject;

import app.fiveg.NrStateHolder;
import app.log.AppLog;
import app.model.NetworkInfoCollector;
import app.signal.SignalSnapshot;
import app.util.MetricsUtils;

public final class PhoneState {
    public Thread listenerThread = null;
    public final Looper[] listenerLoopers = new Looper[1];
    /**
     * The l-prefixed fields hold signal and listener readings, with Integer.MAX_VALUE meaning none
     * received. refresh neither sets nor clears them, copyFrom copies all 35 of them, and
     * resetSignalValues clears the numeric signal ones.
     */
    public int lCallState = Integer.MAX_VALUE;
    public int lDataConnection = Integer.MAX_VALUE;
    public int lServiceState = Integer.MAX_VALUE;
    /**
     * Volatile, so a value written on one thread is seen by readers on another without locking.
     */
    public volatile String lServiceStateStr = null;
    public volatile String lSignalStrengthStr = null;
    public int lTdscdmaRsrp = Integer.MAX_VALUE;
    public int lTdscdmaLevel = Integer.MAX_VALUE;
    public int lGsmRssi = Integer.MAX_VALUE;
    public int lGsmBer = Integer.MAX_VALUE;
    public int lGsmLevel = Integer.MAX_VALUE;
    public int lGsmTimingAdvance = Integer.MAX_VALUE;
    public int lCdmaDbm = Integer.MAX_VALUE;
    public int lCdmaEcio = Integer.MAX_VALUE;
    public int lEvdoSnr = Integer.MAX_VALUE;
    public int lCdmaLevel = Integer.MAX_VALUE;
    public int lLteRsrp = Integer.MAX_VALUE;
    public int lLteRsrq = Integer.MAX_VALUE;
    public int lLteRssnr = Integer.MAX_VALUE;
    public int lLteCqi = Integer.MAX_VALUE;
    public int lLteRssi = Integer.MAX_VALUE;
    public int lLteLevel = Integer.MAX_VALUE;
    public int lLteTimingAdvance = Integer.MAX_VALUE;
    public int lWcdmaRscp = Integer.MAX_VALUE;
    public int lNrSsSinr = Integer.MAX_VALUE;
    public int lNrSsRsrq = Integer.MAX_VALUE;
    public int lNrSsRsrp = Integer.MAX_VALUE;
    public int lNrCsiSinr = Integer.MAX_VALUE;
    public int lNrCsiRsrq = Integer.MAX_VALUE;
    public int lNrCsiRsrp = Integer.MAX_VALUE;
    public int lNrLevel = Integer.MAX_VALUE;
    public int lLteRsrpRaw = Integer.MAX_VALUE;
    public int lLteRsrqRaw = Integer.MAX_VALUE;
    public int lGsmBerRaw = Integer.MAX_VALUE;
    public int lGsmRssiRaw = Integer.MAX_VALUE;
    public int lWcdmaRscpRaw = Integer.MAX_VALUE;
    /**
     * The fields from here through isRoaming form the polled snapshot that refresh clears and
     * fills again. addToJson reports its entries only when they are not null, empty or
     * Integer.MAX_VALUE, with Roaming as the exception.
     */
    public String fiveGMode = null;
    public String activeConnection = null;
    public String phoneTypeStr = null;
    public String networkOperator = null;
    public String networkOperatorName = null;
    public String simOperator = null;
    public String networkCountryIso = null;
    public String simCountryIso = null;
    /**
     * Raw cell list from the last CellIdentity2.collectCells call in refresh; findServingCell and
     * findNeighbourCells work on it, and refresh sets it to null before collecting again.
     */
    public List cellInfoList;
    public boolean isDataEnabled = false;
    public int dataState = Integer.MAX_VALUE;
    public int networkType = Integer.MAX_VALUE;
    public int callState = Integer.MAX_VALUE;
    public int cellId = Integer.MAX_VALUE;
    public int chNumber = Integer.MAX_VALUE;
    /**
     * duplexMode, lteChNumber and cellBandwidths are neither reset nor set by refresh; in this
     * class only copyFrom assigns them, so they keep whatever value another writer last stored.
     */
    public String duplexMode = null;
    public int lteChNumber = Integer.MAX_VALUE;
    public int[] cellBandwidths = null;
    /**
     * Serving cell picked by refresh through CellIdentity2.findServingCell, or null when none was
     * found; its identity fields feed addToJson and toSummary.
     */
    public CellIdentity2 servingCellInfo = null;
    /**
     * Subscription this state describes. It forms the addToJson key (subId_3 for id 3) and is
     * compared with the current default and default-data ids in toSummary.
     */
    public int subscriptionId = Integer.MAX_VALUE;
    public int defaultSubscriptionId = Integer.MAX_VALUE;
    public boolean isRoaming = false;
    /**
     * While this stays null, each refresh call with a non-null telephonyManager starts another
     * listener thread; refresh itself never assigns it.
     */
    public PhoneStateListener phoneStateListener = null;
    public TelephonyManager telephonyManager;
    /**
     * Wall-clock milliseconds of the latest refresh call, written before the telephony queries, so
     * it advances even when a later query fails.
     */
    public volatile long lastUpdateTime = 0L;
    public volatile long lastSignalTime = 0L;

    /**
     * Every field starts at its declared default and copyFrom then overwrites the data fields.
     * listenerThread, listenerLoopers, phoneStateListener and both timestamps are not copied, so
     * the copy has no listener, and its first refresh starts one if it has a telephonyManager.
     */
    public PhoneState(PhoneState phoneState) {
        copyFrom(phoneState);
    }

    /**
     * Binds the state to a manager and subscription id without reading any telephony data yet. The
     * default subscription id is fetched once here, and later refresh calls do not update it.
     */
    public PhoneState(TelephonyManager telephonyManager, int phoneId) {
        this.telephonyManager = telephonyManager;
        subscriptionId = phoneId;
        defaultSubscriptionId = NetworkInfoCollector.getInstance()
                .getDefaultSubscriptionId();
    }

    /**
     * Returns one fresh, not yet refreshed PhoneState per active subscription id, each on a
     * TelephonyManager scoped to that id. When none could be built, it returns a single state on
     * the unscoped manager with id 0.
     */
    public static ArrayList listForAllSubscriptions(Context aContext) {
        ArrayList resultStates = new ArrayList();
        NetworkInfoCollector.getInstance();
        TelephonyManager tManager =
                NetworkInfoCollector.getTelephonyManager(aContext);
        try {
            HashSet subscriberIds = NetworkInfoCollector.getInstance()
                    .getActiveSubscriptionIds();
            if (!subscriberIds.isEmpty()) {
                // HashSet iteration order is unspecified, so the order of the returned list does
                // not follow subscription id order.
                for (Integer subId : (HashSet<Integer>) subscriberIds) {
                    int id = subId.intValue();
                    TelephonyManager tmForSubId = tManager
                            .createForSubscriptionId(id);
                    resultStates.add(new PhoneState(tmForSubId, id));
                }
            }
        } catch (Exception ex) {
            // Any exception ends the loop; states built before it stay in the list and suppress
            // the fallback below.
            AppLog.warn("No READ_PHONE_STATE permission");
        }
        // Without any active subscription, fall back to the default one
        if (resultStates.isEmpty()) {
            // The fallback uses the unscoped manager and subscription id 0, so its addToJson key
            // is subId_0.
            resultStates.add(new PhoneState(tManager, 0));
        }
        return resultStates;
    }

    /**
     * Adds this state under "subId_<subscriptionId>" and returns the same object it was given. A
     * second state with the same id replaces the first. Any failure outside the cell list block
     * leaves subscriptions without an entry for this subscription.
     */
    public JSONObject addToJson(JSONObject subscriptions, boolean includeCellList) {
        JSONObject tmpJo = new JSONObject();
        try {
            String nwTypeStr = MetricsUtils.networkTypeName(networkType);
            // Identity keys come from the serving cell stored by the last refresh or copyFrom;
            // with no serving cell, Bands, MCC, MNC, LAC and TAC are all left out.
            if (servingCellInfo != null) {
                // Bands are joined with a pipe and the trailing separator is cut off: bands {3, 7}
                // give 3|7 and a single band 41 gives 41. A null or empty array writes no Bands
                // key.
                int[] bands = servingCellInfo.bands;
                if (bands != null) {
                    if (bands.length > 0) {
                        StringBuilder bandListSb = new StringBuilder();
                        int length = bands.length;
                        for (int i = 0; i < length; i++) {
                            bandListSb.append(bands[i] + "|");
                        }
                        tmpJo.put("Bands", bandListSb.toString()
                                .substring(0, bandListSb.length() - 1));
                    }
                }
                // The numeric MCC wins over the string form, so mccString is used only when mcc is
                // Integer.MAX_VALUE, and with both unset no MCC key is written. MNC follows the
                // same rule.
                if (servingCellInfo.mcc != Integer.MAX_VALUE) {
                    tmpJo.put("MCC", servingCellInfo.mcc);
                } else if (servingCellInfo.mccString != null) {
                    tmpJo.put("MCC", servingCellInfo.mccString);
                }
                if (servingCellInfo.mnc != Integer.MAX_VALUE) {
                    tmpJo.put("MNC", servingCellInfo.mnc);
                } else if (servingCellInfo.mncString != null) {
                    tmpJo.put("MNC", servingCellInfo.mncString);
                }
                // LAC and TAC are checked independently, so a cell may yield either, both or
                // neither.
                if (servingCellInfo.lac != Integer.MAX_VALUE) {
                    tmpJo.put("LAC", servingCellInfo.lac);
                }
                if (servingCellInfo.tac != Integer.MAX_VALUE) {
                    tmpJo.put("TAC", servingCellInfo.tac);
                }
            }
            // CellID and ChNumber come from the top-level fields that refresh copies from the
            // serving cell, so they are absent when refresh found no serving cell.
            if (cellId != Integer.MAX_VALUE) {
                tmpJo.put("CellID", cellId);
            }
            // An empty name from networkTypeName leaves NetworkType out of the object.
            if (!nwTypeStr.isEmpty()) {
                tmpJo.put("NetworkType", nwTypeStr);
            }
            if (fiveGMode != null && !fiveGMode.isEmpty()) {
                tmpJo.put("5GMode", fiveGMode);
            }
            if (activeConnection != null && !activeConnection.isEmpty()) {
                tmpJo.put("ActiveConnType", activeConnection);
            }
            if (chNumber != Integer.MAX_VALUE) {
                tmpJo.put("ChNumber", chNumber);
            }
            // Arrays.toString renders brackets and comma-space separators: {20000, 10000} becomes
            // the string [20000, 10000].
            int[] bandwidths = cellBandwidths;
            if (bandwidths != null) {
                if (bandwidths.length > 0) {
                    tmpJo.put("CellBandwidths", Arrays.toString(bandwidths));
                }
            }
            if (networkOperator != null && !networkOperator.isEmpty()) {
                tmpJo.put("NetworkOperator", networkOperator);
            }
            if (networkOperatorName != null && !networkOperatorName.isEmpty()) {
                tmpJo.put("NetworkOperatorName", networkOperatorName);
            }
            if (simOperator != null && !simOperator.isEmpty()) {
                tmpJo.put("SimOperator", simOperator);
            }
            if (networkCountryIso != null && !networkCountryIso.isEmpty()) {
                tmpJo.put("NetworkCountryIso", networkCountryIso);
            }
            if (simCountryIso != null && !simCountryIso.isEmpty()) {
                tmpJo.put("SimCountryIso", simCountryIso);
            }
            if (phoneTypeStr != null && !phoneTypeStr.isEmpty()) {
                tmpJo.put("PhoneType", phoneTypeStr);
            }
            if (duplexMode != null && !duplexMode.isEmpty()) {
                tmpJo.put("DuplexMode", duplexMode);
            }
            // Roaming is written whatever its value, so every entry that reaches subscriptions has
            // at least this key.
            tmpJo.put("Roaming", isRoaming);
            if (includeCellList) {
                // Separate block so a failure here does not drop the rest of the cell payload
                try {
                    JSONObject cellListJo = new JSONObject();
                    // The cell list is derived again from cellInfoList here rather than taken from
                    // servingCellInfo, so it reflects the list stored by the last refresh or
                    // copyFrom.
                    CellIdentity2 servingCell = CellIdentity2.findServingCell(cellInfoList);
                    ArrayList neighbours = CellIdentity2.findNeighbourCells(cellInfoList);
                    if (servingCell != null) {
                        // The serving cell sits under Servers with the single key 0, and
                        // neighbours sit under Neighbours with keys 0, 1, 2 in list order. Either
                        // section is left out when absent, so CellList can be an empty object.
                        cellListJo.put("Servers", new JSONObject().put("0", servingCell.toJson(true)));
                    }
                    if (neighbours != null && !neighbours.isEmpty()) {
                        JSONObject neighboursJo = new JSONObject();
                        Integer index = 0;
                        for (CellIdentity2 neighbour : (ArrayList<CellIdentity2>) neighbours) {
                            neighboursJo.put(index.toString(), neighbour.toJson(true));
                            index = index.intValue() + 1;
                        }
                        cellListJo.put("Neighbours", neighboursJo);
                    }
                    tmpJo.put("CellList", cellListJo);
                } catch (Exception ex) {
                }
            }
            subscriptions.put("subId_" + subscriptionId, tmpJo);
        } catch (Exception ex) {
        }
        return subscriptions;
    }

    /**
     * Overwrites every data field of this state with the other's. The result does not share its
     * cell list container, bandwidth array, serving cell or serving-cell lists with the source,
     * but list elements and the telephonyManager are shared. Listener fields and timestamps keep
     * their current values.
     */
    public void copyFrom(PhoneState phoneState) {
        lCallState = phoneState.lCallState;
        lDataConnection = phoneState.lDataConnection;
        lServiceState = phoneState.lServiceState;
        lSignalStrengthStr = phoneState.lSignalStrengthStr;
        lServiceStateStr = phoneState.lServiceStateStr;
        lTdscdmaLevel = phoneState.lTdscdmaLevel;
        lTdscdmaRsrp = phoneState.lTdscdmaRsrp;
        lGsmTimingAdvance = phoneState.lGsmTimingAdvance;
        lGsmLevel = phoneState.lGsmLevel;
        lGsmRssi = phoneState.lGsmRssi;
        lGsmBer = phoneState.lGsmBer;
        lCdmaDbm = phoneState.lCdmaDbm;
        lCdmaEcio = phoneState.lCdmaEcio;
        lEvdoSnr = phoneState.lEvdoSnr;
        lCdmaLevel = phoneState.lCdmaLevel;
        lLteRsrp = phoneState.lLteRsrp;
        lLteRsrq = phoneState.lLteRsrq;
        lLteRssnr = phoneState.lLteRssnr;
        lLteCqi = phoneState.lLteCqi;
        lLteTimingAdvance = phoneState.lLteTimingAdvance;
        lLteLevel = phoneState.lLteLevel;
        lLteRssi = phoneState.lLteRssi;
        lWcdmaRscp = phoneState.lWcdmaRscp;
        lNrSsSinr = phoneState.lNrSsSinr;
        lNrSsRsrq = phoneState.lNrSsRsrq;
        lNrSsRsrp = phoneState.lNrSsRsrp;
        lNrCsiSinr = phoneState.lNrCsiSinr;
        lNrCsiRsrq = phoneState.lNrCsiRsrq;
        lNrCsiRsrp = phoneState.lNrCsiRsrp;
        lNrLevel = phoneState.lNrLevel;
        lLteRsrpRaw = phoneState.lLteRsrpRaw;
        lLteRsrqRaw = phoneState.lLteRsrqRaw;
        lGsmBerRaw = phoneState.lGsmBerRaw;
        lGsmRssiRaw = phoneState.lGsmRssiRaw;
        lWcdmaRscpRaw = phoneState.lWcdmaRscpRaw;
        fiveGMode = phoneState.fiveGMode;
        activeConnection = phoneState.activeConnection;
        phoneTypeStr = phoneState.phoneTypeStr;
        networkOperator = phoneState.networkOperator;
        networkOperatorName = phoneState.networkOperatorName;
        simOperator = phoneState.simOperator;
        networkCountryIso = phoneState.networkCountryIso;
        simCountryIso = phoneState.simCountryIso;
        try {
            // A null source list makes the ArrayList constructor throw; the exception is caught
            // and this list is left null.
            List cil = phoneState.cellInfoList;
            cellInfoList = new ArrayList(cil);
        } catch (Exception ex) {
            cellInfoList = null;
        }
        isDataEnabled = phoneState.isDataEnabled;
        dataState = phoneState.dataState;
        networkType = phoneState.networkType;
        callState = phoneState.callState;
        cellId = phoneState.cellId;
        chNumber = phoneState.chNumber;
        duplexMode = phoneState.duplexMode;
        lteChNumber = phoneState.lteChNumber;
        // The source's cellBandwidths array is copied, not shared; a source with none leaves none.
        int[] bandwidths = phoneState.cellBandwidths;
        if (bandwidths != null) {
            cellBandwidths = Arrays.copyOf(bandwidths, bandwidths.length);
        } else {
            cellBandwidths = null;
        }
        CellIdentity2 otherServing = phoneState.servingCellInfo;
        if (otherServing == null) {
            servingCellInfo = null;
        } else {
            // The serving cell is built as a new CellIdentity2 so that later changes to the
            // source's cell do not reach this copy. The constructor arguments are assigned again
            // below together with the remaining fields.
            long cellId0 = otherServing.cellId;
            String netType = otherServing.cellType;
            int chNumber0 = otherServing.channelNumber;
            CellIdentity2 newServing =
                    new CellIdentity2(chNumber0, cellId0, netType);
            newServing.registered = otherServing.registered;
            newServing.timestamp = otherServing.timestamp;
            newServing.cellId = otherServing.cellId;
            newServing.channelNumber = otherServing.channelNumber;
            newServing.cellType = otherServing.cellType;
            newServing.mcc = otherServing.mcc;
            newServing.mnc = otherServing.mnc;
            newServing.lac = otherServing.lac;
            newServing.networkId = otherServing.networkId;
            newServing.systemId = otherServing.systemId;
            newServing.tac = otherServing.tac;
            newServing.mccString = otherServing.mccString;
            newServing.mncString = otherServing.mncString;
            newServing.operatorName = otherServing.operatorName;
            // Every signal list on the source must be non-null. A null one throws from the
            // ArrayList constructor, and nothing in this method catches it.
            newServing.dbmList = new ArrayList(otherServing.dbmList);
            newServing.nrSsRsrpList = new ArrayList(otherServing.nrSsRsrpList);
            newServing.nrCsiRsrpList = new ArrayList(otherServing.nrCsiRsrpList);
            newServing.tdscdmaRscpList = new ArrayList(otherServing.tdscdmaRscpList);
            newServing.tdscdmaLevelList = new ArrayList(otherServing.tdscdmaLevelList);
            newServing.gsmBerList = new ArrayList(otherServing.gsmBerList);
            newServing.gsmLevelList = new ArrayList(otherServing.gsmLevelList);
            newServing.gsmTimingAdvanceList = new ArrayList(otherServing.gsmTimingAdvanceList);
            newServing.cdmaDbmList = new ArrayList(otherServing.cdmaDbmList);
            newServing.cdmaEcioList = new ArrayList(otherServing.cdmaEcioList);
            newServing.evdoSnrList = new ArrayList(otherServing.evdoSnrList);
            newServing.cdmaLevelList = new ArrayList(otherServing.cdmaLevelList);
            newServing.lteRsrpList = new ArrayList(otherServing.lteRsrpList);
            newServing.lteRsrqList = new ArrayList(otherServing.lteRsrqList);
            newServing.lteCqiList = new ArrayList(otherServing.lteCqiList);
            newServing.lteRssiList = new ArrayList(otherServing.lteRssiList);
            newServing.lteLevelList = new ArrayList(otherServing.lteLevelList);
            newServing.lteTimingAdvanceList = new ArrayList(otherServing.lteTimingAdvanceList);
            newServing.lteRssnrList = new ArrayList(otherServing.lteRssnrList);
            newServing.wcdmaRscpList = new ArrayList(otherServing.wcdmaRscpList);
            newServing.nrSsSinrList = new ArrayList(otherServing.nrSsSinrList);
            newServing.nrSsRsrqList = new ArrayList(otherServing.nrSsRsrqList);
            newServing.nrCsiSinrList = new ArrayList(otherServing.nrCsiSinrList);
            newServing.nrCsiRsrqList = new ArrayList(otherServing.nrCsiRsrqList);
            newServing.nrLevelList = new ArrayList(otherServing.nrLevelList);
            newServing.bandwidth = otherServing.bandwidth;
            newServing.connectionStatus = otherServing.connectionStatus;
            servingCellInfo = newServing;
        }
        subscriptionId = phoneState.subscriptionId;
        defaultSubscriptionId = phoneState.defaultSubscriptionId;
        isRoaming = phoneState.isRoaming;
        // The TelephonyManager reference is shared, so a refresh on the copy queries the same
        // subscription as the source.
        telephonyManager = phoneState.telephonyManager;
    }

    /**
     * Builds a SignalSnapshot from the serving cell and operator fields. Each numeric field starts
     * at Integer.MAX_VALUE and stays there when the serving cell is null or holds no value for it.
     * The two default flags are recomputed from the current default ids on every call.
     */
    public SignalSnapshot toSummary() {
        SignalSnapshot result = new SignalSnapshot();
        // These true values are placeholders; both flags are overwritten at the end of the method.
        result.isDefaultDataSubscription = true;
        result.isDefaultSubscription = true;
        result.networkOperator = null;
        result.networkOperatorName = null;
        result.cellType = null;
        result.cellId = Integer.MAX_VALUE;
        result.lac = Integer.MAX_VALUE;
        result.tac = Integer.MAX_VALUE;
        result.mcc = Integer.MAX_VALUE;
        result.mnc = Integer.MAX_VALUE;
        result.channelNumber = Integer.MAX_VALUE;
        result.bsic = Integer.MAX_VALUE;
        result.psc = Integer.MAX_VALUE;
        result.pci = Integer.MAX_VALUE;
        result.rsrp = Integer.MAX_VALUE;
        result.rsrq = Integer.MAX_VALUE;
        result.band = Integer.MAX_VALUE;
        result.nrPci = Integer.MAX_VALUE;
        result.sinr = Integer.MAX_VALUE;
        CellIdentity2 cellIdentity2 = servingCellInfo;
        if (cellIdentity2 != null) {
            // Identity fields are copied as they are, so a serving cell holding Integer.MAX_VALUE
            // passes that sentinel straight through.
            result.lac = cellIdentity2.lac;
            result.tac = cellIdentity2.tac;
            result.cellId = cellIdentity2.cellId;
            result.mcc = cellIdentity2.mcc;
            result.mnc = cellIdentity2.mnc;
            result.channelNumber = cellIdentity2.channelNumber;
            result.cellType = cellIdentity2.cellType;
            // Only one physical identifier is set, tried in the order getBsic, getPsc, getPci,
            // getNrPci. A cell returning both a PCI and an NR PCI gets pci set and leaves nrPci at
            // Integer.MAX_VALUE.
            if (cellIdentity2.getBsic() != null) {
                result.bsic = this.servingCellInfo.getBsic();
            } else if (this.servingCellInfo.getPsc() != null) {
                result.psc = this.servingCellInfo.getPsc();
            } else if (this.servingCellInfo.getPci() != null) {
                result.pci = this.servingCellInfo.getPci();
            } else if (this.servingCellInfo.getNrPci() != null) {
                result.nrPci = this.servingCellInfo.getNrPci();
            }

            // Only overwrite with the last entry of each list when there is one
            result.rsrp = (cellIdentity2.lteRsrpList == null || cellIdentity2.lteRsrpList.isEmpty() ? null : (Integer) Kq.m(1, cellIdentity2.lteRsrpList)) == null ? result.rsrp : cellIdentity2.lteRsrpList == null || cellIdentity2.lteRsrpList.isEmpty() ? null : (Integer) Kq.m(1, cellIdentity2.lteRsrpList);

            // rsrq follows the rsrp rule using lteRsrqList, so a null or empty list keeps
            // Integer.MAX_VALUE.
            result.rsrq = (cellIdentity2.lteRsrqList == null || cellIdentity2.lteRsrqList.isEmpty() ? null : (Integer) Kq.m(1, cellIdentity2.lteRsrqList)) == null ? result.rsrq : cellIdentity2.lteRsrqList == null || cellIdentity2.lteRsrqList.isEmpty() ? null : (Integer) Kq.m(1, cellIdentity2.lteRsrqList);

            // band is first taken from the LTE band and then replaced by the NR band when that is
            // non-null. A cell reporting LTE band 3 and NR band 78 gives band 78.
            Integer lteBand = this.servingCellInfo.getLteBand();
            if (lteBand != null) {
                result.band = this.servingCellInfo.getLteBand();
            }
            Integer nrBand = this.servingCellInfo.getNrBand();
            if (nrBand != null) {
                result.band = this.servingCellInfo.getNrBand();
            }
            // sinr is taken from lteRssnrList and not from any NR list, so a cell with an empty
            // lteRssnrList leaves it at Integer.MAX_VALUE.
            result.sinr = (cellIdentity2.lteRssnrList == null || cellIdentity2.lteRssnrList.isEmpty() ? null : (Integer) Kq.m(1, cellIdentity2.lteRssnrList)) == null ? result.sinr : cellIdentity2.lteRssnrList == null || cellIdentity2.lteRssnrList.isEmpty() ? null : (Integer) Kq.m(1, cellIdentity2.lteRssnrList);
        }
        result.networkOperator = networkOperator;
        result.networkOperatorName = networkOperatorName;
        NetworkInfoCollector.getInstance();
        // The defaults are read fresh here rather than from defaultSubscriptionId, so a change
        // after construction is reflected. With subscriptionId 2, default-data id 2 and default id
        // 1, isDefaultDataSubscription is true and isDefaultSubscription false.
        Integer defSubId = NetworkInfoCollector.getDefaultSubscriptionId();
        Integer defDataSubId = NetworkInfoCollector.getDefaultDataSubscriptionId();
        result.isDefaultSubscription = subscriptionId == defSubId.intValue();
        result.isDefaultDataSubscription = subscriptionId == defDataSubId.intValue();
        return result;
    }

    /**
     * Re-reads the polled fields from telephonyManager. It clears them, queries state and operator
     * data, collects cells, and picks the serving cell. It then derives networkType, fiveGMode and
     * activeConnection from the cell type, or from the manager's network type when there is no
     * typed serving cell. Signal fields, duplexMode, lteChNumber and cellBandwidths are left
     * untouched.
     */
    public void refresh(Context context) {
        // Clearing first means a value the manager no longer reports ends up null or
        // Integer.MAX_VALUE instead of keeping the previous reading.
        networkOperatorName = null;
        simCountryIso = null;
        networkCountryIso = null;
        simOperator = null;
        networkOperator = null;
        phoneTypeStr = null;
        fiveGMode = null;
        activeConnection = null;
        dataState = Integer.MAX_VALUE;
        chNumber = Integer.MAX_VALUE;
        cellId = Integer.MAX_VALUE;
        callState = Integer.MAX_VALUE;
        networkType = Integer.MAX_VALUE;
        cellInfoList = null;
        isRoaming = false;
        isDataEnabled = false;
        TelephonyManager tManager = telephonyManager;

        // The permission is checked once and handed to the listener task; the call-state and
        // data-enabled reads below are wrapped in a try instead of testing this flag.
        boolean hasPhonePerm =
                context.checkCallingOrSelfPermission("android.permission.READ_PHONE_STATE") == PackageManager.PERMISSION_GRANTED;
        lastUpdateTime = System.currentTimeMillis();
        if (phoneStateListener == null) {
            if (telephonyManager == null) {
                AppLog.warn("PState::registerListenersForPState: telephonyManager == null");
            } else {
                // The listener runs on its own thread, named with a random suffix from 0 to 99
                // that can repeat across threads.
                Thread thread = new Thread(new ListenerTask(this, hasPhonePerm, 0));
                StringBuilder sb = new StringBuilder();
                sb.append("PState_Listener_");
                Random rnd = new Random();
                sb.append(rnd.nextInt(100));
                thread.setName(sb.toString());
                thread.start();
            }
        }
        dataState = tManager.getDataState();
        try {
            callState = tManager.getCallState();
            // isDataEnabled needs API 26 (Android O); on older devices it stays false from the
            // reset above.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                isDataEnabled = tManager.isDataEnabled();
            }
        } catch (Exception e2) {
            // A failure here leaves callState at Integer.MAX_VALUE or isDataEnabled false,
            // depending on which call threw, and the rest of refresh still runs.
            AppLog.warn("READ_PHONE_STATE permission required");
        }
        // Collected before the serving cell is chosen, because findServingCell below works on this
        // list.
        cellInfoList = CellIdentity2.collectCells(context, telephonyManager);

        // Each operator and country value is stored only when non-empty, so an empty string from
        // the manager leaves the field null, which addToJson then skips.
        if (tManager.getNetworkOperator() != null) {
            if (!tManager.getNetworkOperator().isEmpty()) {
                networkOperator = tManager.getNetworkOperator();
            }
        }
        if (tManager.getNetworkOperatorName() != null) {
            if (!tManager.getNetworkOperatorName().isEmpty()) {
                networkOperatorName = tManager.getNetworkOperatorName();
            }
        }
        if (tManager.getSimOperator() != null) {
            if (!tManager.getSimOperator().isEmpty()) {
                simOperator = tManager.getSimOperator();
            }
        }
        if (tManager.getSimOperatorName() != null) {
            if (!tManager.getSimOperatorName().isEmpty()) {
                tManager.getSimOperatorName();
            }
        }
        if (tManager.getNetworkCountryIso() != null) {
            if (!tManager.getNetworkCountryIso().isEmpty()) {
                networkCountryIso = tManager.getNetworkCountryIso();
            }
        }
        if (tManager.getSimCountryIso() != null) {
            if (!tManager.getSimCountryIso().isEmpty()) {
                simCountryIso = tManager.getSimCountryIso();
            }
        }

        isRoaming = MetricsUtils.isRoamingCheck(context, tManager);
        // Phone types 0 to 3 map to the four names below; any other value is kept in the text, so
        // 4 gives UNKNOWN_4.
        if (tManager.getPhoneType() == 0) {
            phoneTypeStr = "NONE";
        } else if (tManager.getPhoneType() == 1) {
            phoneTypeStr = "GSM";
        } else if (tManager.getPhoneType() == 2) {
            phoneTypeStr = "CDMA";
        } else if (tManager.getPhoneType() == 3) {
            phoneTypeStr = "SIP";
        } else {
            phoneTypeStr = "UNKNOWN_" + tManager.getPhoneType();
        }
        // cellId and chNumber are set only when a serving cell is found, and the long cell id is
        // cast to int.
        CellIdentity2 selectedCell =
                CellIdentity2.findServingCell(cellInfoList);
        servingCellInfo = selectedCell;
        if (selectedCell != null) {
            cellId = (int) selectedCell.cellId;
            chNumber = selectedCell.channelNumber;
        }
        // A serving cell with a non-null type decides networkType and returns early. Without one,
        // or with a null type, the manager's network type is used below.
        if (servingCellInfo != null) {
            String cName = servingCellInfo.cellType;
            if (cName != null) {
                Integer wfcNetType = NrStateHolder
                        .getNetworkTypeOverride(context, telephonyManager);
                // An override of 18 takes precedence over the cell type, so even an Lte or Nr cell
                // is then reported with networkType 18 and fiveGMode left null.
                if (wfcNetType != null && wfcNetType == 18) {
                    networkType = 18;
                } else if (cName.contentEquals("Gsm")) {
                    networkType = 1;
                } else if (cName.contentEquals("Cdma")) {
                    networkType = 4;
                } else if (cName.contentEquals("Tdscdma")) {
                    networkType = 17;
                } else if (cName.contentEquals("Wcdma")) {
                    networkType = 3;
                } else if (cName.contentEquals("Lte")) {
                    networkType = 13;
                    // An LTE cell with a 5G data network type is reported as NR (SA or NSA)
                    Integer fiveGDataType =
                            NrStateHolder
                                    .getDataNetworkType(context, telephonyManager);
                    if (fiveGDataType != null) {
                        int fiveGDataTypeValue = fiveGDataType.intValue();
                        // Data type 20 gives SA, 100 or 101 give NSA, and any other non-null value
                        // gives a dash. Every non-null value makes networkType 20, so an Lte cell
                        // with data type 13 ends with networkType 20 and fiveGMode set to a dash.
                        // A null data type keeps 13.
                        if (fiveGDataTypeValue == 20) {
                            fiveGMode = "SA";
                        } else if (fiveGDataTypeValue == 100 || fiveGDataTypeValue == 101) {
                            fiveGMode = "NSA";
                        } else {
                            fiveGMode = "-";
                        }
                        networkType = 20;
                    }
                } else if (cName.contentEquals("Nr")) {
                    networkType = 20;
                }

                // Wi-Fi takes precedence for activeConnection; otherwise it is the name of the
                // networkType just derived.
                if (MetricsUtils.isWifiConnected(context)) {
                    activeConnection = "WIFI";
                } else {
                    activeConnection = MetricsUtils.networkTypeName(networkType);
                }
                // Returning here skips the manager-based fallback below, which would otherwise
                // overwrite networkType and fiveGMode.
                return;
            }
        }

        try {
            // Fallback path: the manager's network type is used, and for an LTE-family type it is
            // replaced by the NrStateHolder data type when that lookup returns a value.
            int fallbackNetworkType = tManager.getNetworkType();
            networkType = fallbackNetworkType;
            if (MetricsUtils.isLteFamily(fallbackNetworkType)) {
                Integer resolvedDataType = NrStateHolder
                        .getDataNetworkType(context, telephonyManager);
                if (resolvedDataType != null) {
                    networkType = resolvedDataType.intValue();
                }
            }
        } catch (Exception e3) {
            // A throwing query marks the type unset, so the override lookup below is consulted.
            networkType = Integer.MAX_VALUE;
        }
        // Only a type of 0 or Integer.MAX_VALUE consults the override. 20, 100 or 101 set
        // fiveGMode and become 20, any other override is used as is, and no override gives 0. For
        // example, 101 yields NSA with type 20, 5 yields 5, and null yields 0.
        if (networkType == 0 || networkType == Integer.MAX_VALUE) {
            Integer overrideType = NrStateHolder
                    .getNetworkTypeOverride(context, telephonyManager);
            if (overrideType != null && (overrideType == 100 || overrideType == 101 || overrideType == 20)) {
                int fallback5gNetworkType = overrideType.intValue();
                if (fallback5gNetworkType == 20) {
                    fiveGMode = "SA";
                } else if (fallback5gNetworkType == 100 || fallback5gNetworkType == 101) {
                    fiveGMode = "NSA";
                } else {
                    fiveGMode = "-";
                }
                overrideType = 20;
            }
            networkType = overrideType != null ? overrideType.intValue() : 0;
        }

        // Same rule as the serving-cell path: Wi-Fi wins, otherwise the name of the final
        // networkType, which may be the name for 0.
        if (MetricsUtils.isWifiConnected(context)) {
            activeConnection = "WIFI";
        } else {
            activeConnection = MetricsUtils.networkTypeName(networkType);
        }
    }

    @Override
    public String toString() {
        // Lists each snapshot field for logging under labels that differ from the field names,
        // such as tCellID for cellId, lChNumber for lteChNumber and t5GMode for fiveGMode.
        // cellInfoList and servingCellInfo appear through their own toString.
        return "PState{lCallState=" + lCallState + ", lDataConnection=" + lDataConnection + ", lServiceState=" + lServiceState + ", lServiceStateStr='" + lServiceStateStr + "', lSignalStrengthStr='" + lSignalStrengthStr + "', lTDSCDMA_RSRP=" + lTdscdmaRsrp + ", lTDSCDMA_LEVEL=" + lTdscdmaLevel + ", lGSM_RSSI=" + lGsmRssi + ", lGSM_BER=" + lGsmBer + ", lGSM_LEVEL=" + lGsmLevel + ", lGSM_TIMING_ADVANCE=" + lGsmTimingAdvance + ", lCDMA_dBm=" + lCdmaDbm + ", lCDMA_ECIO=" + lCdmaEcio + ", lEVDO_SNR=" + lEvdoSnr + ", lCDMA_LEVEL=" + lCdmaLevel + ", lLTE_RSRP=" + lLteRsrp + ", lLTE_RSRQ=" + lLteRsrq + ", lLTE_RSSNR=" + lLteRssnr + ", lLTE_CQI=" + lLteCqi + ", lLTE_RSSI=" + lLteRssi + ", lLTE_LEVEL=" + lLteLevel + ", lLTE_TIMING_ADVANCE=" + lLteTimingAdvance + ", lWCDMA_RSCP=" + lWcdmaRscp + ", lNR_SS_SINR=" + lNrSsSinr + ", lNR_SS_RSRQ=" + lNrSsRsrq + ", lNR_SS_RSRP=" + lNrSsRsrp + ", lNR_CSI_SINR=" + lNrCsiSinr + ", lNR_CSI_RSRQ=" + lNrCsiRsrq + ", lNR_CSI_RSRP=" + lNrCsiRsrp + ", lNR_LEVEL=" + lNrLevel + ", lLTE_RSRP_RAW=" + lLteRsrpRaw + ", lLTE_RSRQ_RAW=" + lLteRsrqRaw + ", lGSM_BER_RAW=" + lGsmBerRaw + ", lGSM_RSSI_RAW=" + lGsmRssiRaw + ", lWCDMA_RSCP_RAW=" + lWcdmaRscpRaw + ", t5GMode='" + fiveGMode + "', tActiveConnection='" + activeConnection + "', tPhoneTypeStr='" + phoneTypeStr + "', tNetworkOperator='" + networkOperator + "', tNetworkOperatorName='" + networkOperatorName + "', tSimOperator='" + simOperator + "', tNetworkCountryIso='" + networkCountryIso + "', tSimCountryIso='" + simCountryIso + "', tCellInfoList=" + cellInfoList + ", tIsDataEnabled=" + isDataEnabled + ", tDataState=" + dataState + ", tNetworkType=" + networkType + ", tCallState=" + callState + ", tCellID=" + cellId + ", tChNumber=" + chNumber + ", lDuplexMode='" + duplexMode + "', lChNumber=" + lteChNumber + ", lCellBandwidths=" + Arrays.toString(cellBandwidths) + ", tServingCellInfo=" + servingCellInfo + ", subscriptionId=" + subscriptionId + ", defaultSubscriptionId=" + defaultSubscriptionId + ", tIsRoaming=" + isRoaming + '}';
    }

    /**
     * Compares two states. When the cell id, network class, channel number or active connection
     * differ, it sends one bundle through MetricsUtils.sendStateChange and returns true; otherwise
     * it sends nothing and returns false.
     */
    public static boolean notifyIfChanged(Context aContext,
                                          PhoneState previousState, PhoneState newState) {
        // Network types are folded into classes 0 to 3 by the first matching family check, with -1
        // for none. A move between two types of the same family is therefore not a change, and two
        // states that match no family compare equal.
        int previousNwClass = -1;
        if (MetricsUtils.isGsmFamily(previousState.networkType)) {
            previousNwClass = 0;
        } else if (MetricsUtils.isCdmaFamily(previousState.networkType)) {
            previousNwClass = 1;
        } else if (MetricsUtils.isLteFamily(previousState.networkType)) {
            previousNwClass = 2;
        } else if (MetricsUtils.isNrFamily(previousState.networkType)) {
            previousNwClass = 3;
        }
        int newNwClass = -1;
        if (MetricsUtils.isGsmFamily(newState.networkType)) {
            newNwClass = 0;
        } else if (MetricsUtils.isCdmaFamily(newState.networkType)) {
            newNwClass = 1;
        } else if (MetricsUtils.isLteFamily(newState.networkType)) {
            newNwClass = 2;
        } else if (MetricsUtils.isNrFamily(newState.networkType)) {
            newNwClass = 3;
        }
        // With all three identity values equal, a change is reported only when both active
        // connections are non-null and differ; a null on either side counts as unchanged.
        if (newState.cellId == previousState.cellId
                && newNwClass == previousNwClass
                && newState.chNumber == previousState.chNumber) {
            String newConnection = newState.activeConnection;
            if (newConnection == null) {
                return false;
            }
            String previousConnection = previousState.activeConnection;
            if (previousConnection == null || newConnection.contentEquals(previousConnection)) {
                return false;
            }
        }
        Bundle b = new Bundle();
        // Only the first differing item, in this order, names the state: a new cell id 2 against 1
        // gives MHT_CID_CHANGED even if the class and channel also changed.
        if (newState.cellId != previousState.cellId) {
            b.putString("state", "MHT_CID_CHANGED");
        } else if (newNwClass != previousNwClass) {
            b.putString("state", "MHT_NT_CHANGED");
        } else if (newState.chNumber != previousState.chNumber) {
            b.putString("state", "MHT_CH_NUM_CHANGED");
        } else if (newState.activeConnection != null && previousState.activeConnection != null && !newState.activeConnection
                .contentEquals(previousState.activeConnection)) {
            b.putString("state", "MHT_AC_CHANGED");
        }
        // When this line is reached, one branch above has matched, because the early-return test
        // excludes the case where nothing differs.
        MetricsUtils.sendStateChange(aContext, b);
        return true;
    }

    /**
     * Sets each of the 30 numeric signal fields back to Integer.MAX_VALUE. lCallState,
     * lDataConnection, lServiceState, the two string fields and the timestamps are left unchanged.
     */
    public void resetSignalValues() {
        lNrCsiRsrp = Integer.MAX_VALUE;
        lLteRsrpRaw = Integer.MAX_VALUE;
        lNrCsiRsrq = Integer.MAX_VALUE;
        lNrCsiSinr = Integer.MAX_VALUE;
        lNrSsRsrp = Integer.MAX_VALUE;
        lNrSsRsrq = Integer.MAX_VALUE;
        lNrSsSinr = Integer.MAX_VALUE;
        lWcdmaRscp = Integer.MAX_VALUE;
        lLteTimingAdvance = Integer.MAX_VALUE;
        lLteLevel = Integer.MAX_VALUE;
        lLteRssi = Integer.MAX_VALUE;
        lLteCqi = Integer.MAX_VALUE;
        lLteRssnr = Integer.MAX_VALUE;
        lLteRsrq = Integer.MAX_VALUE;
        lLteRsrp = Integer.MAX_VALUE;
        lCdmaLevel = Integer.MAX_VALUE;
        lEvdoSnr = Integer.MAX_VALUE;
        lCdmaEcio = Integer.MAX_VALUE;
        lCdmaDbm = Integer.MAX_VALUE;
        lGsmTimingAdvance = Integer.MAX_VALUE;
        lGsmLevel = Integer.MAX_VALUE;
        lGsmBer = Integer.MAX_VALUE;
        lGsmRssi = Integer.MAX_VALUE;
        lTdscdmaLevel = Integer.MAX_VALUE;
        lTdscdmaRsrp = Integer.MAX_VALUE;
        lNrLevel = Integer.MAX_VALUE;
        lLteRsrqRaw = Integer.MAX_VALUE;
        lGsmBerRaw = Integer.MAX_VALUE;
        lGsmRssiRaw = Integer.MAX_VALUE;
        lWcdmaRscpRaw = Integer.MAX_VALUE;
    }
}
