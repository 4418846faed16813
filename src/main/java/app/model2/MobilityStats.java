/*
 * Counts handovers per radio and traffic kind between network types and channels, and keeps the
 * current and previous sample's network type, cell and channel so that a change between two
 * samples can be classified.
 */
package app.model2;

/**
 * The MobilityAndHOs holder: the current and previous sample's network type, cell and channel
 * (cellId -1 and chNumber Integer.MAX_VALUE = unknown), and the handover counters.
 */
public final class MobilityStats implements DataHolder {
    public int networkType, callState, dataState, cellId, chNumber;
    public int prevCellId, prevChNumber, prevNetworkType;
    public int voiceIntraFreqHoGsm, voiceIntraFreqHo3g, voiceIntraFreqHoLte;
    public int dataIntraFreqHoGsm, dataIntraFreqHo3g, dataIntraFreqHoLte;
    public int voiceInterFreqHo3g, voiceInterFreqHoLte, dataInterFreqHo3g, dataInterFreqHoLte;
    public int voiceInterRatHo2g3g, voiceInterRatHo3g2g, srvcc4g2g, srvcc4g3g;
    public int dataInterRatHo2g3g, dataInterRatHo2g4g, dataInterRatHo3g2g, dataInterRatHo3g4g, dataInterRatHo4g2g, dataInterRatHo4g3g;

    @Override // DataHolder
    public final boolean hasData() {
        // Only the handover counters take part, so a holder that has recorded current or previous
        // cells but no handover still reports no data. Counters are expected to be non-negative,
        // because a negative one could cancel out a positive one in the sum.
        return voiceIntraFreqHoGsm + voiceIntraFreqHo3g + voiceIntraFreqHoLte + dataIntraFreqHoGsm + dataIntraFreqHo3g
                + dataIntraFreqHoLte + voiceInterFreqHo3g + voiceInterFreqHoLte + dataInterFreqHo3g + dataInterFreqHoLte
                + voiceInterRatHo2g3g + voiceInterRatHo3g2g + srvcc4g2g + srvcc4g3g + dataInterRatHo2g3g + dataInterRatHo2g4g
                + dataInterRatHo3g2g + dataInterRatHo3g4g + dataInterRatHo4g2g + dataInterRatHo4g3g > 0;
    }
}
