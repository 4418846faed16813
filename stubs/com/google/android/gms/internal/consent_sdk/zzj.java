// Stand-in for the consent SDK's ConsentInformation (under its internal name; not served): no consent server and no forms
// here, so every update answers that consent is not required.
package com.google.android.gms.internal.consent_sdk;

import android.app.Activity;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;

public final class zzj implements ConsentInformation {
    private int consentStatus;

    /** requestConsentInfoUpdate(activity, parameters, onSuccess, onFailure) */
    public void c(Activity activity, ConsentRequestParameters parameters, OnConsentInfoUpdateSuccessListener onSuccess,
            OnConsentInfoUpdateFailureListener onFailure) {
        consentStatus = CONSENT_STATUS_NOT_REQUIRED;
        onSuccess.onConsentInfoUpdateSuccess();
    }

    @Override
    public int getConsentStatus() {
        return consentStatus;
    }

    @Override
    public boolean canRequestAds() {
        return consentStatus == CONSENT_STATUS_NOT_REQUIRED;
    }

    @Override
    public boolean isConsentFormAvailable() {
        return false;
    }
}
