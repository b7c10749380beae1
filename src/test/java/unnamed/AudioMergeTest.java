/*
 * Runs the merge-audio flow end to end. The home card opens BaseActivity hosting
 * MergeAudioFragment. Each addSong goes to the picker, taps a song, confirms it in the song
 * dialog, and hands the picker's result intent back to the merge screen by hand. Merging asks for
 * a file name, checks free space, runs ffmpeg into SlideShowUtility's image folder and starts the
 * share screen. Free space comes from ShadowStatFs: setUp gives plenty, and the refusal test
 * lowers it and then drops the list to one song.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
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

import androidx.appcompat.app.AlertDialog;

import com.ui.activity.AudioPickerMainActivity;
import com.ui.activity.BaseActivity;
import com.ui.activity.ShareImgActivity;
import com.video.editor.converter.R;
import com.video.editor.converter.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.file.Files;

/** The home "merge audio" card; songs picked in AudioPickerMainActivity come back to the merge list. */
@RunWith(RobolectricTestRunner.class)
public class AudioMergeTest extends AudioFlow.SongsTest {
    /**
     * ShadowStatFs counts blocks of 4096 bytes, so 100000 available blocks give about 409 MB.
     */
    @Before
    public void setUp() {
        // The device's free space, as the merge checks it (> 30 MB): 400 MB.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 200000, 100000, 100000);
    }

    /** The merge screen as the home card opens it. */
    private BaseActivity mergeScreen() {
        Intent open = AudioFlow.tapCard(AudioFlow.home(), R.id.merge_audio_cardview);
        // With 7 in this extra, BaseActivity shows MergeAudioFragment.
        assertEquals(7, open.getIntExtra("EXTRA_FRAGMENT_SIGNUP", 0));
        return Robolectric.buildActivity(BaseActivity.class, open).setup().get();
    }

    /** Add music → the picker → a song and "add" in its dialog → the pick handed back to the merge screen. */
    private void addSong(BaseActivity screen, int position) {
        screen.findViewById(R.id.btnAddMusic).performClick();
        Intent pick = shadowOf(screen).getNextStartedActivity();
        // An audio_opt of 5 goes with the merge flow, and the share intent carries it back.
        assertEquals(5, pick.getIntExtra("audio_opt", 0));
        AudioPickerMainActivity picker = AudioFlow.picker(pick);
        AudioFlow.tapSong(AudioFlow.myMusic(picker), position);
        // The "add" button of the song dialog ends the picker with RESULT_OK and the chosen song.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_merge).performClick();
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // The picker's result is delivered to the merge screen by hand, as the system would on
        // return.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
    }

    @Test
    public void mergesTwoPickedMp3sFromHomeCard() throws Exception {
        File first = AudioFlow.song(mediaStore, tmp.getRoot(), "A Tone", 2, 440);
        File second = AudioFlow.song(mediaStore, tmp.getRoot(), "B Tone", 3, 660);
        BaseActivity screen = mergeScreen();
        MergeAudioFragment merge = AudioFlow.fragment(screen, MergeAudioFragment.class);

        // The picker lists songs by title, so position 1 is "B Tone"; the merge list keeps the
        // order songs were added, which puts B first.
        addSong(screen, 1);
        addSong(screen, 0);
        assertEquals(2, merge.musicArrayList.size());
        assertEquals("B Tone", merge.musicArrayList.get(0).getTitle());
        assertEquals(first.getAbsolutePath(), merge.musicArrayList.get(1).getUrl());

        // A file of the chosen name, from an earlier merge, is replaced.
        File out = new File(SlideShowUtility.getImageFolder(), "My Merge.mp3");
        // A placeholder file with the same name proves the merge overwrites it and does not fail.
        Files.write(out.toPath(), new byte[]{1, 2, 3});
        screen.findViewById(R.id.btnMerge).performClick();
        Dialog save = ShadowDialog.getLatestDialog();
        ((EditText) save.findViewById(R.id.merge_filename)).setText("My Merge");
        save.findViewById(R.id.merge_ok).performClick();
        assertTrue("ffmpeg finishes and the screen closes", TestSupport.idleUntil(screen::isFinishing, 30000));

        assertTrue(out.isFile());
        // A merge plays one song after the other, so its length is 2 s + 3 s within 150 ms.
        assertEquals(TestSupport.probeDurationMs(first) + TestSupport.probeDurationMs(second),
                TestSupport.probeDurationMs(out), 150);
        // The entered file name is also written as the file's title tag.
        assertEquals("My Merge", TestSupport.run("ffprobe", "-v", "error", "-show_entries", "format_tags=title",
                "-of", "default=nw=1:nk=1", out.getAbsolutePath()).trim());
        Intent share = shadowOf(screen).getNextStartedActivity();
        assertEquals(ShareImgActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(out.getAbsolutePath(), share.getStringExtra("img_path"));
        assertEquals(5, share.getIntExtra("audio_opt", 0));
    }

    @Test
    public void mergeRefusesFewerThanTwoSongsOrFullStorage() {
        AudioFlow.song(mediaStore, tmp.getRoot(), "A Tone", 2, 440);
        AudioFlow.song(mediaStore, tmp.getRoot(), "B Tone", 2, 660);
        BaseActivity screen = mergeScreen();
        MergeAudioFragment merge = AudioFlow.fragment(screen, MergeAudioFragment.class);
        addSong(screen, 0);
        addSong(screen, 1);

        // Two songs, but under 30 MB free: the name is asked for, then the merge is refused.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 200000, 1000, 1000);
        // 1000 available blocks is about 4 MB, below the 30 MB the merge needs.
        screen.findViewById(R.id.btnMerge).performClick();
        // The name dialog still appears, since the space check only runs after its OK.
        ShadowDialog.getLatestDialog().findViewById(R.id.merge_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Not Sufficient Memory in your device.", snackbar(screen));
        // merge.dialog stays null because the progress dialog that goes with ffmpeg was never
        // created.
        assertNull("ffmpeg never ran", merge.dialog);

        // The first song is deleted from the list (after confirming), which leaves one.
        AudioFlow.row(merge.recylerMergeList, 0).findViewById(R.id.delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The deletion is applied through the main looper, so it is idled before the list is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, merge.musicArrayList.size());
        assertEquals("B Tone", merge.musicArrayList.get(0).getTitle());
        Dialog before = ShadowDialog.getLatestDialog();

        screen.findViewById(R.id.btnMerge).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The same latest dialog proves that, with one song, no name dialog was opened.
        assertSame("no name is asked for", before, ShadowDialog.getLatestDialog());
        // The message text is compared exactly as the app shows it.
        assertEquals("please  select atlist 2 songs.", snackbar(screen));
        assertNull(merge.dialog);
        assertFalse(screen.isFinishing());
    }

    /**
     * Reads the text view inside the Snackbar the merge screen last showed.
     */
    private static String snackbar(BaseActivity screen) {
        return ((TextView) screen.findViewById(R.id.snackbar_text)).getText().toString();
    }
}
