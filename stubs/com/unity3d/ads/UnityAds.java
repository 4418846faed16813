// Stand-in for Unity Ads (not served, and ads are not part of this build): initialising and loading only log.
package com.unity3d.ads;

import android.content.Context;
import android.util.Log;

public final class UnityAds {
    public static void initialize(Context context, String gameId, boolean testMode) {
        Log.d("UnityAds", "initialize " + gameId + (testMode ? " (test mode)" : ""));
    }

    public static void load(String placementId) {
        Log.d("UnityAds", "load " + placementId + ": no ads in this build");
    }
}
