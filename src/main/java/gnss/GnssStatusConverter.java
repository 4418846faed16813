package gnss;

import android.location.GnssStatus;
import android.location.GpsStatus;

import java.lang.reflect.Method;

/**
 * Turns a GnssStatus into the older GpsStatus that PositionEstimator scores. GpsStatus has no
 * public constructor; the framework's own GpsStatus.create(GnssStatus, int) is hidden, so it is
 * called by reflection.
 */
public final class GnssStatusConverter {
    public static GpsStatus toGpsStatus(GnssStatus status) {
        try {
            Method create = GpsStatus.class.getDeclaredMethod("create", GnssStatus.class, int.class);
            create.setAccessible(true);
            // The time to first fix is not known here.
            return (GpsStatus) create.invoke(null, status, 0);
        } catch (Exception e) {
            throw new IllegalStateException("GpsStatus.create is not available", e);
        }
    }
}
