package app.validation;

/** WCDMA readings in Android's documented ranges (CellSignalStrengthWcdma); null when out of range. */
public final class WcdmaRangeValidator {
    public static Integer validRscp(int rscp) {
        return GsmRangeValidator.range(rscp, -120, -24);
    }

    // ASU 0..96 gives RSCP = ASU - 120; 99 (unknown) gives null.
    public static Integer asuToRscp(int asu) {
        return GsmRangeValidator.range(asu, 0, 96) == null ? null : Integer.valueOf(asu - 120);
    }
}
