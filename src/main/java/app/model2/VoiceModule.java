/*
 * Writes the voice call counters of every subscription into the payload, keyed "subId_<id>", and
 * skips entries that are null. The module reports only when at least one subscription's stats hold
 * a non-zero counter and a location has been seen.
 */
package app.model2;

import app.log.AppLog;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * The VoiceTrafficAndQuality module: NetworkMetricsTask kind 12 counts calls, drops and recoveries
 * per subscription into VoiceTrafficStats; the call sequences are shared by all instances.
 */
public final class VoiceModule extends PostingModule {
    /**
     * Static, so every instance shares it and reset does not clear it.
     */
    public static final HashMap callSequences = new HashMap();
    public HashMap statesBySubId = new HashMap();
    public volatile long lastUpdate = -1L;
    // Android Context, kept as in the other modules
    public android.content.Context context;

    public VoiceModule() {
        super(12);
    }

    @Override
    public void handleResponse(JSONObject resultObj) {
        if (!isRunning()) {
            return;
        }
        try {
            for (Object subId : statesBySubId.keySet()) {
                VoiceTrafficStats stats = (VoiceTrafficStats) statesBySubId.get(subId);
                if (stats == null) {
                    continue;
                }
                if (!resultObj.has("subId_" + subId)) {
                    resultObj.put("subId_" + subId, new JSONObject());
                }
                JSONObject subIdJsonObj = resultObj.getJSONObject("subId_" + subId);
                // Zero counters are omitted, as in the other modules.
                String[] keys = {"voice_call_attempts", "voice_recovered_gsm", "voice_recovered_3g", "voice_recovered_lte",
                        "voice_drops_gsm", "voice_drops_3g", "voice_drops_lte", "voice_lte_samples",
                        "voice_incoming_call_samples", "voice_other_call_samples", "voice_call_drops", "voice_call_drops_other"};
                // Pairs with keys by index, so both arrays must change together; for example
                // voice_lte_samples takes ratChanges and voice_call_drops takes ratDrops.
                int[] values = {stats.callAttempts, stats.recoveredA, stats.recoveredB, stats.recoveredC, stats.gsmDrops,
                        stats.wcdmaDrops, stats.lteDrops, stats.ratChanges, stats.callCountOk, stats.callCountFail,
                        stats.ratDrops, stats.ratDropsOther};
                for (int i = 0; i < keys.length; i++) {
                    // A subscription with callAttempts 2 and every other counter at 0 gets only
                    // "voice_call_attempts": 2.
                    if (values[i] != 0) {
                        subIdJsonObj.put(keys[i], values[i]);
                    }
                }
            }
            // Cleared only when every subscription was written without an exception.
            lastUpdate = -1L;
        } catch (Exception e) {
            AppLog.error(e);
        }
    }

    @Override
    public boolean isRunning() {
        // Returns true only when some stats object has data and a location is known; without a
        // location the result is false even when data exists.
        for (Object stats : statesBySubId.values()) {
            if (stats != null && ((DataHolder) stats).hasData()) {
                return lastLocation != null;
            }
        }
        return false;
    }

    @Override
    public String getLabel() {
        return "VoiceTrafficAndQuality";
    }

    @Override
    public void reset() {
        lastUpdate = -1L;
        statesBySubId.clear();
    }
}
