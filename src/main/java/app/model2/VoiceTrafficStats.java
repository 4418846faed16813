package app.model2;

/**
 * The VoiceTrafficAndQuality holder of one subscription: the latest readings, the poor-signal and
 * recovery windows per radio (A GSM, B WCDMA, C LTE) and the call counters. Integer.MAX_VALUE means
 * unavailable or no window.
 */
public final class VoiceTrafficStats implements DataHolder {
    public int signalPrimary, signalSecondary, rsrqValue, levelValue, rssiValue;
    public boolean isServiceOut;
    public int lastNetworkType, lastNetworkTypeSeen;
    public int callAttempts, recoveredA, recoveredB, recoveredC;
    public long recoverSinceA = Integer.MAX_VALUE, recoverSinceB = Integer.MAX_VALUE, recoverSinceC = Integer.MAX_VALUE;
    public boolean poorSignalFlagA, poorSignalFlagB, poorSignalFlagC;
    public long poorSinceA = -1L, poorSinceB = -1L, poorSinceC = -1L;
    public long unavailableSince = Integer.MAX_VALUE, lastDropTime = Integer.MAX_VALUE;
    public int consecutiveBad, gsmDrops, wcdmaDrops, lteDrops, ratChanges, callCountOk, callCountFail, ratDrops, ratDropsOther;

    @Override // DataHolder
    public final boolean hasData() {
        return callAttempts + recoveredA + recoveredB + recoveredC + gsmDrops + wcdmaDrops + lteDrops + ratChanges
                + callCountOk + callCountFail + ratDrops + ratDropsOther > 0;
    }
}
