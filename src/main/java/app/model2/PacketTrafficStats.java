package app.model2;

/**
 * The PacketTrafficAndQuality holder: samples per data connection state, and download/upload speed
 * buckets (>= 5, >= 3, >= 1, < 1) taken while data is connected.
 */
public final class PacketTrafficStats implements DataHolder {
    public int psConnected, psConnecting, psDisconnected, psSuspended, psUnknown;
    public int dlExcellent, dlGood, dlModerate, dlPoor;
    public int ulExcellent, ulGood, ulModerate, ulPoor;

    @Override // DataHolder
    public final boolean hasData() {
        return psConnected + psConnecting + psDisconnected + psSuspended + psUnknown
                + dlExcellent + dlGood + dlModerate + dlPoor + ulExcellent + ulGood + ulModerate + ulPoor > 0;
    }
}
