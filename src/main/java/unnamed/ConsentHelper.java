package unnamed;

import android.app.Activity;
import android.content.Intent;

import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.ui.activity.BaseActivity;
import com.ui.obLogger.ObLogger;
import com.video.editor.converter.R;

/**
 * The ads-consent step of a screen. initConsent asks the consent SDK for the user's status;
 * showConsent shows the consent form (AdvertiseHandler.showConsentForm) while that status is still
 * UNKNOWN, at once when the answer is in, otherwise as soon as it arrives. Choosing the ad-free
 * option in the form opens the purchase screen, as on the home screen.
 */
public class ConsentHelper {

    public final Activity activity;
    /**
     * null until the consent SDK has answered.
     */
    public ConsentStatus consentStatus;
    public boolean showRequested = false;

    public ConsentHelper(Activity activity) {
        this.activity = activity;
    }

    public void initConsent() {
        String[] publisherIds = {activity.getString(R.string.publisher_id)};
        ConsentInformation.getInstance(activity).requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus status) {
                ObLogger.info("ConsentHelper", "onConsentInfoUpdated : " + status);
                consentStatus = status;
                if (showRequested) {
                    showConsent();
                }
            }

            @Override
            public void onFailedToUpdateConsentInfo(String errorDescription) {
                ObLogger.error("ConsentHelper", "onFailedToUpdateConsentInfo : " + errorDescription);
            }
        });
    }

    public void showConsent() {
        if (consentStatus == null) {
            showRequested = true;
            return;
        }
        showRequested = false;
        if (consentStatus == ConsentStatus.UNKNOWN) {
            AdvertiseHandler.showConsentForm(activity, new AdvertiseHandler.AdFreeListener() {
                @Override
                public void onUserPrefersAdFree() {
                    Intent intent = new Intent(activity, BaseActivity.class);
                    intent.putExtra("EXTRA_FRAGMENT_SIGNUP", 4);
                    activity.startActivity(intent);
                }
            });
        }
    }
}
