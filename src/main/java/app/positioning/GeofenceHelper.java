/*
 * Registers geofences with Google Play services around a given location: a BigArea of 100 km
 * radius and a MainArea of radius MAIN_AREA_RADIUS. startGeofencing has to run first, because it
 * sets geofencingClient and both add methods read that field. Both add methods share one
 * PendingIntent, built on first use and aimed at GeofenceBroadcastReceiver. Each attaches success
 * and failure listeners that run on the main thread. Test locations stored in AppPreferences as
 * Gson JSON of SimpleLocation decide whether BigArea is registered and where MainArea is snapped.
 */
package app.positioning;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.internal.measurement.K1_2;
import com.bradania.android.sdk.BroadcastReceivers.GeofenceBroadcastReceiver;

import java.util.ArrayList;

import runnables.AreaRunnable;

import util.LocationUtils;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;

import core.AppPreferences;

import com.google.android.gms.location.GeofencingClient;
import com.google.android.gms.location.Geofence;

import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationServices;

import java.util.concurrent.Executor;

import com.google.gson.Gson;

import app.evrovia.SimpleLocation;

import app.log.AppLog;

public final class GeofenceHelper {
    /**
     * Always the application context of whatever context was passed in; it serves preferences, the
     * geofencing client and the PendingIntent.
     */
    public final Context appContext;
    /**
     * Null until startGeofencing assigns it; addBigAreaGeofence and addMainAreaGeofence use it
     * without a null check.
     */
    public GeofencingClient geofencingClient;
    public final Gson jsonParser;
    /**
     * Built on first use by either add method and then reused, so both geofences deliver to the
     * same broadcast PendingIntent with request code 0.
     */
    public PendingIntent pendingIntent = null;
    /**
     * About 70.71: half the diagonal of a 100 by 100 square, so the circle covers a whole cell of
     * the 100 m grid used in addMainAreaGeofence.
     */
    public static final float MAIN_AREA_RADIUS = (float) (Math.sqrt(2.0d) * 50.0d);

    public GeofenceHelper(Context context) {
        this.appContext = context.getApplicationContext();
        this.jsonParser = new Gson();
    }

    /**
     * Validates its inputs with Preconditions.checkArgument, which throws
     * IllegalArgumentException: latitude must lie in [-90, 90], longitude in [-180, 180], and
     * radius must be above 0. NaN fails all three tests, since every comparison with NaN is false.
     * Example: latitude 91 throws with the message "Invalid latitude: 91.0".
     */
    public static Geofence createGeofence(Location location, float radius, String requestId) {
        double latitude = location.getLatitude();
        double longitude = location.getLongitude();
        boolean validRadius = false;
        boolean validLatitude = !(latitude < -90.0d) && latitude <= 90.0d;
        StringBuilder latitudeMessage = new StringBuilder("Invalid latitude: ");
        latitudeMessage.append(latitude);
        Preconditions.checkArgument(validLatitude, latitudeMessage.toString());
        boolean validLongitude = !(longitude < -180.0d) && longitude <= 180.0d;
        StringBuilder longitudeMessage = new StringBuilder("Invalid longitude: ");
        longitudeMessage.append(longitude);
        Preconditions.checkArgument(validLongitude, longitudeMessage.toString());
        if (radius > 0.0f) {
            validRadius = true;
        }
        StringBuilder radiusMessage = new StringBuilder("Invalid radius: ");
        radiusMessage.append(radius);
        Preconditions.checkArgument(validRadius, radiusMessage.toString());
        // Under the Geofence.Builder API, responsiveness 5000 and loitering delay 180000 are in
        // milliseconds, which is five seconds and three minutes.
        return new Geofence.Builder().setRequestId(requestId).setTransitionTypes(7).setCircularRegion(latitude, longitude, radius)
                .setExpirationDuration(-1L).setNotificationResponsiveness(5000).setLoiteringDelay(180000).build();
    }

    /**
     * Wraps one geofence in a request; the list always holds one element, so the emptiness check
     * cannot fail. The two add methods build the same request inline.
     */
    public static GeofencingRequest createRequest(Geofence geofence) {
        ArrayList arrayList = new ArrayList();
        arrayList.add(geofence);
        Preconditions.checkArgument(!arrayList.isEmpty(), "No geofence has been added to this request.");
        return new GeofencingRequest.Builder().addGeofences(arrayList).setInitialTrigger(5).build();
    }

    /**
     * A new client is built on every call. Without a location, the work goes to AreaRunnable
     * through LocationUtils. With one, BigArea is added only if no big-area location is
     * stored, and MainArea is always added.
     */
    public final void startGeofencing(Location location) {
        Context context = this.appContext;
        // Both branches assign the client before anything else, because the add methods read the
        // field; AreaRunnable is handed this helper only after the client is set.
        if (location == null) {
            this.geofencingClient = LocationServices.getGeofencingClient(context);
            LocationUtils.execute(context, new AreaRunnable(11, this));
            return;
        }
        this.geofencingClient = LocationServices.getGeofencingClient(context);
        // Order matters here: BigArea takes its coordinates before addMainAreaGeofence can snap
        // and overwrite the coordinates of this same Location object.
        if (getBigTestAreaLocation() == null) {
            AppLog.log("GeofenceHelper::addGeofence: register BIG geofence");
            addBigAreaGeofence(location);
        }
        addMainAreaGeofence(location);
    }

    /**
     * Returns null when the preference key is absent. A present value is parsed with Gson, so
     * malformed JSON makes fromJson throw, and startGeofencing does not catch that.
     */
    public final Location getBigTestAreaLocation() {
        AppPreferences preferences = AppPreferences.getInstance(this.appContext);
        AppLog.log("PREF:getBigTestAreaLocationsJson");
        String bigAreaJson = preferences.getString("TEST_BIG_AREA_LOCATION_JSON", null);
        if (bigAreaJson == null) {
            AppLog.log("GeofenceHelper::setBigTestAreaLocationsJson == NULL");
            return null;
        }
        return this.jsonParser.fromJson(bigAreaJson, SimpleLocation.class).toLocation();
    }

    public final void addBigAreaGeofence(Location location) {
        GeofencingClient geofencingClient = this.geofencingClient;
        // Radius of 100000 m, centred on the location exactly as passed in, before any snapping.
        Geofence createGeofence = createGeofence(location, 100000.0f, "BigArea");
        ArrayList arrayList = new ArrayList();
        arrayList.add(createGeofence);
        Preconditions.checkArgument(!arrayList.isEmpty(), "No geofence has been added to this request.");
        GeofencingRequest geofencingRequest = new GeofencingRequest.Builder().addGeofences(arrayList).setInitialTrigger(5).build();
        PendingIntent pendingIntent = this.pendingIntent;
        if (pendingIntent == null) {
            // Same creation as in addMainAreaGeofence; whichever method runs first stores the
            // intent in the field.
            pendingIntent = PendingIntent.getBroadcast(this.appContext, 0, new Intent(this.appContext, GeofenceBroadcastReceiver.class), 167772160);
            this.pendingIntent = pendingIntent;
        }
        // addGeofences completes asynchronously; its outcome arrives only through the two
        // listeners registered below.
        Task task = geofencingClient.addGeofences(geofencingRequest, pendingIntent);
        K1_2 successListener = new K1_2(this, location, false);
        Executor executor = TaskExecutors.MAIN_THREAD;
        task.addOnSuccessListener(executor, successListener);
        task.addOnFailureListener(executor, new GeofenceFailureLogger(21));
    }

    public final void addMainAreaGeofence(Location location) {
        Context context = this.appContext;
        // Everything sits inside the try, so bad stored JSON, an invalid coordinate from
        // createGeofence or a null geofencingClient is logged and dropped here, unlike on the
        // BigArea path.
        try {
            AppPreferences preferences = AppPreferences.getInstance(context);
            AppLog.log("PREF:getTestFirstLocationsJson");
            String firstLocationJson = preferences.getString("TEST_FIRST_LOCATIONS_JSON", null);
            if (firstLocationJson != null) {
                // Snap the location to a 100 m grid anchored at the first test location
                Location firstLocation = this.jsonParser.fromJson(firstLocationJson, SimpleLocation.class).toLocation();
                double latitude = firstLocation.getLatitude();
                double longitude = firstLocation.getLongitude();
                double latitude2 = location.getLatitude();
                double longitude2 = location.getLongitude();
                // Offsets in metres from the first location. Each degree difference is divided by
                // 57.2958 (degrees per radian) and multiplied by the 6378137 m Earth radius, and
                // the east offset is also scaled by the cosine of the first latitude.
                long[] offsets = {Math.round((latitude2 - latitude) / 57.29577951308232d * 6378137.0d),
                        Math.round((longitude2 - longitude)
                        / (57.29577951308232d / Math.cos(latitude * 3.141592653589793d / 180.0d)) * 6378137.0d)};
                long northOffset = offsets[0];
                boolean negativeNorth = northOffset < 0L;
                boolean negativeEast = offsets[1] < 0L;
                // Adding 50 to the magnitude and then dividing by 100 rounds to the nearest 100 m,
                // with halves going away from zero. Example: 145 m gives 195, which is one cell;
                // 150 gives 200, two cells; -160 gives -210, minus two cells.
                offsets[0] = Math.abs(northOffset) + 50L;
                long eastOffset = offsets[1] = Math.abs(offsets[1]) + 50L;
                if (negativeNorth) {
                    offsets[0] = offsets[0] * (-1L);
                }
                if (negativeEast) {
                    offsets[1] = eastOffset * (-1L);
                }
                int northCells = (int) (offsets[0] / 100L);
                int eastCells = (int) (offsets[1] / 100L);
                double latitude3 = firstLocation.getLatitude();
                double longitude3 = firstLocation.getLongitude();
                // Turns the cell counts back into degrees with the inverse formulas, anchored at
                // the first location. Example at latitude 0: one north cell adds 100 / 6378137 *
                // 57.2958, about 0.000898 degrees.
                double[] snapped = {((long) (northCells * 100)) * 1.0d / 6378137.0d * 57.29577951308232d + latitude3,
                        ((long) (eastCells * 100)) * 1.0d / 6378137.0d * 57.29577951308232d
                        / Math.cos(latitude3 * 3.141592653589793d / 180.0d) + longitude3};
                // Writes into the caller's Location, so createGeofence and MainAreaSuccessCallback
                // both receive the snapped position.
                location.setLatitude(snapped[0]);
                location.setLongitude(snapped[1]);
            }
            GeofencingClient geofencingClient = this.geofencingClient;
            Geofence createGeofence = createGeofence(location, MAIN_AREA_RADIUS, "MainArea");
            ArrayList arrayList = new ArrayList();
            arrayList.add(createGeofence);
            Preconditions.checkArgument(!arrayList.isEmpty(), "No geofence has been added to this request.");
            GeofencingRequest geofencingRequest = new GeofencingRequest.Builder().addGeofences(arrayList).setInitialTrigger(5).build();
            PendingIntent pendingIntent = this.pendingIntent;
            if (pendingIntent == null) {
                pendingIntent = PendingIntent.getBroadcast(context, 0, new Intent(context, GeofenceBroadcastReceiver.class), 167772160);
                this.pendingIntent = pendingIntent;
            }
            Task task = geofencingClient.addGeofences(geofencingRequest, pendingIntent);
            MainAreaSuccessCallback mainAreaSuccessCallback = new MainAreaSuccessCallback(this, location, 23, false);
            Executor executor = TaskExecutors.MAIN_THREAD;
            task.addOnSuccessListener(executor, mainAreaSuccessCallback);
            task.addOnFailureListener(executor, new GeofenceFailureLogger(21));
        } catch (Exception exception) {
            AppLog.logException(exception);
        }
    }
}
