/*
 * Logs that the main geofence was added and, only on the first such success, stores its centre as
 * JSON under TEST_FIRST_LOCATIONS_JSON.
 */
package app.positioning;

import android.location.Location;

import app.evrovia.SimpleLocation;
import app.log.AppLog;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.gson.Gson;

import core.AppPreferences;

/**
 * MainArea is registered: the first such centre becomes the anchor of the 100 m grid.
 */
public final class MainAreaSuccessCallback implements OnSuccessListener<Void> {
    public final GeofenceHelper helper;
    public final Location location;
    public final int kind;
    public final boolean flag;

    public MainAreaSuccessCallback(GeofenceHelper helper, Location location, int kind, boolean flag) {
        this.helper = helper;
        this.location = location;
        this.kind = kind;
        this.flag = flag;
    }

    @Override
    public void onSuccess(Void result) {
        AppLog.log("GeofenceHelper::addGeofence: MAIN geofence added -> " + location);
        AppPreferences preferences = AppPreferences.getInstance(helper.appContext);
        // Only an absent value is filled, so later successes never overwrite the first stored
        // centre.
        if (preferences.getString("TEST_FIRST_LOCATIONS_JSON", null) == null) {
            preferences.putString("TEST_FIRST_LOCATIONS_JSON", new Gson().toJson(SimpleLocation.fromLocation(location)));
        }
    }
}
