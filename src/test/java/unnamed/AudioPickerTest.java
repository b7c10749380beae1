/*
 * Exercises the library audio picker opened from the trim card: a local song trimmed in the editor
 * dialog, refusals of an empty selection and of a file that is no audio, a WAV cut in the waveform
 * trimmer, and a recording saved or kept from the recording tab. Launch is the setup each test
 * builds first. It taps the card, waits until the home screen starts the picker for a result, and
 * builds that activity from the captured intent. Results go back only through returnToHome, which
 * must be called after the picker has finished because it replays the picker's result on the home
 * screen. The local drag helper idles the main looper after its gesture so the view's reaction has
 * run.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.os.Looper;
import android.widget.SeekBar;

import com.talrono.audiopicker.ui.activity.ObAudioPickerMainActivity;
import com.ui.activity.ShareImgActivity;
import com.ui.activity.VideoToolActivity;
import com.video.editor.converter.R;
import com.video.editor.converter.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

/** The library audio picker (ObAudioPickerMainActivity) opened from the home "trim audio" card. */
@RunWith(RobolectricTestRunner.class)
public class AudioPickerTest extends AudioFlow.SongsTest {
    /** The home screen, and the picker its "trim audio" card opened (guest login at the stand-in server first). */
    static final class Launch {
        /**
         * Kept so that returnToHome can hand the picker's result back to it and check that it
         * finishes.
         */
        final VideoToolActivity home;
        /**
         * The captured start-for-result; its intent builds the picker and is matched again when
         * the result is delivered.
         */
        final ShadowActivity.IntentForResult pick;
        final ActivityController<ObAudioPickerMainActivity> controller;
        final ObAudioPickerMainActivity picker;

        Launch() {
            home = AudioFlow.home();
            home.findViewById(R.id.trim_audio_cardview).performClick();
            // The card does not open the picker at once, so the looper is idled for up to 20 s
            // until a start-for-result is queued; peek leaves it in place for the get below.
            assertTrue("the card logs in and opens the picker",
                    TestSupport.idleUntil(() -> shadowOf(home).peekNextStartedActivityForResult() != null, 20000));
            pick = shadowOf(home).getNextStartedActivityForResult();
            assertEquals(ObAudioPickerMainActivity.class.getName(), pick.intent.getComponent().getClassName());
            assertEquals(111, pick.requestCode);
            controller = Robolectric.buildActivity(ObAudioPickerMainActivity.class, pick.intent).setup();
            picker = controller.get();
            // A 600 ms idle lets the picker's tabs and their fragments load before tests look them
            // up.
            AudioFlow.idle(600);
        }

        void showTab(int position) {
            picker.viewPager.setCurrentItem(position);
            AudioFlow.idle(600);
        }

        /** The picker's answer (44444) handed back to the home screen; returns the screen home opens next. */
        Intent returnToHome() {
            // Precondition: the picker has already finished, otherwise there is no result to
            // replay.
            assertTrue(picker.isFinishing());
            assertEquals(44444, shadowOf(picker).getResultCode());
            // receiveResult matches pick.intent to the original start-for-result, so the home
            // screen gets code 44444 together with the picker's result intent.
            shadowOf(home).receiveResult(pick.intent, 44444, shadowOf(picker).getResultIntent());
            // Null if home starts nothing; the caller asserts that it is not null.
            return shadowOf(home).getNextStartedActivity();
        }
    }

    @Test
    public void localSongTrimmedInPickerReachesShareScreen() {
        // A 4 s song, and the only row the list is expected to show.
        File song = AudioFlow.song(mediaStore, tmp.getRoot(), "Tone Song", 4, 440);
        // Not listed: a song whose file is gone, and a file that is no mp3.
        AudioFlow.addRow(mediaStore, "Gone", "Tester", 3000, new File(tmp.getRoot(), "gone.mp3").getAbsolutePath(), "audio/mpeg");
        // This row points at the existing mp3 file but carries a WAV mime type, so its exclusion
        // depends on the mime type and not on whether the file exists.
        AudioFlow.addRow(mediaStore, "Wave", "Tester", 3000, song.getAbsolutePath(), "audio/x-wav");
        Launch launch = new Launch();
        ObAudioPickerMainActivity picker = launch.picker;
        MyMusicFragment local = AudioFlow.fragment(picker, MyMusicFragment.class);
        // Exactly one entry: the row whose file is gone and the WAV row are both left out.
        assertEquals(1, local.musicList.size());
        assertEquals(song.getAbsolutePath(), local.musicList.get(0).getData());

        AudioFlow.tapRow(local.recyclerView, 0);
        AudioEditorDialog editor = AudioFlow.fragment(picker, AudioEditorDialog.class);
        ((SeekBar) editor.getView().findViewById(R.id.seekTrimStart)).setProgress(1);
        ((SeekBar) editor.getView().findViewById(R.id.seekTrimEnd)).setProgress(3);
        // With the trim seek bars at 1 and 3 the selection is 3 − 1 = 2, which the checks below
        // read as 2 seconds, or 2000 ms.
        editor.getView().findViewById(R.id.btnAddmusic).performClick();
        // ffmpeg runs in the background, and the picker finishes once the trimmed file is written.
        assertTrue("ffmpeg cuts the song", TestSupport.idleUntil(picker::isFinishing, 30000));

        Intent result = shadowOf(picker).getResultIntent();
        File out = new File(result.getStringExtra("TRIM_FILE_PATH"));
        assertTrue(out.isFile());
        assertEquals(2000, TestSupport.probeDurationMs(out), 100);
        // The duration extra is a whole number of seconds, 2 here.
        assertEquals(2, result.getIntExtra("TRIM_FILE_DURATION", 0));
        assertEquals("Tone Song", result.getStringExtra("TRIM_FILE_TITLE"));

        Intent share = launch.returnToHome();
        assertNotNull(share);
        assertEquals(ShareImgActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(out.getAbsolutePath(), share.getStringExtra("img_path"));
        // The share intent carries audio_opt 6 for this flow.
        assertEquals(6, share.getIntExtra("audio_opt", 0));
        // Home finishes after opening the share screen.
        assertTrue(launch.home.isFinishing());
    }

    @Test
    public void pickerRefusesAnEmptySelectionAndAFileThatIsNoAudio() throws Exception {
        AudioFlow.song(mediaStore, tmp.getRoot(), "Tone Song", 4, 440);
        ObAudioPickerMainActivity picker = new Launch().picker;
        MyMusicFragment local = AudioFlow.fragment(picker, MyMusicFragment.class);
        AudioFlow.tapRow(local.recyclerView, 0);
        AudioEditorDialog editor = AudioFlow.fragment(picker, AudioEditorDialog.class);
        ((SeekBar) editor.getView().findViewById(R.id.seekTrimStart)).setProgress(2);
        ((SeekBar) editor.getView().findViewById(R.id.seekTrimEnd)).setProgress(2);
        // Both trim markers at 2 give a zero-length selection, which must be refused with a toast.
        editor.getView().findViewById(R.id.btnAddmusic).performClick();
        // Two seconds of idling give the toast time to post before its text is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(picker.getString(R.string.obaudiopicker_err_audio_0_sec), ShadowToast.getTextOfLatestToast());
        assertTrue(editor.isAdded());
        assertFalse(picker.isFinishing());
        // The editor is dismissed so the next part of the test starts with no dialog on top.
        editor.dismissAllowingStateLoss();

        // A plain text file, which holds no audio.
        File notes = tmp.newFile("notes.txt");
        local.getView().findViewById(R.id.PickMusicOtherApp).performClick();
        ShadowActivity.IntentForResult chooser = shadowOf(picker).getNextStartedActivityForResult();
        // Robolectric records the start-for-result; receiveResult feeds back the file URI as if
        // the user had chosen notes.txt.
        shadowOf(picker).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(notes)));
        // The picker copies a chosen file into picked_audios in its cache folder under the same
        // name; the test waits for that copy to go.
        File copy = new File(picker.getCacheDir(), "picked_audios/notes.txt");
        // A set filePath shows the pick was handled, and the missing copy shows it was deleted
        // once refused.
        assertTrue("the refused copy is removed", TestSupport.idleUntil(() -> local.filePath != null && !copy.exists(), 10000));
        assertTrue(picker.getSupportFragmentManager().getFragments().stream()
                .noneMatch(f -> f instanceof AudioTrimDialog || f instanceof AudioEditorDialog));
        // Only the copy is removed; the user's own file remains.
        assertTrue(notes.exists());
    }

    @Test
    public void trimmerSavesTheSelectionBetweenMarkers() {
        File wav = new File(tmp.getRoot(), "Voice Note.wav");
        // A 5 s mono 330 Hz sine at 22050 Hz, written by ffmpeg's lavfi source, so the trimmer
        // gets a WAV rather than an mp3.
        TestSupport.run("ffmpeg", "-y", "-loglevel", "error", "-f", "lavfi", "-i", "sine=frequency=330:duration=5",
                "-ac", "1", "-ar", "22050", wav.getAbsolutePath());
        ObAudioPickerMainActivity picker = new Launch().picker;
        MyMusicFragment local = AudioFlow.fragment(picker, MyMusicFragment.class);

        // "Pick from other app" → Android's file picker → the chosen WAV goes to the waveform trimmer.
        local.getView().findViewById(R.id.PickMusicOtherApp).performClick();
        ShadowActivity.IntentForResult chooser = shadowOf(picker).getNextStartedActivityForResult();
        // The picker asks Android's file picker with ACTION_GET_CONTENT.
        assertEquals(Intent.ACTION_GET_CONTENT, chooser.intent.getAction());
        shadowOf(picker).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(wav)));
        // The trimmer dialog is added later, so the test polls the fragment list for up to 10 s.
        assertTrue(TestSupport.idleUntil(() -> picker.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof AudioTrimDialog), 10000));
        AudioTrimDialog trimmer = AudioFlow.fragment(picker, AudioTrimDialog.class);
        assertTrue("SoundFile decodes the waveform", TestSupport.idleUntil(() -> trimmer.waveform.isInitialized(), 20000));
        // Before any drag the end marker sits at the end of the 5 s clip, within 2 px.
        assertEquals(trimmer.waveform.secondsToPixels(5.0), trimmer.endPos, 2);

        // Drag the end marker from 5 s back to 3 s.
        int delta = trimmer.waveform.secondsToPixels(3.0) - trimmer.endPos;
        // The finger travels delta pixels, the distance from the current end to the 3 s position;
        // the starting x of 400 is only a point on the marker view.
        drag(trimmer.endMarker, 400, 400 + delta);

        trimmer.getDialog().findViewById(R.id.btnAddmusic).performClick();
        assertTrue("the selection is written", TestSupport.idleUntil(picker::isFinishing, 30000));
        Intent result = shadowOf(picker).getResultIntent();
        File out = new File(result.getStringExtra("TRIM_FILE_PATH"));
        // The WAV input is written out as an mp3.
        assertTrue(out.getName().endsWith(".mp3"));
        // The selection runs from 0 s to 3 s, so 3000 ms, within 100 ms.
        assertEquals(3000, TestSupport.probeDurationMs(out), 100);
        assertEquals(3, result.getIntExtra("TRIM_FILE_DURATION", 0));
        // The source WAV is not consumed.
        assertTrue(wav.isFile());
    }

    @Test
    public void recordingTabRecordsAndSavesAnMp3() {
        Launch launch = new Launch();
        ObAudioPickerMainActivity picker = launch.picker;
        // Tab 2 is the tab whose recordings list must start empty.
        launch.showTab(2);
        AudioPickerFragment recordingTab = AudioFlow.fragment(picker, AudioPickerFragment.class);
        assertEquals(0, recordingTab.recordings.size());

        recordingTab.getView().findViewById(R.id.createNewTTS).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AudioTrimDialog recorder = AudioFlow.fragment(picker, AudioTrimDialog.class);
        // The first tap starts recording and fixes recordingPath, which the test then fills.
        recorder.recordButton.performClick();
        File recording = new File(recorder.recordingPath);
        // Robolectric's MediaRecorder writes nothing: put there what a device's recorder would (an MPEG-4 file).
        TestSupport.run("ffmpeg", "-y", "-loglevel", "error", "-f", "lavfi", "-i", "sine=frequency=500:duration=3",
                "-c:a", "aac", "-f", "mp4", recording.getAbsolutePath());
        // Three seconds of looper time pass between start and stop.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // The second tap stops recording and leads to the preview dialog.
        recorder.recordButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        AudioPickerDialog preview = AudioFlow.fragment(picker, AudioPickerDialog.class);
        // Adding the recording converts it with ffmpeg off the main thread; the tab's list grows
        // when that finishes, hence the 30 s poll.
        preview.getDialog().findViewById(R.id.btnAddMusic).performClick();
        assertTrue("ffmpeg saves the recording, the tab lists it",
                TestSupport.idleUntil(() -> recordingTab.recordings.size() == 1, 30000));
        AudioItem2 saved = recordingTab.recordingRepository.getAllRecordings().get(0);
        File mp3 = new File(saved.getData());
        // The mp3 sits next to the raw recording, named by swapping .amr for .mp3.
        assertEquals(recording.getAbsolutePath().replace(".amr", ".mp3"), mp3.getAbsolutePath());
        assertEquals(3000, TestSupport.probeDurationMs(mp3), 150);
        // The stored duration is 3000 ms formatted by AppUtils.
        assertEquals(AppUtils.formatMillisAsTime(3000), saved.getDuration());
        assertFalse("the raw recording is dropped", recording.exists());
        // The tab shows the same entry the repository stores.
        assertEquals(saved.getTitle(), recordingTab.recordings.get(0).getTitle());
    }

    @Test
    public void recordingThatCannotBeConvertedIsKept() throws Exception {
        Launch launch = new Launch();
        ObAudioPickerMainActivity picker = launch.picker;
        launch.showTab(2);
        AudioPickerFragment recordingTab = AudioFlow.fragment(picker, AudioPickerFragment.class);
        recordingTab.getView().findViewById(R.id.createNewTTS).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AudioTrimDialog recorder = AudioFlow.fragment(picker, AudioTrimDialog.class);
        recorder.recordButton.performClick();
        File recording = new File(recorder.recordingPath);
        // A few bytes that are no sound, as a recorder cut off at once may leave: ffmpeg cannot convert them.
        Files.write(recording.toPath(), new byte[]{1, 2, 3});
        // Three seconds of looper time pass before the stop tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        recorder.recordButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        AudioPickerDialog preview = AudioFlow.fragment(picker, AudioPickerDialog.class);
        // The three bytes cannot be converted, so the test waits for the failure toast rather than
        // for the picker to finish.
        preview.getDialog().findViewById(R.id.btnAddMusic).performClick();
        assertTrue("the save fails", TestSupport.idleUntil(() -> "Fail to save File".equals(ShadowToast.getTextOfLatestToast()), 30000));
        assertTrue("the preview stays for another try", preview.isAdded());
        assertTrue("the raw recording is kept", recording.exists());
        // Nothing is added to the repository when the save fails.
        assertTrue(recordingTab.recordingRepository.getAllRecordings().isEmpty());
    }

    /**
     * The same gesture as the mix test's helper, but for any View.
     */
    private static void drag(View view, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, toX, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, 10, 0));
        // Idling afterwards lets whatever the touch posted run before the caller checks the
        // result.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
