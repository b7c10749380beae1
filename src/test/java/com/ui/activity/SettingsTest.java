/*
 * Robolectric tests that start from the home activity's settings button and check what each screen
 * it leads to starts, shows or records. A fresh home activity is built before every test, after
 * the billing client is reset. The helpers read the next intent the home or settings shadow
 * recorded, build the BaseActivity that intent names, and look up the fragment in its host
 * container. Robolectric only records activity starts, so each test builds the target activity
 * itself and idles the main looper before it asserts. Rating dialogs are found as the latest
 * dialog the dialog shadow tracked, not as started intents.
 */
package com.ui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.ui.Fragment.PrivacyPolicyFragment;
import com.video.editor.converter.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import unnamed.BillingServiceClient;
import unnamed.PremiumPurchaseFragment;
import unnamed.RatingDialog;
import unnamed.SessionManager;
import unnamed.SettingsFragment;
import unnamed.ToolFragment;

/** Settings reached from the home screen, the feedback form, and the rating the app asks for. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Built fresh for each test; the back-press test also reads its exitPending flag directly.
     */
    private VideoToolActivity home;

    @Before
    public void openHome() {
        // The reset runs before the activity is built, so the home screen starts from the billing
        // client's reset state and not from one an earlier test left behind.
        BillingServiceClient.reset();
        home = Robolectric.buildActivity(VideoToolActivity.class).setup().get();
        // Advances the fake clock by one second and runs main-looper tasks that fall due in that
        // time, so delayed startup work has run before a test clicks anything.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The BaseActivity an intent names, built and shown, with the fragment it hosts. */
    private static BaseActivity openHost(Intent intent, int fragmentId) {
        // getNextStartedActivity returns null when nothing was started, so a click that starts
        // nothing fails here rather than later with a NullPointerException.
        assertNotNull(intent);
        assertEquals(BaseActivity.class.getName(), intent.getComponent().getClassName());
        // The extra selects the fragment BaseActivity hosts; 0 is the default when the extra is
        // missing, and no test passes 0, so an intent without the extra always fails here.
        assertEquals(fragmentId, intent.getIntExtra("EXTRA_FRAGMENT_SIGNUP", 0));
        // setup drives the new activity through create, start and resume, standing in for the
        // launch that Robolectric only recorded.
        BaseActivity host = Robolectric.buildActivity(BaseActivity.class, intent).setup().get();
        // Idling runs pending fragment transactions and posted work, so the hosted fragment exists
        // when the caller looks it up.
        shadowOf(Looper.getMainLooper()).idle();
        return host;
    }

    private static Fragment hosted(BaseActivity host) {
        // Returns null if the container holds nothing, and callers' instanceof checks then fail.
        return host.getSupportFragmentManager().findFragmentById(R.id.layoutFHostFragment);
    }

    private BaseActivity openSettings() {
        home.findViewById(R.id.btnSetting).performClick();
        // Settings is BaseActivity with fragment id 1.
        BaseActivity settings = openHost(shadowOf(home).getNextStartedActivity(), 1);
        assertTrue(hosted(settings) instanceof SettingsFragment);
        return settings;
    }

    @Test
    public void eachSettingsRowOpensItsScreen() {
        // Every click is followed at once by a read of the next started intent, because the shadow
        // keeps started intents in order and a skipped read would shift each later check by one.
        BaseActivity settings = openSettings();
        String pkg = settings.getPackageName();

        settings.findViewById(R.id.btnMoreApp).performClick();
        Intent store = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The expected developer URI is built from the same string resource the screen uses, so
        // the check does not depend on what the resource holds.
        assertEquals(Uri.parse("market://developer?id=" + settings.getString(R.string.OB_LAB_DEVELOPER_ID)), store.getData());

        settings.findViewById(R.id.btnFeedBack).performClick();
        assertTrue(hosted(openHost(shadowOf(settings).getNextStartedActivity(), 2)) instanceof ToolFragment);

        settings.findViewById(R.id.btnShare).performClick();
        Intent chooser = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real share intent in EXTRA_INTENT, so the action, type and text
        // are read from that inner intent.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        // Only the end of the text is fixed: the message may carry any wording before the store
        // link built from the package name.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("http://play.google.com/store/apps/details?id=" + pkg));

        settings.findViewById(R.id.btnPrivacyPolicy).performClick();
        Fragment policy = hosted(openHost(shadowOf(settings).getNextStartedActivity(), 6));
        assertTrue(policy instanceof PrivacyPolicyFragment);
        // The web view belongs to the fragment's own view; its last loaded URL shows what the
        // fragment asked for, because the Robolectric web view fetches nothing.
        WebView web = policy.getView().findViewById(R.id.webview);
        assertEquals("https://www.app-legal.example/privacy-policy/", shadowOf(web).getLastLoadedUrl());

        settings.findViewById(R.id.btnPremium).performClick();
        assertTrue(hosted(openHost(shadowOf(settings).getNextStartedActivity(), 4)) instanceof PremiumPurchaseFragment);

        settings.findViewById(R.id.btnRateUs).performClick();
        // Rate us opens a dialog instead of an activity, so nothing is read from the
        // started-intent queue here.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof RatingDialog);
        assertTrue(dialog.isShowing());
    }

    @Test
    public void privacyPolicyShowsItsErrorViewUntilARetryLoads() {
        // The policy screen is opened straight from an intent with fragment id 6, without going
        // through settings.
        Intent intent = new Intent(home, BaseActivity.class).putExtra("EXTRA_FRAGMENT_SIGNUP", 6);
        View page = hosted(openHost(intent, 6)).getView();
        WebView web = page.findViewById(R.id.webview);
        View errorView = page.findViewById(R.id.errorView);
        // The fragment's installed client is called by hand below, because no real page load
        // happens under Robolectric.
        WebViewClient client = shadowOf(web).getWebViewClient();
        String url = shadowOf(web).getLastLoadedUrl();

        // The error arrives before the page-finished callback, in the order a failing load reports
        // them, so the error view has to survive the finish call.
        client.onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "offline", url);
        client.onPageFinished(web, url);
        assertEquals("a failed load leaves the error view up", View.VISIBLE, errorView.getVisibility());

        web.loadUrl("about:blank"); // so that the retry's own load shows
        // Clicking the error view is the retry, and it should load the original URL again.
        errorView.performClick();
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        // This time the finish comes without an error, so the error view is expected to hide.
        client.onPageFinished(web, url);
        assertEquals(View.GONE, errorView.getVisibility());
    }

    @Test
    public void feedbackFormMailsTheTypedTextAndRefusesAnEmptyOne() {
        BaseActivity settings = openSettings();
        settings.findViewById(R.id.btnFeedBack).performClick();
        BaseActivity form = openHost(shadowOf(settings).getNextStartedActivity(), 2);
        EditText text = form.findViewById(R.id.editFeedback);

        // Text made only of spaces counts as empty here.
        text.setText("   ");
        form.findViewById(R.id.btnSendFeedback).performClick();
        assertNull("an empty feedback is not sent", shadowOf(form).getNextStartedActivity());
        // The refusal shows as an error on the field, and nothing is started.
        assertNotNull(text.getError());

        text.setText("The merge screen is great");
        form.findViewById(R.id.btnSendFeedback).performClick();
        Intent mail = shadowOf(form).getNextStartedActivity();
        // SENDTO with a mailto URI limits the handlers to mail apps; the address comes from a
        // string resource, and the body must be the typed text unchanged.
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertArrayEquals(new String[]{form.getString(R.string.support_email)}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("The merge screen is great", mail.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void poorRatingInSettingsMailsTheFeedbackToSupport() throws Exception {
        // A device with Gmail, which the app's feedback mail asks for by package.
        ComponentName gmail = new ComponentName("com.google.android.gm", "com.google.android.gm.ComposeActivity");
        // Without this activity the package manager has nothing to resolve the mail intent's
        // package to.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(gmail);
        // The filter lets a SEND intent of type message/rfc822 in the default category resolve to
        // the registered activity.
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("message/rfc822");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(gmail, filter);

        BaseActivity settings = openSettings();
        settings.findViewById(R.id.btnRateUs).performClick();
        RatingDialog dialog = (RatingDialog) ShadowDialog.getLatestDialog();
        // Two stars count as a poor rating here, so rate leads to the feedback field and not to
        // the store.
        dialog.ratingBar.setRating(2f);
        dialog.btnRate.performClick();
        assertNull("a poor rating does not lead to the store", shadowOf(settings).getNextStartedActivity());
        dialog.feedbackText.setText("Exports are too slow");
        dialog.btnSubmit.performClick();

        Intent mail = shadowOf(settings).getNextStartedActivity();
        assertNotNull(mail);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("com.google.android.gm", mail.getPackage());
        assertArrayEquals(new String[]{"support@mail.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        // startsWith allows extra text after the typed feedback.
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).startsWith("Exports are too slow"));
        // The session singleton keeps the record that feedback was given after the dialog closes.
        assertTrue(SessionManager.getInstance().isFeedbackGiven());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void backOnHomeAsksForARatingOnce() {
        // The first back press on home shows the rating dialog instead of leaving.
        home.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof RatingDialog);
        assertTrue(dialog.isShowing());
        // A good rating (the stars start at the pass mark) opens the store page.
        ((RatingDialog) dialog).btnRate.performClick();
        Intent store = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // This store URI is the app's own details page, built from the package name, and not the
        // developer page that settings opens.
        assertEquals(Uri.parse("market://details?id=" + home.getPackageName()), store.getData());
        assertFalse(dialog.isShowing());

        // The next press only arms the exit (a third one would end the process: never pressed here).
        home.onBackPressed();
        // assertSame shows that the latest dialog is still the first one, so the second press
        // created no new dialog.
        assertSame("no second rating dialog", dialog, ShadowDialog.getLatestDialog());
        assertEquals("press back again to exit app !", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        // After the fake clock moves on by 2.1 s, the test expects exitPending to be false again,
        // so the next press starts over.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertFalse(home.exitPending);
    }
}
