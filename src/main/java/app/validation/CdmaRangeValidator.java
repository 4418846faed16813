package app.validation;

/** CDMA/EVDO readings in Android's documented ranges (CellSignalStrengthCdma); null when out of range. */
public final class CdmaRangeValidator {
    public static Integer validDbm(int dbm) {
        return GsmRangeValidator.range(dbm, -120, 0);
    }

    // Ec/Io in dB*10.
    public static Integer validEcio(int ecio) {
        return GsmRangeValidator.range(ecio, -160, 0);
    }

    public static Integer validSnr(int snr) {
        return GsmRangeValidator.range(snr, 0, 8);
    }

    public static Integer validLevel(int level) {
        return GsmRangeValidator.range(level, 0, 4);
    }
}
