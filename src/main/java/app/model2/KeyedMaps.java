/*
 * Keeps a value-to-count map for each radio measurement, a volatile slot with that measurement's
 * latest reading, two maps from long keys to strings, and one count map keyed by string. Each of
 * the twenty-five slots has a count map for the same measurement; the three other maps have no
 * slot. All twenty-eight maps are final and start empty, so callers fill them in place and never
 * replace them. hasData looks only at the maps.
 */
package app.model2;

import java.util.HashMap;

/**
 * The SignalStrength module's per-subscription histograms (value -> samples) and the slots that
 * hold the latest sample (Integer.MAX_VALUE = unavailable). The maps are plain HashMaps, so
 * concurrent writers need outside locking.
 */
public final class KeyedMaps implements DataHolder {
    /**
     * Each key is a measured value and each entry is how many samples had it; for example, two
     * readings of 3 leave 3 -> 2.
     */
    public final HashMap<Integer, Integer> gsmTimingAdvanceCounts;
    public final HashMap<Integer, Integer> gsmRssiCounts;
    /**
     * Counts by string key rather than by measured value.
     */
    public final HashMap<String, Integer> networkCounts;
    public final HashMap<Integer, Integer> evdoSnrCounts;
    public final HashMap<Integer, Integer> tdscdmaLevelCounts;
    public final HashMap<Integer, Integer> gsmBerCounts;
    public final HashMap<Integer, Integer> cdmaEcioCounts;
    /**
     * Maps a long key to a string, as signalStrengths does; neither map has a latest-sample slot.
     */
    public final HashMap<Long, String> serviceStates;
    public final HashMap<Integer, Integer> tdscdmaRsrpCounts;
    public final HashMap<Integer, Integer> cdmaLevelCounts;
    public final HashMap<Long, String> signalStrengths;
    public final HashMap<Integer, Integer> gsmLevelCounts;
    public final HashMap<Integer, Integer> wcdmaRscpCounts;
    public final HashMap<Integer, Integer> cdmaDbmCounts;

    /**
     * Declaration initializers run before the constructor body, so these fourteen maps and the
     * fourteen made in the constructor all exist once construction ends.
     */
    public final HashMap<Integer, Integer> lteRsrpCounts = new HashMap();
    public final HashMap<Integer, Integer> lteRsrqCounts = new HashMap();
    public final HashMap<Integer, Integer> lteRssnrCounts = new HashMap();
    public final HashMap<Integer, Integer> lteCqiCounts = new HashMap();
    public final HashMap<Integer, Integer> lteRssiCounts = new HashMap();
    public final HashMap<Integer, Integer> lteLevelCounts = new HashMap();
    public final HashMap<Integer, Integer> lteTimingAdvanceCounts = new HashMap();
    public final HashMap<Integer, Integer> nrSsSinrCounts = new HashMap();
    public final HashMap<Integer, Integer> nrSsRsrqCounts = new HashMap();
    public final HashMap<Integer, Integer> nrSsRsrpCounts = new HashMap();
    public final HashMap<Integer, Integer> nrCsiSinrCounts = new HashMap();
    public final HashMap<Integer, Integer> nrCsiRsrqCounts = new HashMap();
    public final HashMap<Integer, Integer> nrCsiRsrpCounts = new HashMap();
    public final HashMap<Integer, Integer> nrLevelCounts = new HashMap();
    /**
     * volatile makes a new sample visible to other threads without locking. A read followed by an
     * update is still not atomic.
     */
    public volatile int tdscdmaLevel = Integer.MAX_VALUE;
    /**
     * A real reading equal to Integer.MAX_VALUE cannot be told apart from no reading.
     */
    public volatile int tdscdmaRsrp = Integer.MAX_VALUE;
    /**
     * NR slots are split into CSI and SS readings, each with a matching count map above.
     */
    public volatile int nrLevel = Integer.MAX_VALUE;
    public volatile int nrCsiRsrp = Integer.MAX_VALUE;
    public volatile int nrCsiRsrq = Integer.MAX_VALUE;
    public volatile int nrCsiSinr = Integer.MAX_VALUE;
    public volatile int nrSsRsrp = Integer.MAX_VALUE;
    public volatile int nrSsSinr = Integer.MAX_VALUE;
    public volatile int nrSsRsrq = Integer.MAX_VALUE;
    public volatile int wcdmaRscp = Integer.MAX_VALUE;
    /**
     * LTE slots, one for each LTE count map.
     */
    public volatile int lteTimingAdvance = Integer.MAX_VALUE;
    public volatile int lteLevel = Integer.MAX_VALUE;
    public volatile int lteRssi = Integer.MAX_VALUE;
    public volatile int lteCqi = Integer.MAX_VALUE;
    public volatile int lteRssnr = Integer.MAX_VALUE;
    public volatile int lteRsrq = Integer.MAX_VALUE;
    public volatile int lteRsrp = Integer.MAX_VALUE;
    /**
     * EVDO and CDMA slots, matching the evdo and cdma count maps.
     */
    public volatile int evdoSnr = Integer.MAX_VALUE;
    public volatile int cdmaLevel = Integer.MAX_VALUE;
    public volatile int cdmaEcio = Integer.MAX_VALUE;
    public volatile int cdmaDbm = Integer.MAX_VALUE;
    /**
     * GSM slots, matching the four gsm count maps.
     */
    public volatile int gsmTimingAdvance = Integer.MAX_VALUE;
    public volatile int gsmLevel = Integer.MAX_VALUE;
    public volatile int gsmBer = Integer.MAX_VALUE;
    public volatile int gsmRssi = Integer.MAX_VALUE;

    /**
     * Creates the fourteen maps that are not initialized at their declarations.
     */
    public KeyedMaps() {
        this.signalStrengths = new HashMap();
        this.serviceStates = new HashMap();
        this.networkCounts = new HashMap();
        this.gsmRssiCounts = new HashMap();
        this.gsmBerCounts = new HashMap();
        this.gsmLevelCounts = new HashMap();
        this.gsmTimingAdvanceCounts = new HashMap();
        this.cdmaDbmCounts = new HashMap();
        this.cdmaEcioCounts = new HashMap();
        this.cdmaLevelCounts = new HashMap();
        this.evdoSnrCounts = new HashMap();
        this.tdscdmaRsrpCounts = new HashMap();
        this.tdscdmaLevelCounts = new HashMap();
        this.wcdmaRscpCounts = new HashMap();
    }

    @Override // DataHolder
    public final boolean hasData() {
        // Each field is read once into a local, so its null test and its isEmpty call act on the
        // same map. With every map empty, all twenty-eight tests run and the result is false, even
        // if a slot such as lteRsrp holds -90.
        HashMap map;
        HashMap map2;
        HashMap map3;
        HashMap map4;
        HashMap map5;
        HashMap map6;
        HashMap map7;
        HashMap map8;
        HashMap map9;
        HashMap map10;
        HashMap map11;
        HashMap map12;
        HashMap map13;
        HashMap map14;
        HashMap map15;
        HashMap map16;
        HashMap map17;
        HashMap map18;
        HashMap map19;
        HashMap map20;
        HashMap map21;
        HashMap map22;
        HashMap map23;
        HashMap map24;
        HashMap map25;
        HashMap map26;
        HashMap map27;
        HashMap map28;
        // True as soon as any one of the twenty-eight maps has an entry, and evaluation stops at
        // the first non-empty map. The latest-sample slots do not affect the result.
        return !((map = this.signalStrengths) == null || map.isEmpty()) || !((map2 = this.serviceStates) == null || map2.isEmpty()) || !((map3 = this.networkCounts) == null || map3.isEmpty()) || !((map4 = this.gsmRssiCounts) == null || map4.isEmpty()) || !((map5 = this.gsmBerCounts) == null || map5.isEmpty()) || !((map6 = this.gsmLevelCounts) == null || map6.isEmpty()) || !((map7 = this.gsmTimingAdvanceCounts) == null || map7.isEmpty()) || !((map8 = this.cdmaDbmCounts) == null || map8.isEmpty()) || !((map9 = this.cdmaEcioCounts) == null || map9.isEmpty()) || !((map10 = this.cdmaLevelCounts) == null || map10.isEmpty()) || !((map11 = this.evdoSnrCounts) == null || map11.isEmpty()) || !((map12 = this.tdscdmaRsrpCounts) == null || map12.isEmpty()) || !((map13 = this.tdscdmaLevelCounts) == null || map13.isEmpty()) || !((map14 = this.wcdmaRscpCounts) == null || map14.isEmpty()) || !((map15 = this.lteRsrpCounts) == null || map15.isEmpty()) || !((map16 = this.lteRsrqCounts) == null || map16.isEmpty()) || !((map17 = this.lteRssnrCounts) == null || map17.isEmpty()) || !((map18 = this.lteCqiCounts) == null || map18.isEmpty()) || !((map19 = this.lteRssiCounts) == null || map19.isEmpty()) || !((map20 = this.lteLevelCounts) == null || map20.isEmpty()) || !((map21 = this.lteTimingAdvanceCounts) == null || map21.isEmpty()) || !((map22 = this.nrSsSinrCounts) == null || map22.isEmpty()) || !((map23 = this.nrSsRsrqCounts) == null || map23.isEmpty()) || !((map24 = this.nrSsRsrpCounts) == null || map24.isEmpty()) || !((map25 = this.nrCsiSinrCounts) == null || map25.isEmpty()) || !((map26 = this.nrCsiRsrqCounts) == null || map26.isEmpty()) || !((map27 = this.nrCsiRsrpCounts) == null || map27.isEmpty()) || !((map28 = this.nrLevelCounts) == null || map28.isEmpty());
    }
}
