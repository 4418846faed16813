package app.model2;

/**
 * One CellInfo as NetworkModule.collectNeighbors reads it, before it is merged into a
 * CellIdentity2. Integer.MAX_VALUE (ints) and null (boxed values) mean unavailable.
 */
public final class CellRecord {
    public int channel = Integer.MAX_VALUE, lac = Integer.MAX_VALUE, mcc = Integer.MAX_VALUE;
    public int mnc = Integer.MAX_VALUE, tac = Integer.MAX_VALUE, dbm = Integer.MAX_VALUE;
    public long cellId = Integer.MAX_VALUE;
    public String radio = "";
    public String mccString, mncString;
    public boolean primaryServing, secondaryServing, registered;
    public Integer bsic, ltePci, nrPci, networkId, systemId, psc, cpid;
    public Integer gsmBer, gsmLevel, gsmTimingAdvance, cdmaDbm, cdmaEcio, evdoSnr, cdmaLevel;
    public Integer lteRsrp, lteRsrq, lteRssnr, lteCqi, lteRssi, lteLevel, lteTimingAdvance, wcdmaRscp;
    public Integer nrSsSinr, nrSsRsrq, nrSsRsrp, nrCsiSinr, nrCsiRsrq, nrCsiRsrp, nrLevel, tdscdmaRscp, tdscdmaLevel;
}
