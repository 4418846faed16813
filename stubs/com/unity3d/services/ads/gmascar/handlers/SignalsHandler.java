// Stand-in for Unity Ads' SignalsHandler (library internals carried by the first commit): only the members its callers use.
package com.unity3d.services.ads.gmascar.handlers;

public interface SignalsHandler {
    void onSignalsCollected(String signals);

    void onSignalsCollectionFailed(String error);
}
