/*
 * Drives the audio-mix flow end to end under Robolectric: songs are written and registered with
 * AudioFlow.song, picked into the two slots of the picker, handed to the mix screen, and run
 * through ffmpeg to a named output file. The drag helper turns a pair of x positions into a down,
 * move and up touch sequence on a WindowedSeekBar, which is how both tests move a song's window.
 * The first test follows the path from the home card to the share screen. The second stops at the
 * check that refuses a window shorter than one second.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.ui.activity.AudioPickerMainActivity;
import com.ui.activity.BaseActivity;
import com.ui.activity.ShareImgActivity;
import com.ui.view.WindowedSeekBar;
import com.video.editor.converter.R;
import com.video.editor.converter.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** The home "mix audio" card; two songs picked into the picker's slots are mixed by ffmpeg into one file. */
@RunWith(RobolectricTestRunner.class)
public class AudioMixTest extends AudioFlow.SongsTest {
    /** A finger down at one point of the bar, moved to another and lifted. */
    private static void drag(WindowedSeekBar bar, float fromX, float toX) {
        // All three events share the same down time t, with event times 50 ms apart, so the bar
        // sees them as one gesture; y is fixed at 10 and the meta state is 0.
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 10, 0));
        // Only one MOVE is sent, so the bar jumps straight from fromX to toX with no positions in
        // between.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, toX, 10, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, 10, 0));
    }

    @Test
    public void mixesTwoPickedMp3sIntoOneFileFromHomeCard() {
        // The songs are 2 s and 6 s long with different tone frequencies; the name checks below
        // expect the first row to be "Low" and the second "Up High".
        File first = AudioFlow.song(mediaStore, tmp.getRoot(), "Low", 2, 440);
        File second = AudioFlow.song(mediaStore, tmp.getRoot(), "Up High", 6, 660);

        Intent pick = AudioFlow.tapCard(AudioFlow.home(), R.id.mix_audio_cardview);
        // The card's intent must carry audio_opt 2, the same value the share intent has to carry
        // at the end.
        assertEquals(2, pick.getIntExtra("audio_opt", 0));
        AudioPickerMainActivity picker = AudioFlow.picker(pick);
        // The assertions below expect the first tap to fill slot one and the second tap to fill
        // slot two.
        AudioFlow.tapSong(AudioFlow.myMusic(picker), 0);
        AudioFlow.tapSong(AudioFlow.myMusic(picker), 1);
        assertEquals("Low", picker.firstSongName.getText().toString());
        assertEquals("Up High", picker.secondSongName.getText().toString());
        picker.findViewById(R.id.start_mixing).performClick();

        Intent edit = shadowOf(picker).getNextStartedActivity();
        assertEquals(14, edit.getIntExtra("EXTRA_FRAGMENT_SIGNUP", 0));
        BaseActivity screen = Robolectric.buildActivity(BaseActivity.class, edit).setup().get();
        MixAudioFragment mix = AudioFlow.fragment(screen, MixAudioFragment.class);
        // The fragment receives absolute paths, so the files made in the temporary folder are the
        // ones ffmpeg reads.
        assertEquals(first.getAbsolutePath(), mix.mixSongPath1);
        assertEquals(second.getAbsolutePath(), mix.mixSongPath2);

        // Song 2's window starts halfway (3 s to 6 s); the mix runs to the end of the longer window,
        // under the name the user types.
        drag(mix.wsb2, 0, mix.wsb2.getViewWidth() / 2f);
        // Dragging across half the view width must set start_time_value2 to half the probed
        // duration, within 1 ms: for a 6000 ms song that is about 3000.
        assertEquals(TestSupport.probeDurationMs(second) / 2, mix.start_time_value2, 1);
        screen.findViewById(R.id.mix_longest_layout).performClick();
        screen.findViewById(R.id.mix_ok).performClick();
        Dialog save = ShadowDialog.getLatestDialog();
        ((EditText) save.findViewById(R.id.merge_filename)).setText("My Mix");
        save.findViewById(R.id.merge_ok).performClick();
        // ffmpeg works off the main thread; idleUntil keeps the looper turning for up to 30 s
        // until the activity finishes.
        assertTrue("ffmpeg finishes and the screen closes", TestSupport.idleUntil(screen::isFinishing, 30000));

        // The typed name becomes the file name, with an .mp3 extension, in the image folder.
        File out = new File(SlideShowUtility.getImageFolder(), "My Mix.mp3");
        assertTrue(out.isFile());
        // Song 1's window is 2 s and song 2's is 6 − 3 = 3 s, so the longer one gives 3000 ms,
        // with 150 ms of slack for mp3 framing.
        assertEquals(3000, TestSupport.probeDurationMs(out), 150);
        Intent share = shadowOf(screen).getNextStartedActivity();
        assertEquals(ShareImgActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(out.getAbsolutePath(), share.getStringExtra("img_path"));
        assertEquals(2, share.getIntExtra("audio_opt", 0));
    }

    @Test
    public void mixRefusesWindowUnderOneSecond() {
        // Two 2 s songs, so squeezing song 1's window leaves far less than one second.
        AudioFlow.song(mediaStore, tmp.getRoot(), "Low", 2, 440);
        AudioFlow.song(mediaStore, tmp.getRoot(), "Up High", 2, 660);
        AudioPickerMainActivity picker = AudioFlow.picker(new Intent(RuntimeEnvironment.getApplication(),
                AudioPickerMainActivity.class).putExtra("audio_opt", 2));
        AudioFlow.tapSong(AudioFlow.myMusic(picker), 0);
        AudioFlow.tapSong(AudioFlow.myMusic(picker), 1);
        picker.findViewById(R.id.start_mixing).performClick();
        BaseActivity screen = Robolectric.buildActivity(BaseActivity.class, shadowOf(picker).getNextStartedActivity()).setup().get();
        MixAudioFragment mix = AudioFlow.fragment(screen, MixAudioFragment.class);

        // Song 1's window squeezed to its last moment.
        drag(mix.wsb, 0, mix.wsb.getViewWidth());
        // The latest dialog is captured before OK so the test can show that no save-name dialog
        // appeared after it.
        Dialog before = ShadowDialog.getLatestDialog();
        screen.findViewById(R.id.mix_ok).performClick();
        // Idling lets any posted work run before the dialog and the snackbar are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertSame("no name is asked for", before, ShadowDialog.getLatestDialog());
        assertEquals(screen.getString(R.string.selected_duration_very_less),
                ((TextView) screen.findViewById(R.id.snackbar_text)).getText().toString());
        // The refusal leaves the screen open.
        assertFalse(screen.isFinishing());
    }
}
