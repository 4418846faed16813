package app.validation;

/** LTE readings in Android's documented ranges (CellSignalStrengthLte); null when out of range. */
public final class LteRangeValidator {
    public static Integer validRsrp(int rsrp) {
        return GsmRangeValidator.range(rsrp, -140, -43);
    }

    public static Integer validRsrq(int rsrq) {
        return GsmRangeValidator.range(rsrq, -34, 3);
    }

    // RSSNR in dB (the callers divide the platform's tenths by 10): -20..30.
    public static Integer validRssnr(int rssnr) {
        return GsmRangeValidator.range(rssnr, -20, 30);
    }

    public static Integer validCqi(int cqi) {
        return GsmRangeValidator.range(cqi, 0, 15);
    }

    public static Integer validRssi(int rssi) {
        return GsmRangeValidator.range(rssi, -113, -51);
    }

    public static Integer validLevel(int level) {
        return GsmRangeValidator.range(level, 0, 4);
    }

    public static Integer validTimingAdvance(int timingAdvance) {
        return GsmRangeValidator.range(timingAdvance, 0, 1282);
    }

    // ASU 0..97 gives RSRP = ASU - 140; 99 (unknown) gives null.
    public static Integer asuToDbm(int asu) {
        return GsmRangeValidator.range(asu, 0, 97) == null ? null : Integer.valueOf(asu - 140);
    }

    public static Integer asuToRsrp(int asu) {
        return asuToDbm(asu);
    }

    public static Integer rsrpFromAsu(int asu) {
        return asuToDbm(asu);
    }
}
