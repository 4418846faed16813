package ads;

import android.util.Log;

import com.google.android.gms.internal.measurement.K1_2;
import com.google.android.ump.ConsentInformation;

/**
 * Told when the consent information is up to date; the consent form is loaded only when one is
 * available.
 */
public final class ConsentUpdateListener implements ConsentInformation.OnConsentInfoUpdateSuccessListener {
    public final K1_2 consentHelper;

    public ConsentUpdateListener(K1_2 consentHelper) {
        this.consentHelper = consentHelper;
    }

    @Override
    public final void onConsentInfoUpdateSuccess() {
        ConsentInformation consentInformation = consentHelper.consentInformation;
        Log.d("Consent", "status " + consentInformation.getConsentStatus() + ", ads allowed: " + consentInformation.canRequestAds()
                + ", form available: " + consentInformation.isConsentFormAvailable());
    }
}
