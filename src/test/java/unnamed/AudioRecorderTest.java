/*
 * Tests the recorder screen from the home card through to the recordings list, with Robolectric's
 * ShadowMediaRecorder taking the microphone's place. openRecorder builds the screen and stores its
 * AudioRecorderFragment in the recorder field, which later steps read for the MediaRecorder and
 * the file name. recordAndOpenList records for a given number of seconds of looper time, confirms
 * the name dialog and builds the list activity that starts; tapOption then acts on the list's
 * first row. A custom shadow makes prepare fail so the error path can be checked, and the last
 * test checks that the recorder is released when the screen is destroyed.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaRecorder;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.OpenableColumns;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.ui.activity.BaseFragmentActivity;
import com.ui.activity.RecordAudioListActivity;
import com.video.editor.converter.R;
import com.video.editor.converter.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;

/** The home "record audio" card, a recording saved under its name, and the recordings list. */
@RunWith(RobolectricTestRunner.class)
public class AudioRecorderTest {
    /**
     * Set by openRecorder and null until it runs, so anything that reads it must come after that
     * call.
     */
    private AudioRecorderFragment recorder;

    @Before
    public void setUp() {
        TestSupport.grantPermissions();
        TestSupport.startProcess();
    }

    /** Home card → the recorder screen. */
    private ActivityController<BaseFragmentActivity> openRecorder() {
        Intent open = AudioFlow.tapCard(AudioFlow.home(), R.id.record_audio_cardview);
        assertEquals(BaseFragmentActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(8, open.getIntExtra("EXTRA_FRAGMENT_SIGNUP", 0));
        ActivityController<BaseFragmentActivity> screen = Robolectric.buildActivity(BaseFragmentActivity.class, open).setup();
        recorder = AudioFlow.fragment(screen.get(), AudioRecorderFragment.class);
        return screen;
    }

    /** Home card → recorder → record for some seconds → stop → "Create" → the list it opens. */
    private RecordAudioListActivity recordAndOpenList(int seconds) {
        BaseFragmentActivity screen = openRecorder().get();

        // btnpause1 toggles: the first click starts recording and the second stops it.
        screen.findViewById(R.id.btnpause1).performClick();
        // mRecorder exists only after the first click; its shadow exposes state, audio source and
        // output path.
        ShadowMediaRecorder mic = shadowOf(recorder.mRecorder);
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, mic.getState());
        assertEquals(MediaRecorder.AudioSource.MIC, mic.getAudioSource());
        // The recorder writes to the fragment's fileName, which the tests reuse as the recording's
        // path.
        assertEquals(recorder.fileName, mic.getOutputPath());
        // Advancing the looper clock sets the recorded length: 3 seconds later shows in the list
        // as 00:00:03.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        screen.findViewById(R.id.btnpause1).performClick();

        // Stopping shows a name dialog whose message is the file's name.
        Dialog name = ShadowDialog.getLatestDialog();
        assertEquals("Recording Name", text(name, androidx.appcompat.R.id.alertTitle));
        assertEquals(new File(recorder.fileName).getName(), text(name, android.R.id.message));
        ((AlertDialog) name).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming starts the list screen; idling lets that start be queued.
        shadowOf(Looper.getMainLooper()).idle();

        Intent list = shadowOf(screen).getNextStartedActivity();
        assertEquals(RecordAudioListActivity.class.getName(), list.getComponent().getClassName());
        return Robolectric.buildActivity(RecordAudioListActivity.class, list).setup().get();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** Taps the first row of the list and one of the options of its dialog. */
    private void tapOption(RecordAudioListActivity list, int optionId) {
        // Row 0 is the only recording in these tests.
        AudioFlow.row(list.recordList, 0).performClick();
        ShadowDialog.getLatestDialog().findViewById(optionId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void recordStopNameItAndFindItInList() {
        RecordAudioListActivity list = recordAndOpenList(3);

        File file = new File(recorder.fileName);
        // Recordings go in a Record subfolder of the image folder, named Recording_ plus digits
        // plus .amr.
        assertEquals(new File(SlideShowUtility.getImageFolder(), "Record"), file.getParentFile());
        assertTrue(file.getName().matches("Recording_\\d+\\.amr"));
        assertEquals(View.VISIBLE, list.recordList.getVisibility());
        assertEquals(1, list.recordings.size());
        RecordItem item = list.recordings.get(0);
        assertEquals(file.getPath(), item.getData());
        assertEquals(file.getName(), item.getTitle());
        assertEquals("00:00:03", item.getDuration());
        View row = AudioFlow.row(list.recordList, 0);
        assertEquals(file.getName(), ((TextView) row.findViewById(R.id.record_title)).getText().toString());

        // Play opens the player dialog under the recording's name.
        row.findViewById(R.id.record_play).performClick();
        assertEquals(file.getName(), text(ShadowDialog.getLatestDialog(), R.id.txt_name));
        // Tapping play has created a player.
        assertNotNull(list.player);
    }

    @Test
    public void deleteRemovesRecordingFromListAndDevice() throws Exception {
        RecordAudioListActivity list = recordAndOpenList(2);
        File file = new File(recorder.fileName);
        // The file is given content so that its removal can be checked afterwards.
        Files.write(file.toPath(), new byte[]{1, 2, 3});

        tapOption(list, R.id.record_delete);
        android.app.AlertDialog confirm = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Delete Recording", shadowOf(confirm).getTitle().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(list.recordings.isEmpty());
        assertEquals(View.VISIBLE, list.emptyView.getVisibility());
        // A new RecordFileManager built on the list also finds no recordings.
        assertTrue(new RecordFileManager(list).getAllRecordings().isEmpty());
        assertFalse(file.exists());
    }

    @Test
    public void shareSendsRecordingAsContentUri() throws Exception {
        RecordAudioListActivity list = recordAndOpenList(2);
        // Robolectric's MediaRecorder writes nothing: the bytes the microphone would have given.
        File file = new File(recorder.fileName);
        byte[] sound = {4, 5, 6, 7};
        Files.write(file.toPath(), sound);

        tapOption(list, R.id.share_record);
        Intent share = shadowOf(list).getNextStartedActivity();
        assertNotNull(share);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The file is shared through a content URI of the app's provider, not as a file URI.
        assertEquals("content", stream.getScheme());
        assertEquals("com.video.editor.converter.provider", stream.getAuthority());
        // Querying the URI back checks that the provider serves this file: its display name and a
        // size of 4 bytes.
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(stream, null, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals(file.getName(), c.getString(c.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME)));
            assertEquals(sound.length, c.getLong(c.getColumnIndexOrThrow(OpenableColumns.SIZE)));
        }
    }

    /** A device whose recorder can't open the output file, as when the folder can't be written. */
    @Implements(MediaRecorder.class)
    public static class ShadowUnwritableRecorder extends ShadowMediaRecorder {
        @Implementation
        @Override
        protected void prepare() {
            // Every prepare call under this shadow fails with an IOException; T is inferred as
            // RuntimeException, so no throws clause is needed.
            ShadowUnwritableRecorder.<RuntimeException>raise(new IOException("the output folder can't be written"));
        }

        /** Throws the checked IOException that the real prepare declares and the shadow's doesn't. */
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> void raise(Throwable e) throws T {
            // The cast to T is unchecked and erased, so at run time the IOException itself is
            // thrown.
            throw (T) e;
        }
    }

    @Test
    @Config(shadows = ShadowUnwritableRecorder.class)
    public void recordingThatCannotStartIsReportedAndTheScreenCloses() {
        BaseFragmentActivity screen = openRecorder().get();
        // The first click tries to start, prepare throws, and an alert titled "Recording failed"
        // appears.
        screen.findViewById(R.id.btnpause1).performClick();

        Dialog error = ShadowDialog.getLatestDialog();
        assertNotNull("the failure is shown", error);
        assertEquals("Recording failed", text(error, androidx.appcompat.R.id.alertTitle));
        ((AlertDialog) error).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Confirming the alert closes the screen.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void recordingIsReleasedWhenTheScreenIsDestroyed() {
        ActivityController<BaseFragmentActivity> screen = openRecorder();
        screen.get().findViewById(R.id.btnpause1).performClick();
        MediaRecorder mic = recorder.mRecorder;
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, shadowOf(mic).getState());

        // Taking the lifecycle down to destroy while still recording must release the recorder.
        screen.pause().stop().destroy();
        assertEquals("the microphone is let go", ShadowMediaRecorder.STATE_RELEASED, shadowOf(mic).getState());
    }
}
