// Stand-in for the consent SDK's ConsentDebugSettings and its Builder (not served): debug geography and test
// device ids.
package com.google.android.ump;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class ConsentDebugSettings {
    public final int geography;
    public final List<String> testDeviceIds;

    public ConsentDebugSettings(int geography, List<String> testDeviceIds) {
        this.geography = geography;
        this.testDeviceIds = testDeviceIds;
    }

    public static class Builder {
        public int debugGeography;
        public List testDeviceIds = new ArrayList();

        public Builder(Context context) {
        }

        public ConsentDebugSettings build() {
            return new ConsentDebugSettings(debugGeography, new ArrayList<String>(testDeviceIds));
        }
    }
}
