package app.validation;

/** NR readings in Android's documented ranges (CellSignalStrengthNr); null when out of range. */
public final class NrRangeValidator {
    // SS-RSRP; the callers check CSI-RSRP with it too.
    public static Integer validRsrp(int rsrp) {
        return GsmRangeValidator.range(rsrp, -140, -44);
    }

    public static Integer validSsRsrq(int rsrq) {
        return GsmRangeValidator.range(rsrq, -43, 20);
    }

    public static Integer validSsSinr(int sinr) {
        return GsmRangeValidator.range(sinr, -23, 40);
    }

    public static Integer validCsiRsrq(int rsrq) {
        return GsmRangeValidator.range(rsrq, -20, -3);
    }

    public static Integer validCsiSinr(int sinr) {
        return GsmRangeValidator.range(sinr, -23, 23);
    }

    public static Integer validLevel(int level) {
        return GsmRangeValidator.range(level, 0, 4);
    }
}
