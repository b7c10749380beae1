/*
 * Robolectric tests of TrimmerActivity, opened from the home trim and GIF cards or straight from
 * an intent, that run real ffmpeg cuts and measure the results with ffprobe. Home starts the
 * trimmer for a result; the test builds the trimmer from that recorded intent, moves its seek bars
 * with arrow keys, saves and waits for it to finish. The result intent is then handed back to home
 * through receiveResult, and the test checks what home starts next. The last test covers a span
 * too short to save, a cut that fails because its source was deleted, and cancel.
 */
package com.ui.videotrimmer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.SeekBar;

import com.ui.activity.BaseActivity;
import com.ui.activity.ShareImgActivity;
import com.ui.activity.VideoToolActivity;
import com.video.editor.converter.R;
import com.video.editor.converter.TestSupport;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Trim from the home "trim" card, and the trimmer as the pre-trim step of a tool. */
@RunWith(RobolectricTestRunner.class)
public class VideoTrimTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void grant() {
        TestSupport.grantPermissions();
    }

    private static ShadowActivity.IntentForResult nextForResult(Activity activity) {
        ShadowActivity.IntentForResult[] next = new ShadowActivity.IntentForResult[1];
        // The return value of idleUntil is ignored; after up to 20 s the assertNotNull below
        // reports the timeout.
        TestSupport.idleUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivityForResult()) != null, 20000);
        assertNotNull(next[0]);
        return next[0];
    }

    /** Presses an arrow key on a bar, as a user moving it with the keyboard does (the bar then reports fromUser). */
    private static void press(SeekBar bar, int keyCode, int times) {
        for (int i = 0; i < times; i++) {
            // A SeekBar's default key step is a twentieth of its range, and the tests' step sizes
            // are worked out from that.
            bar.onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        }
    }

    /** Saves in the trimmer and waits for its result (ffmpeg cuts on another thread). */
    private static Intent saveAndWait(TrimmerActivity trimmer) {
        trimmer.findViewById(R.id.trimmerBtnSave).performClick();
        // The cut runs off the main thread, so the wait is on isFinishing, up to 60 s.
        assertTrue("the trimmer returns its clip", TestSupport.idleUntil(trimmer::isFinishing, 60000));
        // The result code and intent stay readable from the shadow after the trimmer has finished.
        assertEquals(Activity.RESULT_OK, shadowOf(trimmer).getResultCode());
        return shadowOf(trimmer).getResultIntent();
    }

    @Test
    public void trimFromHomeCardGoesToShareScreen() throws Exception {
        File clip = TestSupport.makeVideo(tmp.getRoot(), "holiday.mp4", 10);
        VideoToolActivity home = TestSupport.pickFromHome(R.id.trim_cardview, clip);

        ShadowActivity.IntentForResult open = nextForResult(home);
        // The trim card uses request code 777 and the GIF card below uses 888; receiveResult later
        // gives home the code that matches the intent.
        assertEquals(777, open.requestCode);
        assertEquals(TrimmerActivity.class.getName(), open.intent.getComponent().getClassName());
        TrimmerActivity trimmer = Robolectric.buildActivity(TrimmerActivity.class, open.intent).setup().get();

        // The user moves the start to 2 s and the end to 6 s (steps of 1/20 of the clip: 0.5 s).
        press(trimmer.findViewById(R.id.trimmerSeekStart), KeyEvent.KEYCODE_DPAD_RIGHT, 4);
        // In a 10 s clip each step is 0.5 s: four steps right move the start from 0 s to 2 s, and
        // eight steps left move the end from 10 s to 6 s.
        press(trimmer.findViewById(R.id.trimmerSeekEnd), KeyEvent.KEYCODE_DPAD_LEFT, 8);
        Intent result = saveAndWait(trimmer);
        File trimmed = new File(result.getStringExtra("selected_trim_video"));
        assertEquals("the trimmer writes where the home screen asked", open.intent.getStringExtra("selected_trim_video"),
                trimmed.getAbsolutePath());
        // The written clip should run 6 − 2 = 4 s, within 300 ms.
        assertEquals(4000, TestSupport.probeDurationMs(trimmed), 300);
        TestSupport.registerMedia(trimmed);

        // receiveResult looks up the request code used with this intent and calls home's
        // onActivityResult with it.
        shadowOf(home).receiveResult(open.intent, Activity.RESULT_OK, result);
        Intent share = shadowOf(home).getNextStartedActivity();
        assertNotNull("the trimmed clip goes to the share screen", share);
        assertEquals(ShareImgActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(trimmed.getAbsolutePath(), share.getStringExtra("img_path"));
        assertEquals(2, share.getIntExtra("video_type", -1));
    }

    @Test
    public void longClipForGifIsCutToTheCapThenTheGifToolOpensWithIt() throws Exception {
        // At 32 s the clip is longer than the 29 s GIF cap, so the span cannot reach both ends.
        File clip = TestSupport.makeVideo(tmp.getRoot(), "long.mp4", 32);
        VideoToolActivity home = TestSupport.pickFromHome(R.id.video_gif_cardview, clip);

        ShadowActivity.IntentForResult open = nextForResult(home);
        assertEquals(888, open.requestCode);
        assertTrue(open.intent.getBooleanExtra("is_from_gif", false));
        TrimmerActivity trimmer = Robolectric.buildActivity(TrimmerActivity.class, open.intent).setup().get();
        // The user pushes the end to the clip's end: the start follows, the span stays at the 29 s cap.
        press(trimmer.findViewById(R.id.trimmerSeekEnd), KeyEvent.KEYCODE_DPAD_RIGHT, 20);
        SeekBar start = trimmer.findViewById(R.id.trimmerSeekStart);
        // With the end at 32 s and the span capped, the start should sit at 32000 − 29000 = 3000
        // ms, within 100.
        assertEquals(32000 - 29000, start.getProgress(), 100);
        Intent result = saveAndWait(trimmer);
        File trimmed = new File(result.getStringExtra("selected_trim_video"));
        // The cap must also hold in the written file: 29 s within 300 ms.
        assertEquals(29000, TestSupport.probeDurationMs(trimmed), 300);
        TestSupport.registerMedia(trimmed);

        // Back on the home screen the trimmed clip goes on to the GIF tool.
        shadowOf(home).receiveResult(open.intent, Activity.RESULT_OK, result);
        Intent tool = shadowOf(home).getNextStartedActivity();
        assertNotNull("the GIF tool opens with the trimmed clip", tool);
        assertEquals(BaseActivity.class.getName(), tool.getComponent().getClassName());
        // From the GIF card, home opens BaseActivity with fragment id 10 rather than the share
        // screen, and passes the clip in a bundle.
        assertEquals(10, tool.getIntExtra("EXTRA_FRAGMENT_SIGNUP", -1));
        assertEquals(1, tool.getBundleExtra("bundle").getInt("video_opt"));
        assertEquals(trimmed.getAbsolutePath(), tool.getBundleExtra("bundle").getString("img_path"));

    }

    @Test
    public void trimmerRefusesTooShortSpansKeepsNothingOfAFailedCutAndCancelReturnsNothing() {
        File clip = TestSupport.makeVideo(tmp.getRoot(), "short.mp4", 4);
        // The output path is given in the intent, so the test can check afterwards that nothing
        // stayed there.
        File out = new File(tmp.getRoot(), "out/Trim.mp4");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), TrimmerActivity.class)
                .putExtra("selected_video", clip.getAbsolutePath())
                .putExtra("selected_trim_video", out.getAbsolutePath())
                .putExtra("max_trim_video_duration", 4L);
        TrimmerActivity trimmer = Robolectric.buildActivity(TrimmerActivity.class, open).setup().get();
        SeekBar end = trimmer.findViewById(R.id.trimmerSeekEnd);

        // In a 4 s clip each step is 0.2 s, so nineteen steps left take the end from 4 s to 0.2 s.
        press(end, KeyEvent.KEYCODE_DPAD_LEFT, 19); // 0.2 s left
        trimmer.findViewById(R.id.trimmerBtnSave).performClick();
        assertEquals(trimmer.getString(R.string.selected_duration_very_less), ShadowToast.getTextOfLatestToast());

        // Ten steps right take the end to 2.2 s, a span that passes the length check, so saving
        // now reaches ffmpeg.
        press(end, KeyEvent.KEYCODE_DPAD_RIGHT, 10);
        assertTrue(clip.delete()); // the clip is gone by the time ffmpeg reads it
        trimmer.findViewById(R.id.trimmerBtnSave).performClick();
        // Up to 30 s is allowed for the failed cut to surface as the error toast.
        assertTrue(TestSupport.idleUntil(() -> trimmer.getString(R.string.err_process_video).equals(ShadowToast.getTextOfLatestToast()), 30000));
        assertFalse("no half-written clip is left", out.exists());
        // After a failed cut the trimmer stays open with save enabled, so the user can try again.
        assertFalse(trimmer.isFinishing());
        assertTrue(trimmer.findViewById(R.id.trimmerBtnSave).isEnabled());

        // Cancel finishes with RESULT_CANCELED and no clip.
        trimmer.findViewById(R.id.trimmerBtnCancel).performClick();
        assertTrue(trimmer.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(trimmer).getResultCode());
    }
}
