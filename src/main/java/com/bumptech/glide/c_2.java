package com.bumptech.glide;

import app.validation.WcdmaRangeValidator;

/**
 * Not Glide: the first commit's merged holder of the speed test's cache-status text ("CF") and the
 * WCDMA range checks, which hand on to app.validation.WcdmaRangeValidator.
 */
public final class c_2 {
    public static String a = "";

    // WCDMA ASU -> RSCP dBm, null when unavailable.
    public static Integer a(int asu) {
        return WcdmaRangeValidator.asuToRscp(asu);
    }

    // WCDMA RSCP dBm, null when out of range.
    public static Integer e(int rscp) {
        return WcdmaRangeValidator.validRscp(rscp);
    }
}
