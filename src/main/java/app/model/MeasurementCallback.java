/*
 * Contract for a measurement module: an onStop hook called before the handler thread saves,
 * location and response input, reset, and readable running state, payload, label and location.
 */
package app.model;

import app.data.PhoneState;

import android.location.Location;

import org.json.JSONObject;

public interface MeasurementCallback {

    public void onStop();
    public void updateLocation(Location loc, PhoneState... phoneState);
    public void handleResponse(JSONObject response);
    public boolean isRunning();
    public Object getPayload();
    public String getLabel();
    public Location getLocation();
    public void reset();
}
