/*
 * Scores indoor, semi or outdoor positions from synthetic GPS skies and reads each verdict through
 * the fields putAutoPosition writes into a log. sky builds a GnssStatus with the given number of
 * GPS satellites at one signal strength, all at 45° elevation with ephemeris, almanac and
 * used-in-fix set, and converts it to the GpsStatus that processGpsStatus takes. positionSamples
 * and autoPositionLevel are static, so tests clear or set them first. proximityValue and
 * lightValue are instance fields, set directly to stand for sensor readings.
 */
package app.positioning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.location.GnssStatus;
import android.location.GpsStatus;
import android.location.Location;
import android.telephony.TelephonyManager;

import gnss.GnssStatusConverter;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.Calendar;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class PositionEstimatorTest {
    private static GpsStatus sky(int satellites, float snr) {
        GnssStatus.Builder builder = new GnssStatus.Builder();
        // Satellite numbers run from 1 to the given count, so a count of 0 builds an empty sky.
        for (int prn = 1; prn <= satellites; prn++) {
            builder.addSatellite(GnssStatus.CONSTELLATION_GPS, prn, snr, 45f, 0f, true, true, true, false, 0f, false, 0f);
        }
        return GnssStatusConverter.toGpsStatus(builder.build());
    }

    /**
     * Each call writes the current result into a new JSONObject, so keys left over from an earlier
     * call cannot show up.
     */
    private static JSONObject logged() throws Exception {
        JSONObject log = new JSONObject();
        PositionEstimator.putAutoPosition(RuntimeEnvironment.getApplication(), new Location("gps"), log);
        return log;
    }

    @Test
    public void eachStatusScoresAPositionAndTheLogReportsTheLatestWithEverySample() throws Exception {
        PositionEstimator estimator = new PositionEstimator(RuntimeEnvironment.getApplication());
        // The static sample list would otherwise carry samples from earlier tests into
        // autoPositionSamples.
        PositionEstimator.positionSamples.clear();
        // Proximity covered (no readings): five or more satellites heard well is outdoor, none at all indoor.
        PositionEstimator.processGpsStatus(estimator, sky(6, 30f));
        assertEquals("outdoor", logged().getString("autoPosition"));
        PositionEstimator.processGpsStatus(estimator, sky(0, 0f));
        JSONObject log = logged();
        assertEquals("indoor", log.getString("autoPosition"));
        assertEquals("GPS", log.getString("autoPositionSource"));
        assertEquals("0|100|", log.getString("autoPositionSamples"));
        // Uncovered: bright light with four satellites is outdoor; a strong signal from only two or three is semi.
        estimator.proximityValue = 5f;
        estimator.lightValue = 5000f;
        PositionEstimator.processGpsStatus(estimator, sky(4, 10f));
        assertEquals("outdoor", logged().getString("autoPosition"));
        estimator.lightValue = 0f;
        PositionEstimator.processGpsStatus(estimator, sky(2, 30f));
        assertEquals("semi", logged().getString("autoPosition"));
        // The first pair of samples from the covered checks is still there, with a new pair
        // appended, so samples build up across calls until cleared.
        assertEquals("0|100|0|50|", logged().getString("autoPositionSamples"));
    }

    @Test
    public void noWinnerLeavesTheLevelUndecidedAndWithNoAddressTheLogHasNoPosition() throws Exception {
        PositionEstimator estimator = new PositionEstimator(RuntimeEnvironment.getApplication());
        // The level is static; it starts this test at 1, so the -1 read afterwards shows the tie
        // reset it.
        PositionEstimator.autoPositionLevel = 1;
        // Three satellites heard weakly score nothing: a three-way tie.
        PositionEstimator.processGpsStatus(estimator, sky(3, 10f));
        assertEquals(Integer.valueOf(-1), PositionEstimator.getAutoPositionValue());
        assertFalse(logged().has("autoPosition"));
    }

    @Test
    public void aCoveredSensorWithThreeGoodSatellitesIsSemiAlsoWithNoCellList() throws Exception {
        PositionEstimator estimator = new PositionEstimator(RuntimeEnvironment.getApplication());
        // With the shadow's cell list set to null, the semi verdict must come from the satellites
        // and the covered sensor alone.
        Shadows.shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService("phone")).setAllCellInfo(null);
        PositionEstimator.processGpsStatus(estimator, sky(3, 18f));
        assertEquals("semi", logged().getString("autoPosition"));
    }

    /** The zone in which it is now the given hour of the day. */
    private static TimeZone zoneAt(int hour) {
        // Adding 36 keeps the value positive before %, and subtracting 12 keeps the offset between
        // -12 and +11. At 03 UTC asking for 8 gives (8 - 3 + 36) % 24 - 12 = 5, so GMT+5. At 20
        // UTC asking for 12 gives (12 - 20 + 36) % 24 - 12 = -8, so GMT-8.
        int offset = (hour - Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY) + 36) % 24 - 12;
        return TimeZone.getTimeZone(String.format("GMT%+d", offset));
    }

    @Test
    public void theDaytimeRuleTakesTheHourAsItScores() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        try {
            // Made at 8 in the morning, scoring at noon: five fair satellites in the dark are indoor by day only.
            TimeZone.setDefault(zoneAt(8));
            PositionEstimator estimator = new PositionEstimator(RuntimeEnvironment.getApplication());
            TimeZone.setDefault(zoneAt(12));
            estimator.proximityValue = 5f;
            PositionEstimator.processGpsStatus(estimator, sky(5, 16f));
            assertEquals("indoor", logged().getString("autoPosition"));
        } finally {
            // Restoring the saved default stops the shifted zone from reaching later tests in the
            // same JVM.
            TimeZone.setDefault(zone);
        }
    }
}
