package app.validation;

/**
 * GSM readings in Android's documented ranges (CellSignalStrengthGsm); each method gives the value
 * back, or null when it is out of range or unavailable.
 */
public final class GsmRangeValidator {
    public static Integer range(int value, int min, int max) {
        return value >= min && value <= max ? Integer.valueOf(value) : null;
    }

    // RSSI in dBm, -113..-51.
    public static Integer validRssi(int dbm) {
        return range(dbm, -113, -51);
    }

    public static Integer validDbm(int dbm) {
        return validRssi(dbm);
    }

    // ASU 0..31 gives dBm = 2 * ASU - 113; 99 (unknown) gives null.
    public static Integer asuToDbm(int asu) {
        return range(asu, 0, 31) == null ? null : Integer.valueOf(2 * asu - 113);
    }

    public static Integer dbmFromAsu(int asu) {
        return asuToDbm(asu);
    }

    public static Integer validBitErrorRate(int ber) {
        return range(ber, 0, 7);
    }

    public static Integer validLevel(int level) {
        return range(level, 0, 4);
    }

    public static Integer validTimingAdvance(int timingAdvance) {
        return range(timingAdvance, 0, 219);
    }
}
