/*
 * Tests the split-audio screen: choosing the split point with the ±1 s buttons or a typed time,
 * cancelling a split midway, and a full split into two mp3 files. splitScreen opens the picker
 * with audio_opt 3, taps the first song and builds the BaseActivity the picker starts, the same
 * path the home card takes. Each split runs ffmpeg twice, once for each part, and that work
 * finishes off the main thread, so tests poll with idleUntil. Snackbar text is read from the
 * screen to see why a split was refused.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.ui.activity.AudioPickerMainActivity;
import com.ui.activity.BaseActivity;
import com.ui.activity.ShareImgActivity;
import com.video.editor.converter.R;
import com.video.editor.converter.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The home "split audio" card, a song from the picker cut into two parts by two ffmpeg runs. */
@RunWith(RobolectricTestRunner.class)
public class AudioSplitTest extends AudioFlow.SongsTest {
    /** The split screen for the first song of the picker opened as the "split audio" card opens it. */
    private BaseActivity splitScreen() {
        // audio_opt 3 is what the split card puts on its intent, as
        // splitsPickedMp3IntoTwoPartsFromHomeCard checks.
        Intent pick = new Intent(RuntimeEnvironment.getApplication(), AudioPickerMainActivity.class).putExtra("audio_opt", 3);
        AudioPickerMainActivity picker = AudioFlow.picker(pick);
        // In this mode one tap on a song starts the split screen, with no second pick.
        AudioFlow.tapSong(AudioFlow.myMusic(picker), 0);
        return Robolectric.buildActivity(BaseActivity.class, shadowOf(picker).getNextStartedActivity()).setup().get();
    }

    private static String snackbar(Activity activity) {
        // snackbar_text is the TextView inside a shown Snackbar, found through the activity's view
        // tree.
        return ((TextView) activity.findViewById(R.id.snackbar_text)).getText().toString();
    }

    @Test
    public void splitPointStaysInsideSong() {
        File song = AudioFlow.song(mediaStore, tmp.getRoot(), "Tone", 3, 440);
        // The duration is probed from the file because an encoded mp3 can run slightly longer than
        // the 3 s asked for.
        long total = TestSupport.probeDurationMs(song);
        BaseActivity screen = splitScreen();
        AudioSplitFragment split = AudioFlow.fragment(screen, AudioSplitFragment.class);

        // ±1 s stops at the song's end; a split there would leave an empty part and is refused.
        for (int i = 0; i < 3; i++) {
            // Three +1 s steps from the middle, about 1.5 s, would pass the end, so the progress
            // is held at total.
            screen.findViewById(R.id.btnPlus).performClick();
        }
        assertEquals(total, split.seekBar.getProgress());
        screen.findViewById(R.id.btnSplit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Split time should be Greater than zero and less than Audio duration.", snackbar(screen));
        // dialog stays null because no export started.
        assertNull("nothing is exported", split.dialog);

        // A typed time past the song is refused; one inside it becomes the split point.
        screen.findViewById(R.id.editTime).performClick();
        Dialog typed = ShadowDialog.getLatestDialog();
        ((EditText) typed.findViewById(R.id.editStartSecond)).setText("09");
        // 09 seconds is past the roughly 3 s song, so OK leaves the dialog open and the progress
        // unchanged.
        typed.findViewById(R.id.btnOkDialog).performClick();
        assertTrue(typed.isShowing());
        assertEquals(total, split.seekBar.getProgress());
        ((EditText) typed.findViewById(R.id.editStartSecond)).setText("02");
        typed.findViewById(R.id.btnOkDialog).performClick();
        assertFalse(typed.isShowing());
        // 02 becomes 2000 ms, shown as 00:02.
        assertEquals(2000, split.seekBar.getProgress());
        assertEquals("00:02", split.editTime.getText().toString());
    }

    @Test
    public void cancelledSplitLeavesNoPartFile() throws Exception {
        // A song that arrives slowly (a pipe fed a quarter of a real mp3), so the split is still
        // writing its first part when the user cancels.
        File mp3 = TestSupport.makeAudio(tmp.newFolder(), "Slow.mp3", 60, 440);
        long total = TestSupport.probeDurationMs(mp3);
        File slow = new File(tmp.getRoot(), "Slow");
        // mkfifo makes a named pipe, so a reader blocks until the feeder thread writes.
        TestSupport.run("mkfifo", slow.getPath());
        // The media player shadow is told the real duration for the pipe's path.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(slow.getPath()), new ShadowMediaPlayer.MediaInfo((int) total, 0));
        // The media store row points at the pipe, so the picker lists it as the song.
        AudioFlow.addRow(mediaStore, "Slow", "Tester", total, slow.getPath(), "audio/mpeg");
        byte[] bytes = Files.readAllBytes(mp3.toPath());
        CountDownLatch cancelled = new CountDownLatch(1);
        Thread feeder = new Thread(() -> {
            try (FileOutputStream out = new FileOutputStream(slow)) {
                // Only a quarter of the mp3 is written, so ffmpeg stalls in the first part; the
                // writer then keeps the pipe open until the latch is released or 30 s pass.
                out.write(bytes, 0, bytes.length / 4);
                out.flush();
                cancelled.await(30, TimeUnit.SECONDS);
            } catch (Exception e) {
                // ffmpeg gone: the pipe has no reader any more
            }
        });
        // A daemon thread, so a stuck feeder cannot keep the test JVM running.
        feeder.setDaemon(true);
        feeder.start();

        BaseActivity screen = splitScreen();
        AudioSplitFragment split = AudioFlow.fragment(screen, AudioSplitFragment.class);
        screen.findViewById(R.id.btnSplit).performClick();
        File part1 = new File(split.outputpath, split.fileName1);
        // Waiting for the part file ensures ffmpeg is mid-write when cancel is tapped.
        assertTrue("ffmpeg has opened the first part", TestSupport.idleUntil(part1::exists, 20000));

        // The progress dialog's negative button cancels the split.
        split.dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Releasing the latch lets the feeder close the pipe and end.
        cancelled.countDown();
        feeder.join(5000);
        assertTrue(TestSupport.idleUntil(() -> !part1.exists(), 10000));
        // The output folder holds no files at all: the first part is removed and the second never
        // made.
        assertEquals(0, new File(split.outputpath).list().length);
        assertFalse(screen.isFinishing());
    }

    @Test
    public void splitsPickedMp3IntoTwoPartsFromHomeCard() {
        // 2.5 s: the picker's "00:02" label is shorter than the song, and the split point falls in its last second.
        File song = AudioFlow.song(mediaStore, tmp.getRoot(), "Long Tone", 2.5, 440);
        long total = TestSupport.probeDurationMs(song);

        Intent pick = AudioFlow.tapCard(AudioFlow.home(), R.id.split_audio_cardview);
        assertEquals(3, pick.getIntExtra("audio_opt", 0));
        AudioPickerMainActivity picker = AudioFlow.picker(pick);
        AudioFlow.tapSong(AudioFlow.myMusic(picker), 0);

        Intent edit = shadowOf(picker).getNextStartedActivity();
        assertEquals(11, edit.getIntExtra("EXTRA_FRAGMENT_SIGNUP", 0));
        BaseActivity screen = Robolectric.buildActivity(BaseActivity.class, edit).setup().get();
        AudioSplitFragment split = AudioFlow.fragment(screen, AudioSplitFragment.class);
        // The split point starts at half the song, about 1250 ms for 2.5 s.
        assertEquals(total / 2, split.seekBar.getProgress());

        // The split point moves one second on from the middle.
        screen.findViewById(R.id.btnPlus).performClick();
        int at = split.seekBar.getProgress();
        // One +1 s step moves it to total/2 + 1000, about 2250 ms, still inside the song.
        assertEquals(total / 2 + 1000, at);
        screen.findViewById(R.id.btnSplit).performClick();
        assertTrue("both ffmpeg runs finish and the screen closes", TestSupport.idleUntil(screen::isFinishing, 30000));

        Intent share = shadowOf(screen).getNextStartedActivity();
        assertEquals(ShareImgActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(3, share.getIntExtra("audio_opt", 0));
        File part1 = new File(share.getStringExtra("img_path"));
        File part2 = new File(share.getStringExtra("vid_path"));
        // Both parts go to AudioSplitTools on external storage.
        File dir = new File(Environment.getExternalStorageDirectory(), "AudioSplitTools");
        assertEquals(dir, part1.getParentFile());
        assertEquals(dir, part2.getParentFile());
        // Each name starts with the song title and Split(1) or Split(2) and ends in .mp3.
        assertTrue(part1.getName(), part1.getName().startsWith("Long ToneSplit(1)") && part1.getName().endsWith(".mp3"));
        assertTrue(part2.getName(), part2.getName().startsWith("Long ToneSplit(2)") && part2.getName().endsWith(".mp3"));
        // Part 1 runs up to the split point and part 2 holds the rest, about 2250 ms and 250 ms.
        assertEquals(at, TestSupport.probeDurationMs(part1), 100);
        assertEquals(total - at, TestSupport.probeDurationMs(part2), 150);
        // Together the parts are the whole song, within an mp3 frame (26 ms) and rounding.
        assertEquals(total, TestSupport.probeDurationMs(part1) + TestSupport.probeDurationMs(part2), 30);
    }
}
