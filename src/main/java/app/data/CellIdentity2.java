/*
 * Builds one record per cell from a TelephonyManager CellInfo list by reusing NetworkModule's
 * neighbour collection. It then derives the registered flag, the PLMN string and, on API 30 or
 * later, the serving cell's bands. The getters return the newest sample of each signal list, and
 * the serving and neighbour lookups split the records on registeredCount. toJson writes either the
 * latest sample or every sample and leaves out unknown values. collectCells supplies such a list
 * and returns null when permission is missing.
 */
package app.data;

import android.content.Context;
import android.os.Build;
import android.telephony.CellIdentityNr;
import android.telephony.CellInfo;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoNr;
import android.telephony.TelephonyManager;

import app.log.AppLog;
import app.model2.JsonPayload;
import app.model2.NetworkModule;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One cell (radio, channel, cell id) with its identity and the signal samples seen for it, as
 * NetworkModule.mergeCellData fills it. Integer.MAX_VALUE (ints) and null (boxed) mean unknown.
 */
public final class CellIdentity2 {
    public long cellId;
    public int channelNumber;
    public String cellType;
    public boolean registered;
    /**
     * Creation time in milliseconds; toJson does not write it.
     */
    public long timestamp = System.currentTimeMillis();
    /**
     * Tallies that the merge adds to; of these only registeredCount decides registered, serving
     * and neighbour status here, and toJson writes out the other three.
     */
    public int count, primaryServingCount, secondaryServingCount, registeredCount;
    /**
     * MAX_VALUE marks an unknown value; put() drops it, so these keys are left out of the JSON.
     */
    public int lac = Integer.MAX_VALUE, mcc = Integer.MAX_VALUE, mnc = Integer.MAX_VALUE, tac = Integer.MAX_VALUE;
    /**
     * Null when unknown; pci holds the NR value and ltePci the LTE one.
     */
    public Integer pci, ltePci, bsic, networkId, systemId, psc, cpid;
    /**
     * Used for MCC and MNC when the int fields stay MAX_VALUE.
     */
    public String mccString, mncString, operatorName;
    // Never null ("" when unknown): ServiceModule.countCellsAboveThreshold compares it.
    public String plmn = "";
    /**
     * Set only on the serving cell on API 30 or later; the band getters read the first entry.
     */
    public int[] bands;
    /**
     * Only the LTE branch sets it, and toJson does not write it.
     */
    public int bandwidth = Integer.MAX_VALUE;
    public int connectionStatus = Integer.MAX_VALUE;
    /**
     * One list per signal metric, newest sample last; last() reads it, and an empty list means the
     * metric was never measured.
     */
    public ArrayList<Integer> dbmList = new ArrayList<>(), nrSsRsrpList = new ArrayList<>(), nrCsiRsrpList = new ArrayList<>();
    public ArrayList<Integer> tdscdmaRscpList = new ArrayList<>(), tdscdmaLevelList = new ArrayList<>();
    public ArrayList<Integer> gsmBerList = new ArrayList<>(), gsmLevelList = new ArrayList<>(), gsmTimingAdvanceList = new ArrayList<>();
    public ArrayList<Integer> cdmaDbmList = new ArrayList<>(), cdmaEcioList = new ArrayList<>(), evdoSnrList = new ArrayList<>(), cdmaLevelList = new ArrayList<>();
    public ArrayList<Integer> lteRsrpList = new ArrayList<>(), lteRsrqList = new ArrayList<>(), lteRssnrList = new ArrayList<>(), lteCqiList = new ArrayList<>();
    public ArrayList<Integer> lteRssiList = new ArrayList<>(), lteLevelList = new ArrayList<>(), lteTimingAdvanceList = new ArrayList<>(), wcdmaRscpList = new ArrayList<>();
    public ArrayList<Integer> nrSsSinrList = new ArrayList<>(), nrSsRsrqList = new ArrayList<>(), nrCsiSinrList = new ArrayList<>(), nrCsiRsrqList = new ArrayList<>(), nrLevelList = new ArrayList<>();

    public CellIdentity2(int channelNumber, long cellId, String cellType) {
        this.channelNumber = channelNumber;
        this.cellId = cellId;
        this.cellType = cellType;
    }

    /**
     * Identity of a cell across scans; for example an LTE cell on channel 1300 with id 12345 gives
     * Lte|1300|12345.
     */
    public String getKey() {
        return cellType + "|" + channelNumber + "|" + cellId;
    }

    public static Integer last(ArrayList<Integer> list) {
        // A missing or empty list gives null, so a getter returns null instead of throwing.
        return list == null || list.isEmpty() ? null : list.get(list.size() - 1);
    }

    public Integer getBsic() { return bsic; }
    public Integer getPsc() { return psc; }
    /**
     * getPci returns the LTE PCI and getNrPci the NR one, the reverse of the field names.
     */
    public Integer getPci() { return ltePci; }
    public Integer getNrPci() { return pci; }
    /**
     * dbmList counts as RSSI only for GSM cells; for any other radio this returns null.
     */
    public Integer getGsmRssi() { return "Gsm".equals(cellType) ? last(dbmList) : null; }
    public Integer getWcdmaRscp() { return last(wcdmaRscpList); }
    public Integer getLteRsrp() { return last(lteRsrpList); }
    public Integer getLteRsrq() { return last(lteRsrqList); }
    public Integer getLteRssnr() { return last(lteRssnrList); }
    public Integer getNrRsrp() { return last(nrSsRsrpList); }
    public Integer getNrSinr() { return last(nrSsSinrList); }
    /**
     * The band getters also check the radio, so an NR cell never reports an LTE band.
     */
    public Integer getLteBand() { return "Lte".equals(cellType) && bands != null && bands.length > 0 ? bands[0] : null; }
    public Integer getNrBand() { return "Nr".equals(cellType) && bands != null && bands.length > 0 ? bands[0] : null; }

    // Signal level in dBm, one per radio: LTE RSRP, WCDMA RSCP, GSM RSSI, NR SS-RSRP.
    public Integer primaryLevel() { return getLteRsrp(); }
    public Integer secondaryLevel() { return getWcdmaRscp(); }
    public Integer tertiaryLevel() { return getGsmRssi(); }
    public Integer quaternaryLevel() { return getNrRsrp(); }

    public static List collectCells(Context context, TelephonyManager manager) {
        try {
            // A null manager gives null instead of throwing; getAllCellInfo can throw
            // SecurityException without location permission, and that case also returns null.
            return manager == null ? null : manager.getAllCellInfo();
        } catch (SecurityException e) {
            AppLog.warn("CellIdentity2::collectCells: location permission required");
            return null;
        }
    }

    /**
     * The cells of a CellInfo list, one entry per cell, read and merged as the NeighborVisibility
     * module does it; a registered cell also gets its bands.
     */
    public static ArrayList<CellIdentity2> fromCellInfos(List cellInfos) {
        // NetworkModule.collectNeighbors fills a JsonPayload's entries, so one is built here only
        // to receive them.
        JsonPayload cells = new JsonPayload();
        cells.entries = new ArrayList<>();
        // Null input gives an empty list rather than null, so callers can loop over the result at
        // once.
        if (cellInfos == null) {
            return cells.entries;
        }
        // Only the given list is supplied to the state; its TelephonyManager is null.
        PhoneState state = new PhoneState((TelephonyManager) null, Integer.MAX_VALUE);
        state.cellInfoList = cellInfos;
        NetworkModule.collectNeighbors(new NetworkModule(1), cells, state);
        ArrayList<CellIdentity2> entries = cells.entries;
        for (CellIdentity2 each : entries) {
            // registered mirrors registeredCount so callers can test a single flag.
            each.registered = each.registeredCount > 0;
            // The PLMN joins the MCC and MNC text, so 310 and 260 give 310260; if either is
            // unknown the PLMN is empty, never null.
            String mccText = each.mcc != Integer.MAX_VALUE ? String.valueOf(each.mcc) : each.mccString;
            String mncText = each.mnc != Integer.MAX_VALUE ? String.valueOf(each.mnc) : each.mncString;
            each.plmn = mccText == null || mncText == null ? "" : mccText + mncText;
        }
        CellIdentity2 cell = serving(entries);
        // getBands needs API 30 (R); on older releases bands stays null and the band getters
        // return null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && cell != null) {
            for (Object info : cellInfos) {
                // Every registered CellInfo writes onto the one serving record, so with several
                // registered infos the last one's bands win.
                if (((CellInfo) info).isRegistered()) {
                    if (info instanceof CellInfoLte) {
                        cell.bands = ((CellInfoLte) info).getCellIdentity().getBands();
                        cell.bandwidth = ((CellInfoLte) info).getCellIdentity().getBandwidth();
                    } else if (info instanceof CellInfoNr) {
                        // The NR identity comes back as the general CellIdentity type and must be
                        // cast; bandwidth stays unknown for NR.
                        cell.bands = ((CellIdentityNr) ((CellInfoNr) info).getCellIdentity()).getBands();
                    }
                }
            }
        }
        return entries;
    }

    public static CellIdentity2 serving(List<CellIdentity2> cells) {
        for (CellIdentity2 cell : cells) {
            // The first record with any registered sighting is taken as serving; any later
            // registered records are skipped.
            if (cell.registeredCount > 0) {
                return cell;
            }
        }
        return null;
    }

    // The registered cell of a CellInfo list, or null.
    public static CellIdentity2 findServingCell(List cellInfos) {
        return serving(fromCellInfos(cellInfos));
    }

    public static ArrayList<CellIdentity2> findNeighbourCells(List cellInfos) {
        ArrayList<CellIdentity2> neighbours = new ArrayList<>();
        for (CellIdentity2 cell : fromCellInfos(cellInfos)) {
            // Neighbours are records never seen registered; registered records after the first
            // appear in neither this result nor serving().
            if (cell.registeredCount == 0) {
                neighbours.add(cell);
            }
        }
        return neighbours;
    }

    /**
     * Gives the same result as findServingCell; each call builds the records from the list again.
     */
    public static CellIdentity2 findRegistered(List cellInfos) {
        return findServingCell(cellInfos);
    }

    /**
     * Gives the same result as findNeighbourCells.
     */
    public static ArrayList<CellIdentity2> getNeighbors(List cellInfos) {
        return findNeighbourCells(cellInfos);
    }

    public static void put(JSONObject json, String key, Object value) throws Exception {
        // Skips null and the MAX_VALUE sentinel, whether boxed as Integer or as Long, so a cellId
        // equal to Integer.MAX_VALUE is also dropped.
        if (value != null && !Integer.valueOf(Integer.MAX_VALUE).equals(value) && !Long.valueOf(Integer.MAX_VALUE).equals(value)) {
            json.put(key, value);
        }
    }

    // lastOnly: each signal as its latest sample (a snapshot); otherwise every sample in order.
    public static void putList(JSONObject json, String key, ArrayList<Integer> list, boolean lastOnly) throws Exception {
        // An empty list adds no key; for samples -100 then -98, lastOnly writes -98 and otherwise
        // [-100,-98].
        if (!list.isEmpty()) {
            json.put(key, lastOnly ? last(list) : new JSONArray(list));
        }
    }

    public JSONObject toJson(boolean lastOnly) {
        JSONObject json = new JSONObject();
        try {
            put(json, "Radio", cellType);
            // The channel number also goes through put, so an unknown channel is left out.
            put(json, "ChNumber", channelNumber);
            put(json, "CellID", cellId);
            put(json, "MCC", mcc != Integer.MAX_VALUE ? Integer.valueOf(mcc) : mccString);
            put(json, "MNC", mnc != Integer.MAX_VALUE ? Integer.valueOf(mnc) : mncString);
            put(json, "LAC", lac);
            put(json, "TAC", tac);
            put(json, "PCI", ltePci);
            put(json, "NrPCI", pci);
            put(json, "BSIC", bsic);
            put(json, "PSC", psc);
            put(json, "CPID", cpid);
            put(json, "NetworkID", networkId);
            put(json, "SystemID", systemId);
            // The counters are written even when zero, unlike the identity fields.
            json.put("Count", count);
            json.put("Registered", registeredCount);
            json.put("PrimaryServing", primaryServingCount);
            json.put("SecondaryServing", secondaryServingCount);
            putList(json, "DBM", dbmList, lastOnly);
            putList(json, "GSM_BER", gsmBerList, lastOnly);
            putList(json, "GSM_LEVEL", gsmLevelList, lastOnly);
            putList(json, "GSM_TIMING_ADVANCE", gsmTimingAdvanceList, lastOnly);
            putList(json, "CDMA_DBM", cdmaDbmList, lastOnly);
            putList(json, "CDMA_ECIO", cdmaEcioList, lastOnly);
            putList(json, "EVDO_SNR", evdoSnrList, lastOnly);
            putList(json, "CDMA_LEVEL", cdmaLevelList, lastOnly);
            putList(json, "LTE_RSRP", lteRsrpList, lastOnly);
            putList(json, "LTE_RSRQ", lteRsrqList, lastOnly);
            putList(json, "LTE_RSSNR", lteRssnrList, lastOnly);
            putList(json, "LTE_CQI", lteCqiList, lastOnly);
            putList(json, "LTE_RSSI", lteRssiList, lastOnly);
            putList(json, "LTE_LEVEL", lteLevelList, lastOnly);
            putList(json, "LTE_TIMING_ADVANCE", lteTimingAdvanceList, lastOnly);
            putList(json, "WCDMA_RSCP", wcdmaRscpList, lastOnly);
            putList(json, "TDSCDMA_RSCP", tdscdmaRscpList, lastOnly);
            putList(json, "TDSCDMA_LEVEL", tdscdmaLevelList, lastOnly);
            putList(json, "NR_SS_RSRP", nrSsRsrpList, lastOnly);
            putList(json, "NR_SS_RSRQ", nrSsRsrqList, lastOnly);
            putList(json, "NR_SS_SINR", nrSsSinrList, lastOnly);
            putList(json, "NR_CSI_RSRP", nrCsiRsrpList, lastOnly);
            putList(json, "NR_CSI_RSRQ", nrCsiRsrqList, lastOnly);
            putList(json, "NR_CSI_SINR", nrCsiSinrList, lastOnly);
            putList(json, "NR_LEVEL", nrLevelList, lastOnly);
        } catch (Exception e) {
            AppLog.logException(e);
        }
        return json;
    }
}
