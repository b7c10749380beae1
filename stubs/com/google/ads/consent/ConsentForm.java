// Stand-in for the Google ads consent SDK's com.google.ads.consent.ConsentForm. The form loads and opens
// (its listener hears both, on the main thread) but shows nothing: no user can answer it here. A test's own
// call of close(status, userPrefersAdFree) closes it with that choice: the status is stored as the SDK
// stores it and the listener hears onConsentFormClosed.
package com.google.ads.consent;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.net.URL;

public class ConsentForm {
    private final Context context;
    private final URL privacyPolicyUrl;
    private final ConsentFormListener listener;
    private final boolean personalizedAdsOption;
    private final boolean nonPersonalizedAdsOption;
    private final boolean adFreeOption;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean loaded;
    private boolean showing;

    private ConsentForm(Builder builder) {
        this.context = builder.context;
        this.privacyPolicyUrl = builder.privacyPolicyUrl;
        this.listener = builder.listener;
        this.personalizedAdsOption = builder.personalizedAdsOption;
        this.nonPersonalizedAdsOption = builder.nonPersonalizedAdsOption;
        this.adFreeOption = builder.adFreeOption;
    }

    public void load() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (privacyPolicyUrl == null) {
                    if (listener != null) {
                        listener.onConsentFormError("No privacy policy URL.");
                    }
                    return;
                }
                loaded = true;
                if (listener != null) {
                    listener.onConsentFormLoaded();
                }
            }
        });
    }

    public void show() {
        if (!loaded) {
            if (listener != null) {
                listener.onConsentFormError("Consent form is not ready to be displayed.");
            }
            return;
        }
        showing = true;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onConsentFormOpened();
                }
            }
        });
    }

    /**
     * Closes the open form with the user's choice: a consent status (PERSONALIZED or
     * NON_PERSONALIZED; UNKNOWN with the ad-free choice) and whether the user prefers the ad-free
     * version. Offered choices only: an option the form was built without is refused.
     */
    public void close(ConsentStatus consentStatus, boolean userPrefersAdFree) {
        if (!showing) {
            throw new IllegalStateException("The consent form is not showing.");
        }
        if ((userPrefersAdFree && !adFreeOption)
                || (consentStatus == ConsentStatus.PERSONALIZED && !personalizedAdsOption)
                || (consentStatus == ConsentStatus.NON_PERSONALIZED && !nonPersonalizedAdsOption)) {
            throw new IllegalArgumentException("The consent form does not offer this choice.");
        }
        showing = false;
        ConsentInformation.getInstance(context).setConsentStatus(consentStatus);
        if (listener != null) {
            listener.onConsentFormClosed(consentStatus, userPrefersAdFree);
        }
    }

    public static class Builder {
        private final Context context;
        private final URL privacyPolicyUrl;
        private ConsentFormListener listener;
        private boolean personalizedAdsOption;
        private boolean nonPersonalizedAdsOption;
        private boolean adFreeOption;

        public Builder(Context context, URL privacyPolicyUrl) {
            this.context = context;
            this.privacyPolicyUrl = privacyPolicyUrl;
        }

        public Builder withListener(ConsentFormListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder withPersonalizedAdsOption() {
            personalizedAdsOption = true;
            return this;
        }

        public Builder withNonPersonalizedAdsOption() {
            nonPersonalizedAdsOption = true;
            return this;
        }

        public Builder withAdFreeOption() {
            adFreeOption = true;
            return this;
        }

        public ConsentForm build() {
            return new ConsentForm(this);
        }
    }
}
