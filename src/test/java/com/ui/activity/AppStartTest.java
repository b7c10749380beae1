/*
 * Robolectric tests of app start, run against the test server that ServerTest provides. launch
 * resolves the manifest's launcher intent and builds SplashActivity from it. The tests then
 * advance the main looper's clock to move through the loading time and the in-house ad. openNext
 * follows the splash screen's next started intent into VideoToolActivity. Each test first waits
 * until InHouseAdManager has ads from the server, or sets SessionManager flags, because the splash
 * screen branches on login and purchase state.
 */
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
import android.view.ViewGroup;
import android.widget.TextView;

import com.video.editor.converter.R;
import com.video.editor.converter.ServerTest;
import com.video.editor.converter.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import unnamed.InHouseAdManager;
import unnamed.SessionManager;

/**
 * The app started as Android starts it: the launcher activity of the manifest, with the stand-in server up.
 * Run alone (see README) it prints the screen it reaches.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest extends ServerTest {
    /**
     * The intent comes from the package manager, so the test fails if the manifest's launcher
     * entry moves away from SplashActivity; setup() runs create, start and resume.
     */
    private static ActivityController<SplashActivity> launch() {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertNotNull("the manifest names a launcher activity", launcher);
        assertEquals(SplashActivity.class.getName(), launcher.getComponent().getClassName());
        return Robolectric.buildActivity(SplashActivity.class, launcher).setup();
    }

    /**
     * Idling first runs the skip handler's posted work; the started intent is then replayed into a
     * real VideoToolActivity, and one more second of clock lets its delayed posts run.
     */
    private static VideoToolActivity openNext(SplashActivity splash) {
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertNotNull("the splash opens the next screen", next);
        assertEquals(VideoToolActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        VideoToolActivity home = Robolectric.buildActivity(VideoToolActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return home;
    }

    /**
     * Depth-first walk that drops a whole subtree once a view is not VISIBLE, since children of a
     * hidden parent are not on screen; empty texts are skipped.
     */
    private static void visibleTexts(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                visibleTexts(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    @Test
    public void launcherShowsServerAdThenSkipOpensHome() {
        // Waits up to 15000 ms, because the ad list arrives from the server asynchronously and the
        // splash screen can only show an ad that is already loaded.
        assertTrue("the app loads its in-house ads from the server",
                TestSupport.idleUntil(() -> !InHouseAdManager.getInstance().getAds().isEmpty(), 15000));
        SplashActivity splash = launch().get();
        assertEquals(View.VISIBLE, splash.findViewById(R.id.splashView).getVisibility());

        // A first run: ten seconds of loading, then the first ad with its countdown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        // The first run has stored the login flag, which is what lets the later tests skip the
        // long loading phase by setting it beforehand.
        assertTrue(SessionManager.getInstance().isLogin());
        assertEquals(View.VISIBLE, splash.findViewById(R.id.launcherAdView).getVisibility());
        String adName = ((TextView) splash.findViewById(R.id.txtAppName)).getText().toString();
        assertFalse(adName.isEmpty());
        // The shown name must match one of the ads the server sent, which proves the ad comes from
        // the server list and not from bundled text.
        assertTrue(InHouseAdManager.getInstance().getAds().stream().anyMatch(a -> adName.equals(a.getName())));
        // assertNotNull passes only when no activity has started: a null next intent becomes ""
        // and passes, while any started intent becomes null and fails.
        assertNotNull("the ad waits for its countdown", shadowOf(splash).getNextStartedActivity() == null ? "" : null);

        splash.findViewById(R.id.btnSkipAd).performClick();
        VideoToolActivity home = openNext(splash);

        // Fifteen tool cards; each must be visible on the home screen reached through Skip.
        int[] cards = {R.id.video_gif_cardview, R.id.video_compress_cardview, R.id.merge_cardview, R.id.trim_cardview,
                R.id.speed_cardview, R.id.video_mp_cardview, R.id.reverse_cardview, R.id.changed_music_cardview,
                R.id.filter_cardview, R.id.mix_audio_cardview, R.id.merge_audio_cardview, R.id.audio_converter_cardview,
                R.id.split_audio_cardview, R.id.trim_audio_cardview, R.id.record_audio_cardview};
        for (int id : cards) {
            assertEquals(View.VISIBLE, home.findViewById(id).getVisibility());
        }
        List<String> texts = new ArrayList<>();
        visibleTexts(home.getWindow().getDecorView(), texts);
        // The output serves manual runs, which show the screen the app reaches; nothing is
        // asserted on it.
        System.out.println("Screen reached: " + home.getClass().getName());
        System.out.println("Visible texts: " + texts);
    }

    @Test
    public void skipTappedTwiceOpensHomeOnce() {
        assertTrue(TestSupport.idleUntil(() -> !InHouseAdManager.getInstance().getAds().isEmpty(), 15000));
        // With login already set, the first-run wait is skipped, so six seconds reach the ad.
        SessionManager.getInstance().setLogin(true);
        SplashActivity splash = launch().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(View.VISIBLE, splash.findViewById(R.id.launcherAdView).getVisibility());

        // A double tap before the looper runs: both clicks are queued, and the test expects one
        // navigation only.
        splash.findViewById(R.id.btnSkipAd).performClick();
        splash.findViewById(R.id.btnSkipAd).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(VideoToolActivity.class.getName(), next.getComponent().getClassName());
        // A second started intent here would mean the home screen was opened twice.
        assertNull("the home screen is opened once", shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void adFreeUserGoesStraightHome() {
        // Logged in and ad-free: the splash screen must skip the ad view and still open the home
        // screen.
        SessionManager.getInstance().setLogin(true);
        SessionManager.getInstance().setPurchaseStatus(true);
        SplashActivity splash = launch().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(View.GONE, splash.findViewById(R.id.launcherAdView).getVisibility());
        openNext(splash);
    }
}
