/*
 * Location listener whose callbacks all do nothing.
 */
package app.positioning;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

public final class NoOpLocationListener implements LocationListener {
    /**
     * Fixes are discarded; PositionEstimator holds this instance so that stopListening can pass it
     * to removeUpdates.
     */
    @Override // android.location.LocationListener
    public void onLocationChanged(Location location) {
    }

    @Override // android.location.LocationListener
    public void onProviderDisabled(String provider) {
    }

    @Override // android.location.LocationListener
    public void onProviderEnabled(String provider) {
    }

    /**
     * Also empty; no provider or status event changes any state.
     */
    @Override // android.location.LocationListener
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }
}
