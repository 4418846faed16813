// Stand-in for AdMob's LoadAdError (not served): why no ad came.
package com.google.android.gms.ads;

public class LoadAdError {
    private final String message;

    public LoadAdError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    /** The answer every ad request gets in this build. */
    public static LoadAdError noFill() {
        return new LoadAdError("No ad: ads are not part of this build");
    }
}
