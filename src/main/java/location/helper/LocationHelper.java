/*
 * Continuous location listener for the passive service. start stores the callback, then chooses
 * GPS or the network provider as the one-shot helper does, and registers this object for updates
 * on the main looper. onLocationChanged forwards each fix until stop unregisters the listener.
 * Failures reach the callback as messages prefixed with the tag.
 */
package location.helper;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import app.log.AppLog;

import util.LocationUtils;

/**
 * The passive service's location source: fixes from the best enabled provider at most every
 * intervalMs go to the callback until stop(); without permission or provider the callback hears
 * why.
 */
public final class LocationHelper implements LocationListener {
    public final Context context;
    public final String tag;
    public LocationCallback callback;

    public LocationHelper(Context context, String tag) {
        // The application context is kept, so the helper does not hold on to the caller's context.
        this.context = context.getApplicationContext();
        this.tag = tag;
    }

    public void start(long intervalMs, LocationCallback callback) {
        // Stored before the checks, so both failure reports and later fixes use the same callback;
        // calling start again replaces it.
        this.callback = callback;
        if (!LocationUtils.hasLocationPermission(context)) {
            callback.onFailed(tag + ": no location permission");
            return;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        String provider = manager.isProviderEnabled(LocationManager.GPS_PROVIDER) ? LocationManager.GPS_PROVIDER
                : manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER) ? LocationManager.NETWORK_PROVIDER : null;
        if (provider == null) {
            callback.onFailed(tag + ": no location provider enabled");
            return;
        }
        try {
            // A minimum distance of 0 leaves time as the only throttle. The main looper makes
            // every callback run on the main thread, whatever thread called start.
            manager.requestLocationUpdates(provider, intervalMs, 0f, this, Looper.getMainLooper());
        } catch (SecurityException e) {
            AppLog.logException(e);
            callback.onFailed(tag + ": " + e.getMessage());
        }
    }

    public void stop() {
        ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).removeUpdates(this);
    }

    @Override
    public void onLocationChanged(Location location) {
        if (callback != null) {
            callback.onLocation(location);
        }
    }

    /**
     * These three overrides are empty, so provider status and enable/disable events are ignored.
     */
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
