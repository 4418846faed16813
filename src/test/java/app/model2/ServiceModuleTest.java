package app.model2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.location.Location;
import android.location.LocationManager;

import app.data.PhoneState;

import java.util.HashMap;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A module counts the radio states the feeder hands it and writes them under the subscription.
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceModuleTest {
    private static ServiceModule coverageFed(Location location, int... serviceStates) throws Exception {
        ServiceModule coverage = new ServiceModule(1);
        coverage.lastResetTime = -1L;
        coverage.subIdStats = new HashMap<>();
        for (int serviceState : serviceStates) {
            PhoneState state = new PhoneState(null, 0);
            state.lServiceState = serviceState;
            coverage.updateLocation(location, state);
        }
        coverage.workerThread.quitSafely();
        coverage.workerThread.join();
        return coverage;
    }

    @Test
    public void coverageCountsEntriesIntoOutOfServiceAndTheSamplesOfEachState() throws Exception {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        // In service, out twice, back, out again, emergency only, power off, and a sample without a reading.
        int[] states = {0, 1, 1, 0, 1, 2, 3, Integer.MAX_VALUE};
        JSONObject table = new JSONObject();
        coverageFed(location, states).handleResponse(table);

        JSONObject counts = table.getJSONObject("subId_0");
        assertEquals(2, counts.getInt("out_of_serv_state_num"));
        assertEquals(3, counts.getInt("out_of_serv_state_tim"));
        assertEquals(2, counts.getInt("in_serv_state_tim"));
        assertEquals(1, counts.getInt("emerg_only_state_tim"));
        assertEquals(1, counts.getInt("power_off_state_tim"));

        // Without a location the counts are not a sample yet.
        JSONObject noLocation = new JSONObject();
        coverageFed(null, states).handleResponse(noLocation);
        assertFalse(noLocation.has("subId_0"));
    }
}
