package app.positioning;

import app.log.AppLog;

import com.google.android.gms.tasks.OnFailureListener;

/**
 * A geofence that Play services did not add: the failure goes to the log.
 */
public final class GeofenceFailureLogger implements OnFailureListener {
    public final int kind;

    public GeofenceFailureLogger(int kind) {
        this.kind = kind;
    }

    @Override
    public void onFailure(Exception e) {
        AppLog.log("@ GeofenceHelper::addGeofence: FAILED -> " + e.getMessage());
    }
}
