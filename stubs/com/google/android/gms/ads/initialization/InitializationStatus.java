// Stand-in for AdMob's InitializationStatus (not served): no adapters are initialised in this build.
package com.google.android.gms.ads.initialization;

public class InitializationStatus {
}
