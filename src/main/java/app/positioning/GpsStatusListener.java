/*
 * Legacy GpsStatus listener: on each event it re-reads the status from the estimator's
 * LocationManager and hands it to processGpsStatus, provided fine-location permission is granted.
 */
package app.positioning;

import android.location.GpsStatus;

import androidx.core.content.PermissionChecker;

public final class GpsStatusListener implements GpsStatus.Listener {
    public final PositionEstimator estimator;

    public GpsStatusListener(PositionEstimator positionEstimator) {
        this.estimator = positionEstimator;
    }

    @Override // android.location.GpsStatus.Listener
    public void onGpsStatusChanged(int event) {
        PositionEstimator positionEstimator = this.estimator;
        if (PermissionChecker.checkSelfPermission(positionEstimator.context, "android.permission.ACCESS_FINE_LOCATION") != 0) {
            return;
        }
        // The event code is ignored, so every event type triggers a full rescoring.
        PositionEstimator.processGpsStatus(positionEstimator, positionEstimator.locationManager.getGpsStatus(null));
    }
}
