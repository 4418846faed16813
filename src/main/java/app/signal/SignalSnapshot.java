package app.signal;

/**
 * A subscription's serving cell at one moment (PhoneState.toSummary), kept by the speed test.
 * Integer.MAX_VALUE means unknown.
 */
public final class SignalSnapshot {
    public boolean isDefaultSubscription, isDefaultDataSubscription;
    public String networkOperator, networkOperatorName, cellType;
    public long cellId;
    public int lac, tac, mcc, mnc, channelNumber, bsic, psc, pci, rsrp, rsrq, band, nrPci, sinr;
}
