/*
 * Checks that GnssStatusConverter.toGpsStatus turns the single satellite of a GnssStatus into
 * exactly one GpsSatellite, carrying its id over as the PRN and its carrier-to-noise density as
 * the SNR.
 */
package gnss;

import static org.junit.Assert.assertEquals;

import android.location.GnssStatus;
import android.location.GpsSatellite;
import android.location.GpsStatus;

import java.util.Iterator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GnssStatusConverterTest {
    @Test
    public void keepsEachSatellitesPrnAndSignalForTheOutdoorScore() {
        // Arguments: GPS constellation, satellite id 12, C/N0 31.5, elevation 45, azimuth 120,
        // then flags and frequencies left unset or zero.
        GnssStatus status = new GnssStatus.Builder()
                .addSatellite(GnssStatus.CONSTELLATION_GPS, 12, 31.5f, 45f, 120f, false, false, true, false, 0f, false, 0f)
                .build();
        GpsStatus gpsStatus = GnssStatusConverter.toGpsStatus(status);
        Iterator<GpsSatellite> satellites = gpsStatus.getSatellites().iterator();
        GpsSatellite satellite = satellites.next();
        assertEquals(12, satellite.getPrn());
        assertEquals(31.5f, satellite.getSnr(), 0.0f);
        // Only one satellite went in, so only one may come out.
        assertEquals(false, satellites.hasNext());
    }
}
