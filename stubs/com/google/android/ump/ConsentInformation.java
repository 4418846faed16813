// Stand-in for the consent SDK's (user-messaging-platform, not served) ConsentInformation: its status constants
// and the update listeners.
package com.google.android.ump;

public interface ConsentInformation {
    int CONSENT_STATUS_NOT_REQUIRED = 1;

    interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError error);
    }

    int getConsentStatus();

    boolean canRequestAds();

    boolean isConsentFormAvailable();
}
