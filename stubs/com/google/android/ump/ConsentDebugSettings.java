// Stand-in for the consent SDK's ConsentDebugSettings (not served): debug geography and test device ids.
package com.google.android.ump;

import java.util.List;

public class ConsentDebugSettings {
    public final int geography;
    public final List<String> testDeviceIds;

    public ConsentDebugSettings(int geography, List<String> testDeviceIds) {
        this.geography = geography;
        this.testDeviceIds = testDeviceIds;
    }
}
