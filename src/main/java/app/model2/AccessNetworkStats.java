package app.model2;

/**
 * The DominatingNetworks holder: samples per access network (GSM, 3G, HSPA, HSPA+, LTE, 5G, Wi-Fi)
 * while idle, in a call, with data, or in a call with data.
 */
public final class AccessNetworkStats implements DataHolder {
    public int idleGsm, voiceGsm, dataGsm, voiceAndDataGsm;
    public int idle3g, voice3g, data3g, voiceAndData3g;
    public int idle5g, voice5g, data5g, voiceAndData5g;
    public int idleHspa, voiceHspa, dataHspa, voiceAndDataHspa;
    public int idleHspap, voiceHspap, dataHspap, voiceAndDataHspap;
    public int idleLte, voiceLte, dataLte, voiceAndDataLte;
    public int idleWifi, dataWifi;

    @Override // DataHolder
    public final boolean hasData() {
        return idleGsm + voiceGsm + dataGsm + voiceAndDataGsm + idle3g + voice3g + data3g + voiceAndData3g
                + idle5g + voice5g + data5g + voiceAndData5g + idleHspa + voiceHspa + dataHspa + voiceAndDataHspa
                + idleHspap + voiceHspap + dataHspap + voiceAndDataHspap + idleLte + voiceLte + dataLte + voiceAndDataLte
                + idleWifi + dataWifi > 0;
    }
}
