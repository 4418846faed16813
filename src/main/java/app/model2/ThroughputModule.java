/*
 * Collects download, upload, ping and jitter histograms per connection key, together with raw
 * download and upload samples, and reports them all under the key of the last data subscription.
 * Output is written only when at least one histogram map has entries and a location has been seen.
 * reset clears the collected data but keeps lastLocation and lastSubId.
 */
package app.model2;

import android.content.Context;

import app.log.AppLog;
import app.positioning.SpeedTestThreads;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;

/**
 * The Throughput module: NetworkMetricsTask kind 11 takes the passive speed threads' download and
 * upload rates (and, with collectAll, their ping and jitter samples) into histograms per active
 * connection, written under the data subscription.
 */
public final class ThroughputModule extends PostingModule {
    public volatile long startTime = -1L;
    public SpeedTestThreads speedTest;
    public int lastSubId;
    public Context appContext;
    public boolean collectAll;
    public HashMap downloadCountsBySub = new HashMap(), uploadCountsBySub = new HashMap();
    public HashMap pingCountsBySub = new HashMap(), jitterCountsBySub = new HashMap();
    public HashMap currentDownloadCounts, currentUploadCounts, currentPingCounts, currentJitterCounts;
    public HashMap downloadSamples = new HashMap(), uploadSamples = new HashMap();

    /**
     * Each bucket key is turned into a JSON name with String.valueOf, so {5=3, 1=7} becomes
     * {"5":3,"1":7}; a null map gives {}.
     */
    public static JSONObject histogram(Object counts) throws Exception {
        JSONObject json = new JSONObject();
        if (counts != null) {
            for (Object bucket : ((HashMap) counts).keySet()) {
                json.put(String.valueOf(bucket), ((HashMap) counts).get(bucket));
            }
        }
        return json;
    }

    public ThroughputModule() {
        super(11);
    }

    @Override
    public void handleResponse(JSONObject resultObj) {
        if (!isRunning()) {
            return;
        }
        try {
            JSONObject byConnection = new JSONObject();
            // Visits the maps in order and gives each connection key a single object holding only
            // the entries whose map contains that key. Keys are cast to String, so a key of any
            // other type throws and is caught below, and in that case nothing is written to
            // resultObj.
            HashMap[] maps = {downloadCountsBySub, uploadCountsBySub, pingCountsBySub, jitterCountsBySub};
            String[] names = {"DL", "UL", "Ping", "Jitter"};
            for (int i = 0; i < maps.length; i++) {
                for (Object key : maps[i].keySet()) {
                    if (!byConnection.has((String) key)) {
                        byConnection.put((String) key, new JSONObject());
                    }
                    byConnection.getJSONObject((String) key).put(names[i], histogram(maps[i].get(key)));
                }
            }
            HashMap[] sampleMaps = {downloadSamples, uploadSamples};
            String[] sampleNames = {"DLSamples", "ULSamples"};
            for (int i = 0; i < sampleMaps.length; i++) {
                for (Object key : sampleMaps[i].keySet()) {
                    List samples = (List) sampleMaps[i].get(key);
                    // Raw samples are attached only to a connection that already has a histogram
                    // and only when its list is non-empty.
                    if (samples != null && !samples.isEmpty() && byConnection.has((String) key)) {
                        byConnection.getJSONObject((String) key).put(sampleNames[i], new JSONArray(samples));
                    }
                }
            }
            if (!resultObj.has("subId_" + lastSubId)) {
                resultObj.put("subId_" + lastSubId, new JSONObject());
            }
            // Every connection is filed under lastSubId, and any earlier "Throughput" object for
            // that subscription is replaced.
            resultObj.getJSONObject("subId_" + lastSubId).put("Throughput", byConnection);
            // Cleared only after a complete write; on an exception startTime keeps its value.
            startTime = -1L;
        } catch (Exception e) {
            AppLog.error(e);
        }
    }

    @Override
    public boolean isRunning() {
        // Only the histogram maps count here, so sample lists alone do not start a report.
        return (!downloadCountsBySub.isEmpty() || !uploadCountsBySub.isEmpty() || !pingCountsBySub.isEmpty()
                || !jitterCountsBySub.isEmpty()) && lastLocation != null;
    }

    @Override
    public String getLabel() {
        return "Throughput";
    }

    @Override
    public void reset() {
        // Does not clear lastLocation, so isRunning becomes true again as soon as any histogram
        // gets an entry.
        startTime = -1L;
        downloadCountsBySub.clear();
        uploadCountsBySub.clear();
        pingCountsBySub.clear();
        jitterCountsBySub.clear();
        downloadSamples.clear();
        uploadSamples.clear();
    }
}
