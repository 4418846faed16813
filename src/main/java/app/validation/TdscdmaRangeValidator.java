package app.validation;

/** TD-SCDMA readings in Android's documented ranges (CellSignalStrengthTdscdma); null when out of range. */
public final class TdscdmaRangeValidator {
    public static Integer validRscp(int rscp) {
        return GsmRangeValidator.range(rscp, -120, -24);
    }

    public static Integer validLevel(int level) {
        return GsmRangeValidator.range(level, 0, 4);
    }
}
