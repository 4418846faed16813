/*
 * Checks the per-technology range validators and MetricsUtils' network-type helpers. Each valid*
 * method returns its value boxed when it is in range and null otherwise, and that includes the
 * platform's markers for unavailable or unknown. The ASU conversions map a reading to dBm or
 * return null for an unknown ASU. The classifiers sort network type codes into families and names.
 */
package app.validation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.util.MetricsUtils;

import org.junit.Test;

public class RangeValidatorTest {

    @Test
    public void keepsDocumentedRangesAndRejectsUnavailable() {
        // -51 is kept as the edge of the GSM RSSI range, while -114 falls outside and is rejected.
        assertEquals(Integer.valueOf(-51), GsmRangeValidator.validRssi(-51));
        assertNull(GsmRangeValidator.validRssi(-114));
        assertNull(GsmRangeValidator.validBitErrorRate(99));
        assertEquals(Integer.valueOf(-140), LteRangeValidator.validRsrp(-140));
        // Integer.MAX_VALUE is the platform's marker for an unavailable value, so it is rejected.
        assertNull(LteRangeValidator.validRsrp(Integer.MAX_VALUE));
        assertNull(LteRangeValidator.validCqi(16));
        assertNull(NrRangeValidator.validRsrp(-43));
        assertEquals(Integer.valueOf(40), NrRangeValidator.validSsSinr(40));
        assertNull(CdmaRangeValidator.validEcio(1));
        assertNull(TdscdmaRangeValidator.validRscp(-121));
        assertNull(WcdmaRangeValidator.validRscp(-20));
    }

    @Test
    public void convertsAsuAndRejectsUnknownAsu() {
        // GSM works as -113 + 2 × ASU, so ASU 0 gives -113 and ASU 31 gives -51; ASU 99 means
        // unknown and yields null.
        assertEquals(Integer.valueOf(-113), GsmRangeValidator.asuToDbm(0));
        assertEquals(Integer.valueOf(-51), GsmRangeValidator.dbmFromAsu(31));
        assertNull(GsmRangeValidator.asuToDbm(99));
        // LTE RSRP works as ASU - 140, so ASU 97 gives -43.
        assertEquals(Integer.valueOf(-43), LteRangeValidator.rsrpFromAsu(97));
        assertNull(LteRangeValidator.asuToRsrp(99));
        // WCDMA RSCP works as ASU - 120, so ASU 96 gives -24.
        assertEquals(Integer.valueOf(-24), WcdmaRangeValidator.asuToRscp(96));
        assertNull(WcdmaRangeValidator.asuToRscp(99));
    }

    @Test
    public void classifiesNetworkTypesAsTheCountersExpect() {
        assertTrue(MetricsUtils.isGsm(16) && MetricsUtils.isGsm(2));
        assertTrue(MetricsUtils.isWcdma(15) && !MetricsUtils.isWcdma(13));
        assertTrue(MetricsUtils.isLte(13) && MetricsUtils.isFiveG(100));
        assertTrue(MetricsUtils.isGsmFamily(17) && MetricsUtils.isCdmaFamily(14));
        assertFalse(MetricsUtils.isNrFamily(13));
        assertEquals("HSPAP", MetricsUtils.networkTypeName(15));
        // A code with no name yields an empty string rather than null.
        assertEquals("", MetricsUtils.networkTypeName(0));
    }
}
