// Stand-in for Firebase Analytics' connector registrar (library internals carried by the first commit): only the members its callers use.
package com.google.firebase.analytics.connector.internal;

import app.container.ComponentLookup;

public final class AnalyticsConnectorRegistrar {
    public static Object _lambda$getComponents$0(ComponentLookup container) {
        return null;
    }
}
