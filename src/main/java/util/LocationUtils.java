/*
 * Static location helpers for the SDK. A provider's last fix is read only when fine or coarse
 * permission is granted, and getLastKnownLocation picks the newest of the GPS, network and passive
 * fixes. isValidLocation filters fixes by accuracy and age. getStoredLocation reads back a fix
 * saved as JSON in the default preferences. locationToJson writes the fields a sample carries.
 * Failures are logged and returned as null.
 */
package util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.preference.PreferenceManager;

import app.evrovia.SimpleLocation;
import app.log.AppLog;

import com.google.gson.Gson;

import org.json.JSONObject;

/**
 * The SDK's location helper: permission and provider checks, the last known, network ("MLS") and
 * stored fixes, and a fix's JSON for the passive sample.
 */
public final class LocationUtils {

    public static boolean hasLocationPermission(Context context) {
        // Either permission alone passes this check.
        return context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isLocationEnabled(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // LocationManager.isLocationEnabled exists from API 28. A missing manager counts as
        // disabled.
        return manager != null && manager.isLocationEnabled();
    }

    public static Location lastKnownFrom(Context context, String provider) {
        try {
            if (!hasLocationPermission(context)) {
                return null;
            }
            // A provider with no fix yet gives null. Any exception thrown here, such as a
            // SecurityException, is caught and also gives null.
            return ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).getLastKnownLocation(provider);
        } catch (Exception e) {
            AppLog.logException(e);
            return null;
        }
    }

    // The newest of the providers' last fixes, or null.
    public static Location getLastKnownLocation(Context context) {
        Location best = null;
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER}) {
            Location location = lastKnownFrom(context, provider);
            // A strictly newer time wins, so on equal times the earlier provider in the list is
            // kept, and accuracy is never compared. Example: a GPS fix at time 1000 and a network
            // fix at 2000 return the network fix.
            if (location != null && (best == null || location.getTime() > best.getTime())) {
                best = location;
            }
        }
        return best;
    }

    public static Location lastKnownLocation(Context context) {
        return getLastKnownLocation(context);
    }

    public static Location getMlsLocation(Context context) {
        // Returns only the network provider's last fix, with no check on its age or accuracy here.
        return lastKnownFrom(context, LocationManager.NETWORK_PROVIDER);
    }

    // The fix AppLog.logLocation kept, or null.
    public static Location getStoredLocation(Context context) {
        try {
            String json = PreferenceManager.getDefaultSharedPreferences(context).getString(AppLog.STORED_LOCATION_KEY, null);
            // Parsed through SimpleLocation. A malformed string throws inside the try and yields
            // null.
            return json == null ? null : new Gson().fromJson(json, SimpleLocation.class).toLocation();
        } catch (Exception e) {
            AppLog.logException(e);
            return null;
        }
    }

    public static boolean isValidLocation(Location location, int minValidAccuracy, long maxValidTimeMs) {
        // minValidAccuracy is an upper bound on the accuracy radius: with 50, a 30 m fix passes
        // and an 80 m fix fails. A fix exactly maxValidTimeMs old still passes, and Long.MAX_VALUE
        // accepts any age.
        return location != null && location.getAccuracy() <= minValidAccuracy
                && System.currentTimeMillis() - location.getTime() <= maxValidTimeMs;
    }

    /**
     * A null location gives null. put throws JSONException for a NaN or infinite coordinate, and
     * the catch turns that into null as well.
     */
    public static JSONObject locationToJson(Location location) {
        if (location == null) {
            return null;
        }
        try {
            JSONObject json = new JSONObject();
            json.put("Latitude", location.getLatitude());
            json.put("Longitude", location.getLongitude());
            json.put("Accuracy", location.getAccuracy());
            json.put("Provider", location.getProvider());
            json.put("Time", location.getTime());
            return json;
        } catch (Exception e) {
            AppLog.logException(e);
            return null;
        }
    }

    public static void execute(Context context, Runnable task) {
        // Starts a new plain thread for each call. context is unused, and the caller gets no
        // handle to join or cancel the thread.
        new Thread(task).start();
    }
}
