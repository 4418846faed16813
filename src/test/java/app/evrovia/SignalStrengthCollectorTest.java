/*
 * Robolectric test that feeds three LTE-only SignalStrength readings into SignalStrengthCollector
 * and checks the JSON it builds. Each metric is an object keyed by a reading as text, whose value
 * is how many readings had that value.
 */
package app.evrovia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.telephony.CellSignalStrengthCdma;
import android.telephony.CellSignalStrengthGsm;
import android.telephony.CellSignalStrengthLte;
import android.telephony.CellSignalStrengthNr;
import android.telephony.CellSignalStrengthTdscdma;
import android.telephony.CellSignalStrengthWcdma;
import android.telephony.SignalStrength;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SignalStrengthCollectorTest {

    /**
     * Only the LTE part is filled; the other five cell types are default instances. The LTE
     * arguments are rssi -70, then rsrp, rsrq and rssnr, then cqi 10 and timing advance 5.
     */
    private static SignalStrength lte(int rsrp, int rsrq, int rssnr) {
        return new SignalStrength(new CellSignalStrengthCdma(), new CellSignalStrengthGsm(), new CellSignalStrengthWcdma(),
                new CellSignalStrengthTdscdma(), new CellSignalStrengthLte(-70, rsrp, rsrq, rssnr, 10, 5),
                new CellSignalStrengthNr());
    }

    @Test
    public void countsEachValidReadingInItsBucket() throws Exception {
        SignalStrengthCollector collector = new SignalStrengthCollector();
        collector.collect(lte(-95, -10, 25));
        collector.collect(lte(-95, -11, 25));
        // Expected counts: rsrp -95 twice and -101 once; rsrq -10 twice and -11 once; rssnr 25
        // three times, counted under 2 because 25 / 10 truncates to 2.
        collector.collect(lte(-101, -10, 25));

        JSONObject json = collector.toJson();
        JSONObject rsrp = json.getJSONObject("LTE_RSRP");
        assertEquals(2, rsrp.getInt("-95"));
        assertEquals(1, rsrp.getInt("-101"));
        assertEquals(2, json.getJSONObject("LTE_RSRQ").getInt("-10"));
        // RSSNR is divided by ten before it is counted.
        assertEquals(3, json.getJSONObject("LTE_RSSNR").getInt("2"));
        // The default NR strength holds no valid reading, so the collector adds no NR_LEVEL key.
        assertFalse(json.has("NR_LEVEL"));
    }
}
