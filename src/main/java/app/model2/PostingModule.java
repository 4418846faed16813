/*
 * Hands each batch of phone states to a worker thread owned by the module and builds the module's
 * JSON payload from the subclass's handleResponse. The thread is created on demand and is replaced
 * once it has terminated, for example after onStop quit it, so updates can resume after a stop.
 */
package app.model2;

import android.location.Location;
import android.os.Handler;
import android.os.HandlerThread;

import app.async.NetworkMetricsTask;
import app.data.PhoneState;
import app.log.AppLog;
import app.model.MeasurementCallback;

import org.json.JSONObject;

/**
 * The part VoiceModule and ThroughputModule share: each batch of phone states goes as
 * NetworkMetricsTask(kind) to the module's own worker thread, named after its label.
 */
public abstract class PostingModule implements MeasurementCallback {
    public final int kind;
    public Location lastLocation;
    public HandlerThread handlerThread;

    public PostingModule(int kind) {
        this.kind = kind;
    }

    @Override
    public void updateLocation(Location location, PhoneState... pStates) {
        // A null or empty batch is logged and dropped before any thread is created or the location
        // is stored.
        if (pStates == null || pStates.length == 0) {
            AppLog.debug("@ " + getLabel() + "::start(): pState == null");
            return;
        }
        if (handlerThread == null || handlerThread.getState() == Thread.State.TERMINATED) {
            handlerThread = new HandlerThread(getLabel());
            handlerThread.start();
        }
        if (location != null) {
            // Keeps a copy so that later changes to the caller's Location do not alter it; a null
            // location leaves the previous one in place.
            lastLocation = new Location(location);
        }
        // All tasks of this module queue on the same looper and run one after another in posting
        // order.
        new Handler(handlerThread.getLooper()).post(new NetworkMetricsTask(this, pStates, kind, false));
    }

    @Override
    public Object getPayload() {
        // Starts from an empty object, so the payload is "{}" whenever handleResponse returns
        // early because the module is not running.
        JSONObject payload = new JSONObject();
        handleResponse(payload);
        return payload.toString();
    }

    @Override
    public Location getLocation() {
        return lastLocation;
    }

    @Override
    public void onStop() {
        if (handlerThread != null) {
            handlerThread.quit();
        }
    }
}
