/*
 * Checks how PmModeHelper turns its saved state into a PMMode. The state is a JSON object holding
 * init_time, the start of the daily window, and counter, the seconds collected so far. modeAfter
 * overwrites that state with a window begun some hours ago and a given count, then reads the mode
 * back. Every call therefore replaces whatever an earlier call saved in the singleton.
 */
package app.model;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PmModeHelperTest {

    private static PMMode modeAfter(long hoursIntoWindow, long collectedSec) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        PmModeHelper helper = PmModeHelper.getInstance();
        JSONObject state = new JSONObject();
        // Hours become milliseconds before the window start is set, so 12 hours puts init_time
        // 43,200,000 ms in the past.
        state.put("init_time", System.currentTimeMillis() - hoursIntoWindow * 3600000L);
        state.put("counter", collectedSec);
        helper.saveState(context, state);
        PMMode mode = helper.getMode(context);
        return mode;
    }

    @Test
    public void modeFollowsCollectedTimeInTheDailyWindow() throws Exception {
        // 12 h in: 1800 s expected, 21600 s at most.
        PMMode behind = modeAfter(12, 1000);
        assertTrue(behind.aggressiveLocationRequest);
        assertFalse(behind.reachMaxCollectionTime);

        // 1900 s is more than the 1800 s expected by hour 12, so aggressive location requests
        // stop, while the 21600 s cap is still far off.
        PMMode onTrack = modeAfter(12, 1900);
        assertFalse(onTrack.aggressiveLocationRequest);
        assertFalse(onTrack.reachMaxCollectionTime);

        // 22000 s is over the 21600 s cap, so the mode reports the maximum as reached.
        assertTrue(modeAfter(12, 22000).reachMaxCollectionTime);

        // A window older than a day starts over with nothing collected.
        PMMode newDay = modeAfter(25, 50000);
        assertTrue(newDay.aggressiveLocationRequest);
        assertFalse(newDay.reachMaxCollectionTime);
    }

    @Test
    public void savedSamplesCountTowardsTheWindow() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        modeAfter(12, 1000);
        // The 900 s added to the 1000 s saved by modeAfter gives the 1900 checked below, which is
        // past the 1800 s expected at hour 12, so the mode is no longer aggressive.
        PmModeHelper.getInstance().addCollectedTime(context, 900);
        assertEquals(1900, PmModeHelper.getInstance().loadState(context).getLong("counter"));
        assertFalse(PmModeHelper.getInstance().getMode(context).aggressiveLocationRequest);
    }
}
