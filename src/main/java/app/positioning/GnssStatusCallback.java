/*
 * Forwards each satellite status update to PositionEstimator.processGpsStatus, and does nothing
 * while the fine-location permission is missing.
 */
package app.positioning;

import gnss.GnssStatusConverter;

import android.location.GnssStatus;
import android.location.GpsStatus;
import android.os.Build;

public final class GnssStatusCallback extends GnssStatus.Callback {
    public final PositionEstimator estimator;

    public GnssStatusCallback(PositionEstimator positionEstimator) {
        this.estimator = positionEstimator;
    }

    @Override // android.location.GnssStatus.Callback
    public void onSatelliteStatusChanged(GnssStatus gnssStatus) {
        GpsStatus gpsStatus;
        PositionEstimator positionEstimator = this.estimator;
        // The permission is checked on every update, so revoking it while the callback is
        // registered stops the forwarding.
        if (positionEstimator.context.checkSelfPermission("android.permission.ACCESS_FINE_LOCATION") != 0) {
            return;
        }
        // GnssStatusConverter is used only from API level 30; below that level, gpsStatus stays
        // null when it is passed on.
        if (Build.VERSION.SDK_INT >= 30) {
            gpsStatus = GnssStatusConverter.toGpsStatus(gnssStatus);
        } else {
            gpsStatus = null;
        }
        PositionEstimator.processGpsStatus(positionEstimator, gpsStatus);
    }
}
