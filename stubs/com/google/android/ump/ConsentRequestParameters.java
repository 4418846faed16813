// Stand-in for the consent SDK's ConsentRequestParameters and its Builder (not served).
package com.google.android.ump;

public class ConsentRequestParameters {
    public final ConsentDebugSettings debugSettings;

    public ConsentRequestParameters(Builder builder) {
        this.debugSettings = builder.debugSettings;
    }

    public static class Builder {
        public final int kind;
        public ConsentDebugSettings debugSettings;

        public Builder(int kind, boolean unused) {
            this.kind = kind;
        }
    }
}
