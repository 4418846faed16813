package tasks;

import android.location.Location;

import app.log.AppLog;
import app.model.PMMode;

import com.bradania.android.sdk.Services.PassiveMeasurementsService;

import util.LocationUtils;

/**
 * The passive service's network ("Wi-Fi") location lookup. A network fix that is accurate and
 * fresh enough (the service's limits; any age in aggressive mode) goes to the service's
 * location callback.
 */
public final class NetworkLocationLookup implements Runnable {
    public final PassiveMeasurementsService service;
    public final int kind;
    public final PMMode mode;

    public NetworkLocationLookup(PassiveMeasurementsService service, int kind, PMMode mode) {
        this.service = service;
        this.kind = kind;
        this.mode = mode;
    }

    @Override
    public void run() {
        try {
            Location location = LocationUtils.getMlsLocation(service.getApplicationContext());
            long maxAge = mode != null && mode.aggressiveLocationRequest ? Long.MAX_VALUE : service.maxValidLocationTimeMs;
            if (LocationUtils.isValidLocation(location, service.minValidAccuracy, maxAge) && service.locationListener != null) {
                service.locationListener.onLocation(location);
            } else {
                AppLog.log("PassiveMeasurementsService::checkLocation(): no valid Wifi location");
            }
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }
}
