// Stand-in for AdMob's LoadAdError (not served): why no ad came.
package com.google.android.gms.ads;

public class LoadAdError {
    /** AdRequest.ERROR_CODE_NO_FILL */
    public static final int NO_FILL = 3;
    private final int code;
    private final String message;

    public LoadAdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    /** The answer every ad request gets in this build. */
    public static LoadAdError noFill() {
        return new LoadAdError(NO_FILL, "No ad: ads are not part of this build");
    }
}
