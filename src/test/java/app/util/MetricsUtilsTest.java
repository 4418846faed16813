/*
 * Unit tests, run without Android, for MetricsUtils' sample filter, percent deviation and
 * rounding.
 */
package app.util;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

public class MetricsUtilsTest {
    @Test
    public void filterSamplesDropsStalledAndBurstIntervalsKeepingOrder() {
        // The 0 and 400 intervals fall far outside the roughly 100 ms cluster and are dropped,
        // while the rest keep their order.
        ArrayList<Long> samples = new ArrayList<Long>(Arrays.asList(0L, 100L, 104L, 98L, 102L, 101L, 400L, 99L));
        assertEquals(Arrays.asList(100L, 104L, 98L, 102L, 101L, 99L), MetricsUtils.filterSamples(samples));
        // A list of only three samples comes back unchanged, including its 0 and 400.
        ArrayList<Long> few = new ArrayList<Long>(Arrays.asList(0L, 100L, 400L));
        assertEquals(few, MetricsUtils.filterSamples(few));
    }

    @Test
    public void percentDeviationIsTheSpreadAgainstTheMean() {
        // Mean 10, population standard deviation 2: 20 %.
        assertEquals(20.0d, MetricsUtils.percentDeviation(new ArrayList<Double>(Arrays.asList(8.0d, 12.0d, 8.0d, 12.0d))), 1e-9);
        // An empty list yields 0 rather than NaN from a division by zero.
        assertEquals(0.0d, MetricsUtils.percentDeviation(new ArrayList<Double>()), 0.0d);
        // The expected 2.35 means a trailing 5 rounds up at the requested two decimals.
        assertEquals(2.35d, MetricsUtils.round(2.345d, 2), 0.0d);
    }
}
