package com.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentStatus;
import com.video.editor.converter.R;
import com.video.editor.converter.ServerTest;
import com.video.editor.converter.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import unnamed.AdvertiseHandler;
import unnamed.BillingServiceClient;
import unnamed.InHouseAdManager;
import unnamed.PremiumPurchaseFragment;
import unnamed.PurchaseInfo;
import unnamed.SessionManager;

/** Ads on the home screen and the purchase sync that turns them off, with the ad and billing stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class HomeAdsTest extends ServerTest {
    @Before
    public void setUp() {
        BillingServiceClient.reset();
        AdvertiseHandler.consentForm = null;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Waits up to 15000 ms for the in-house ads, because the pager checks below need them loaded
     * before the screen starts.
     */
    private static ActivityController<VideoToolActivity> startHome() {
        assertTrue(TestSupport.idleUntil(() -> !InHouseAdManager.getInstance().getAds().isEmpty(), 15000));
        ActivityController<VideoToolActivity> controller = Robolectric.buildActivity(VideoToolActivity.class).setup();
        idle();
        return controller;
    }

    @Test
    public void purchaseReportedByTheStoreTurnsAdsOff() {
        ActivityController<VideoToolActivity> controller = startHome();
        VideoToolActivity home = controller.get();
        assertEquals(View.VISIBLE, home.findViewById(R.id.layAdvertisePager).getVisibility());
        assertFalse(SessionManager.getInstance().isPurchasedAdFree());

        // An unacknowledged purchase of remove_ads; the test later checks that the home screen
        // acknowledged it.
        PurchaseInfo purchase = new PurchaseInfo("GPA.1", "remove_ads", "token-1", PurchaseInfo.PURCHASED, false, false);
        BillingServiceClient.reportPurchase(purchase, BillingServiceClient.INAPP);
        idle();

        assertTrue(SessionManager.getInstance().isPurchasedAdFree());
        assertTrue("the home screen acknowledges the purchase", purchase.isAcknowledged());
        // The pager is checked only after pause and resume, the point at which the screen re-reads
        // the ad-free flag it changed above.
        controller.pause().resume();
        assertEquals("the in-house ad pager is gone", View.GONE, home.findViewById(R.id.layAdvertisePager).getVisibility());
    }

    @Test
    public void storedAdFreeWithoutPurchaseIsClearedAtStart() {
        // An ad-free flag with no matching store purchase (billing was reset) must be cleared by
        // the purchase sync on start.
        SessionManager.getInstance().setPurchaseStatus(true);
        startHome();
        assertFalse(SessionManager.getInstance().isPurchasedAdFree());
    }

    @Test
    public void toolCardOpensAtOnceWhenNoInterstitialLoaded() {
        VideoToolActivity home = startHome().get();
        assertNotNull("ads are on: an interstitial was requested", home.interstitialAd);
        assertFalse(home.interstitialAd.isLoaded());

        home.findViewById(R.id.merge_audio_cardview).performClick();

        ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
        assertNotNull("the tool opens without waiting for an ad", started);
        assertEquals(BaseActivity.class.getName(), started.intent.getComponent().getClassName());
        // Extra value 7 and request code 4256 are what the merge-audio card sends; the values come
        // from the home screen's code.
        assertEquals(7, started.intent.getIntExtra("EXTRA_FRAGMENT_SIGNUP", -1));
        assertEquals(4256, started.requestCode);
    }

    @Test
    public void consentChoiceIsKeptAndTheFormDoesNotComeBack() {
        startHome();
        // The form stored by the first start; closing it records a non-personalized choice without
        // the ad-free option.
        ConsentForm first = AdvertiseHandler.consentForm;
        first.close(ConsentStatus.NON_PERSONALIZED, false);

        // A second start with the stored choice must not build a new form, so the static field
        // stays null.
        startHome();
        assertNull("no new consent form once the user has chosen", AdvertiseHandler.consentForm);
    }

    @Test
    public void consentAdFreeChoiceOpensPremium() {
        VideoToolActivity home = startHome().get();
        assertNotNull("the consent form is up on a first start", AdvertiseHandler.consentForm);

        // The second argument picks the ad-free option, which must lead to the premium screen
        // instead of ads.
        AdvertiseHandler.consentForm.close(ConsentStatus.UNKNOWN, true);

        Intent intent = shadowOf(home).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(BaseActivity.class.getName(), intent.getComponent().getClassName());
        // Extra value 4 makes BaseActivity host PremiumPurchaseFragment, found by its class-name
        // tag once the looper has run.
        assertEquals(4, intent.getIntExtra("EXTRA_FRAGMENT_SIGNUP", -1));
        BaseActivity premium = Robolectric.buildActivity(BaseActivity.class, intent).setup().get();
        idle();
        assertTrue(premium.getSupportFragmentManager()
                .findFragmentByTag(PremiumPurchaseFragment.class.getName()) instanceof PremiumPurchaseFragment);
    }
}
