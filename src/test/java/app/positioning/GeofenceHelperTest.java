/*
 * Runs GeofenceHelper.startGeofencing on a current location, with a first location stored
 * beforehand as JSON in AppPreferences. The main looper is then run repeatedly so the asynchronous
 * geofence callbacks finish before anything is checked. The test reads the snapped centre back
 * from the Location passed in, the stored BigArea preference, and the log lines the helper writes
 * under the tag "Pinger".
 */
package app.positioning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.os.Looper;

import app.evrovia.SimpleLocation;

import com.google.gson.Gson;

import core.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * MainArea's centre snaps to the 100 m grid around the first test location; with no Play
 * services the geofences fail and BigArea's centre is not stored.
 */
@RunWith(RobolectricTestRunner.class)
public class GeofenceHelperTest {
    @Test
    public void mainAreaSnapsToTheGridAndNoPlayServicesStoresNoBigArea() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Location first = new Location("gps");
        first.setLatitude(45.0);
        first.setLongitude(9.0);
        first.setAccuracy(5);
        first.setTime(1);
        // The helper reads the first location from this preference key, so it must be written
        // before startGeofencing runs.
        AppPreferences.getInstance(context).putString("TEST_FIRST_LOCATIONS_JSON", new Gson().toJson(SimpleLocation.fromLocation(first)));
        Location here = new Location("gps");
        here.setLatitude(45.0010);
        here.setLongitude(9.0010);

        // The helper moves the given Location in place, which is why the grid checks below read
        // here's own coordinates afterwards.
        new GeofenceHelper(context).startGeofencing(here);
        // Idling the main looper and then sleeping, fifty times over, gives background work about
        // a second to post its callbacks and lets each callback run.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        // 111 m north and 79 m east are one cell each way.
        assertEquals(45.0 + 100 / 6378137.0 * 57.29577951308232, here.getLatitude(), 1e-9);
        // 100 / 6378137 rad is about 0.000898 degrees, and dividing by cos 45° (about 0.7071)
        // gives about 0.00127 degrees of longitude per cell. So a longitude cell is wider in
        // degrees than a latitude cell.
        assertEquals(9.0 + 100 / 6378137.0 * 57.29577951308232 / Math.cos(Math.toRadians(45.0)), here.getLongitude(), 1e-9);
        assertNull(AppPreferences.getInstance(context).getString("TEST_BIG_AREA_LOCATION_JSON", null));
        int failures = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Pinger")) {
            if (item.msg.startsWith("@ GeofenceHelper::addGeofence: FAILED")) failures++;
        }
        // Two failed additions are expected, one per geofence attempted. No other log messages are
        // counted.
        assertEquals(2, failures);
    }
}
