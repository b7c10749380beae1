// Stand-in for the Google ads consent SDK's com.google.ads.consent.ConsentFormListener: a listener overrides
// the form events it wants (the defaults ignore the event).
package com.google.ads.consent;

public abstract class ConsentFormListener {
    public void onConsentFormLoaded() {
        // default: the event is ignored
    }

    public void onConsentFormError(String reason) {
        // default: the event is ignored
    }

    public void onConsentFormOpened() {
        // default: the event is ignored
    }

    public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
        // default: the event is ignored
    }
}
