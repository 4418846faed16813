/*
 * Tracks the collection window of a passive sample. The first updateLocation after construction or
 * reset stamps the start time. Every call keeps a copy of the latest non-null location and counts
 * one batch. handleResponse writes StartTime, Duration and Updates under "Timer", but only once a
 * batch has been counted and a location stored. reset clears the time and count but keeps the last
 * location.
 */
package modules;

import android.content.Context;
import android.location.Location;

import app.data.PhoneState;
import app.log.AppLog;
import app.model.MeasurementCallback;

import org.json.JSONObject;

/**
 * The Timer module: the collection window of a passive sample (when the feeder's first batch came
 * and how many batches came), written at the sample's top level.
 */
public final class TimerModule implements MeasurementCallback {
    public Location payload;
    /**
     * -1 means no batch has come yet. The field is volatile so that a write on one thread is
     * visible to readers on another.
     */
    public volatile long lastUpdateTime = -1L;
    public Context context;
    public int count;

    @Override
    public void updateLocation(Location location, PhoneState... pStates) {
        if (lastUpdateTime == -1L) {
            lastUpdateTime = System.currentTimeMillis();
        }
        if (location != null) {
            // A copy is kept, so later changes to the caller's Location do not alter the stored
            // one.
            payload = new Location(location);
        }
        count++;
    }

    @Override
    public void handleResponse(JSONObject response) {
        if (!isRunning()) {
            return;
        }
        try {
            JSONObject timer = new JSONObject();
            timer.put("StartTime", lastUpdateTime);
            // Measured when the sample is written: a start of 1000 written at 4000 gives a
            // Duration of 3000 ms.
            timer.put("Duration", System.currentTimeMillis() - lastUpdateTime);
            timer.put("Updates", count);
            response.put(getLabel(), timer);
        } catch (Exception e) {
            AppLog.error(e);
        }
    }

    @Override
    public boolean isRunning() {
        return count > 0 && payload != null;
    }

    /**
     * Returns the same Timer entry as a standalone JSON string, or "{}" while isRunning is false.
     */
    @Override
    public Object getPayload() {
        JSONObject json = new JSONObject();
        handleResponse(json);
        return json.toString();
    }

    @Override
    public String getLabel() {
        return "Timer";
    }

    @Override
    public Location getLocation() {
        return payload;
    }

    @Override
    public void reset() {
        lastUpdateTime = -1L;
        count = 0;
    }

    @Override
    public void onStop() {
    }
}
