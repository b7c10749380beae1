/*
 * Drives the audio picker's text-to-speech screen end to end under Robolectric. Each test opens
 * the speech tab, starts the speech screen for a result, and fires the engine's init callback
 * itself before touching the UI. The typed text is then spoken, saved under a name, reopened for
 * editing, or synthesised to a WAV file. The test overwrites that WAV with real audio through
 * ffmpeg so the app's MP3 conversion and its result intent can be checked. openSpeechScreen stores
 * launch and create, and the first test reuses both to hand the result back to the picker. setUp
 * must run before any activity is built, so that network state, permissions and an available
 * language are already in place.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.widget.EditText;
import android.widget.Spinner;

import com.talrono.audiopicker.ui.activity.ObBaseAudioActivity;
import com.ui.activity.ShareImgActivity;
import com.video.editor.converter.R;
import com.video.editor.converter.ServerTest;
import com.video.editor.converter.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Locale;

/** Text to speech in the audio picker opened from the home "trim audio" card. */
@RunWith(RobolectricTestRunner.class)
public class TextToSpeechTest extends ServerTest {
    /**
     * The text typed into the editor, and also the utterance id passed to the progress callbacks
     * in these tests.
     */
    private static final String TEXT = "Hello from the audio picker";
    /**
     * Set by openSpeechScreen and null until then; later steps reuse its picker and controller to
     * return to it or to cycle its lifecycle.
     */
    private AudioPickerTest.Launch launch;
    /**
     * The picker's request to start the speech screen, kept by openSpeechScreen; its intent is the
     * key receiveResult needs to route the speech screen's result back to the picker.
     */
    private ShadowActivity.IntentForResult create;

    /**
     * Runs before each test and before any activity exists, so every shadow the speech screen
     * reads at startup is already primed.
     */
    @Before
    public void setUp() {
        TestSupport.grantPermissions();
        // The connectivity watcher is a process-wide singleton holding the first context: a new process per test.
        LifecycleTracker.instance = null;
        // The host: a speech engine that knows the device's language, and the (sticky) network state, which
        // a device lets every app read (a normal permission, granted at install).
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_NETWORK_STATE);
        // Makes the shadow engine report the device's default locale as available, so the screen
        // has at least one usable language on every run.
        ShadowTextToSpeech.addLanguageAvailability(Locale.getDefault());
        // A sticky broadcast is delivered as soon as a receiver registers, so a watcher created
        // later still learns the current network state at once.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /** Picker → text-to-speech tab → "create new": the speech screen, started for result 44444. */
    private TextToSpeechFragment2 openSpeechScreen() {
        launch = new AudioPickerTest.Launch();
        launch.showTab(3);
        TextToSpeechFragment list = AudioFlow.fragment(launch.picker, TextToSpeechFragment.class);
        list.getView().findViewById(R.id.createNewTTS).performClick();
        // This call consumes the queued request, so later calls on the picker only see activities
        // started after the tap.
        create = shadowOf(launch.picker).getNextStartedActivityForResult();
        assertEquals(44444, create.requestCode);
        return speechScreen(create.intent);
    }

    /**
     * Used both for a new speech (the create intent) and for editing a saved one (the row's
     * intent). setup() takes the activity through create, start and resume, so the fragment and
     * its engine already exist when it returns.
     */
    private static TextToSpeechFragment2 speechScreen(Intent intent) {
        ObBaseAudioActivity screen = Robolectric.buildActivity(ObBaseAudioActivity.class, intent).setup().get();
        AudioFlow.idle(600);
        TextToSpeechFragment2 speech = AudioFlow.fragment(screen, TextToSpeechFragment2.class);
        // A null engine here means the fragment did not build its TextToSpeech during setup, and
        // every later shadow call would fail.
        assertNotNull("the engine is started", speech.tts);
        // Robolectric's engine never reports that it is ready: answer as a device's engine does.
        shadowOf(speech.tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        // Runs whatever the init callback posted to the main looper, so the test starts from a
        // screen that has finished initialising.
        shadowOf(Looper.getMainLooper()).idle();
        return speech;
    }

    @Test
    public void typedTextSavedAsMp3GoesBackThroughThePicker() {
        // Full path: the text is synthesised, converted to MP3, returned with code 44444, and
        // finally reaches the share screen with audio_opt 6.
        TextToSpeechFragment2 speech = openSpeechScreen();
        speech.edittxt.setText(TEXT);
        speech.btnAddSpeech.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Adding speech first raises a dialog; its positive button lets the synthesis go ahead.
        AlertDialog keepText = (AlertDialog) ShadowDialog.getLatestDialog();
        keepText.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        ShadowTextToSpeech engine = shadowOf(speech.tts);
        assertEquals(TEXT, engine.getLastSynthesizeToFileText());
        // The shadow records the target file of synthesizeToFile; the MP3 path is later derived
        // from this name.
        File wav = engine.getLastSynthesizeToFile();
        assertTrue(wav.getName().endsWith(".wav"));
        // Robolectric's engine writes the text itself: write what a device's engine writes (speech as WAV), then report.
        TestSupport.run("ffmpeg", "-y", "-loglevel", "error", "-f", "lavfi", "-i", "sine=frequency=300:duration=2",
                "-ac", "1", "-ar", "16000", "-f", "wav", wav.getAbsolutePath());
        // Registers the file with the media shadows, so the app can read the 2-second length from
        // metadata.
        TestSupport.registerMedia(wav);
        UtteranceProgressListener progress = engine.getUtteranceProgressListener();
        progress.onStart(TEXT);
        // onDone is the signal the app waits for before it converts the WAV into an MP3.
        progress.onDone(TEXT);
        // Polls for up to 30 s, because the activity finishes only after the ffmpeg conversion has
        // completed.
        assertTrue("ffmpeg makes the mp3", TestSupport.idleUntil(() -> speech.getActivity().isFinishing(), 30000));

        Intent result = shadowOf(speech.getActivity()).getResultIntent();
        // The result code is 44444, not RESULT_OK, and the picker's handler is fed that same value
        // below.
        assertEquals(44444, shadowOf(speech.getActivity()).getResultCode());
        File mp3 = new File(result.getStringExtra("TRIM_FILE_PATH"));
        // The MP3 sits beside the WAV under the same name, for example /cache/a.wav becomes
        // /cache/a.mp3.
        assertEquals(wav.getAbsolutePath().replace(".wav", ".mp3"), mp3.getAbsolutePath());
        assertEquals(2000, TestSupport.probeDurationMs(mp3), 150);
        // The duration extra is in whole seconds: the 2000 ms tone gives 2.
        assertEquals(2, result.getIntExtra("TRIM_FILE_DURATION", 0));
        assertEquals("no file title was configured", "TEMP", result.getStringExtra("TRIM_FILE_TITLE"));
        // Saving to a file also stores the text as the first row of the speech table.
        assertEquals(TEXT, speech.textToSpeechDAO.getAll().get(0).getData());

        // Delivers the speech screen's result through the original create intent, just as the
        // platform would.
        shadowOf(launch.picker).receiveResult(create.intent, 44444, result);
        Intent share = launch.returnToHome();
        assertEquals(ShareImgActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(mp3.getAbsolutePath(), share.getStringExtra("img_path"));
        assertEquals(6, share.getIntExtra("audio_opt", 0));
    }

    @Test
    public void failedSynthesisIsReportedFromTheEngineThread() throws Exception {
        TextToSpeechFragment2 speech = openSpeechScreen();
        speech.edittxt.setText(TEXT);
        speech.btnAddSpeech.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // A device's engine reports the failure on its own thread, which has no looper.
        UtteranceProgressListener progress = shadowOf(speech.tts).getUtteranceProgressListener();
        // A one-element array lets the lambda report a throwable back to the test thread.
        Throwable[] thrown = new Throwable[1];
        Thread engine = new Thread(() -> {
            try {
                // The engine thread has no Looper, so any handler the app created without one
                // would throw here; the catch captures that.
                progress.onError(TEXT);
            } catch (Throwable e) {
                thrown[0] = e;
            }
        });
        engine.start();
        // join makes the worker's write to thrown visible and finished before the assertions read
        // it.
        engine.join();
        // Runs the work the error callback posted to the main thread, which includes the toast
        // checked below.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull("the engine's thread does not crash", thrown[0]);
        assertEquals("Application is unable to save file ! please try again.", ShadowToast.getTextOfLatestToast());
        assertFalse(speech.getActivity().isFinishing());
    }

    @Test
    public void emptyTextIsRefused() {
        TextToSpeechFragment2 speech = openSpeechScreen();
        // Recorded first so assertSame below proves that none of the three taps opened a dialog.
        Dialog before = ShadowDialog.getLatestDialog();
        speech.btnAddSpeech.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Please Type Something here !!", ShadowToast.getTextOfLatestToast());
        // Cleared between taps so each assertion checks a toast raised by the next button, not a
        // leftover from the previous one.
        ShadowToast.reset();
        speech.saveText.performClick();
        assertEquals("Please Type Something here !!", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        speech.speakOut.performClick();
        assertEquals("Please Type Something here !!", ShadowToast.getTextOfLatestToast());
        assertSame("no dialog asks for a name", before, ShadowDialog.getLatestDialog());
        // No file synthesis and no speech must have started while the editor was empty.
        assertNull(shadowOf(speech.tts).getLastSynthesizeToFile());
        assertNull(shadowOf(speech.tts).getLastSpokenText());
        assertFalse(speech.getActivity().isFinishing());
    }

    @Test
    public void speakReadsTheTypedText() {
        TextToSpeechFragment2 speech = openSpeechScreen();
        speech.edittxt.setText(TEXT);
        speech.speakOut.performClick();
        assertEquals(TEXT, shadowOf(speech.tts).getLastSpokenText());
        // QUEUE_FLUSH means a new utterance replaces whatever is still queued instead of waiting
        // behind it.
        assertEquals(TextToSpeech.QUEUE_FLUSH, shadowOf(speech.tts).getQueueMode());
        // An untouched editor: volume 1.0, pitch and rate 1.0 (the engine keeps them in hundredths), no warning.
        assertEquals(1.0f, ShadowTextToSpeech.getLastParams().getFloat(TextToSpeech.Engine.KEY_PARAM_VOLUME), 0);
        // mParams is the engine's private parameter bundle, read by reflection because no public
        // getter exposes it.
        Bundle set = ReflectionHelpers.getField(speech.tts, "mParams");
        assertEquals(100, set.getInt(TextToSpeech.Engine.KEY_PARAM_PITCH));
        assertEquals(100, set.getInt(TextToSpeech.Engine.KEY_PARAM_RATE));
        // showedToast checks every toast raised during the test, not only the latest one.
        assertFalse(ShadowToast.showedToast("Volume is very slow !!"));
    }

    @Test
    public void savedSpeechIsListedAndOpensForEditing() {
        TextToSpeechFragment2 speech = openSpeechScreen();
        speech.edittxt.setText(TEXT);
        speech.saveText.performClick();
        // Saving text asks for a name in this dialog before anything is stored.
        Dialog name = ShadowDialog.getLatestDialog();
        ((EditText) name.findViewById(R.id.ttsFileName)).setText("Greeting");
        name.findViewById(R.id.btnOk).performClick();
        // Tapping OK must close the name dialog after the save succeeds.
        assertFalse(name.isShowing());
        assertEquals("Text saved.", ShadowToast.getTextOfLatestToast());

        // Back to the picker: its list reloads on resume.
        speech.getActivity().onBackPressed();
        // Takes the picker through pause, stop, restart and resume, so it runs the same resume
        // path as a user coming back.
        launch.controller.pause().stop().restart().resume();
        shadowOf(Looper.getMainLooper()).idle();
        TextToSpeechFragment list = AudioFlow.fragment(launch.picker, TextToSpeechFragment.class);
        assertEquals(1, list.speechList.size());
        assertEquals("Greeting", list.speechList.get(0).getTitle());

        // Tapping a saved row starts the speech screen for a result, carrying that row's data.
        AudioFlow.tapRow(list.recyclerView, 0);
        Intent edit = shadowOf(launch.picker).getNextStartedActivityForResult().intent;
        TextToSpeechFragment2 again = speechScreen(edit);
        assertEquals(TEXT, again.edittxt.getText().toString());
        again.edittxt.setText("Hello again");
        again.saveText.performClick();
        assertEquals("Text updated.", ShadowToast.getTextOfLatestToast());
        // The count stays 1, which shows the second save updated the row instead of adding one.
        assertEquals(1, again.textToSpeechDAO.getAll().size());
        assertEquals("Hello again", again.textToSpeechDAO.getAll().get(0).getData());
        // The update changes only the text; the title given at the first save is kept.
        assertEquals("Greeting", again.textToSpeechDAO.getAll().get(0).getTitle());
    }

    /** A language the engine has, as Robolectric's engine answers it: LANG_COUNTRY_AVAILABLE for the plain locale. */
    private static void engineHas(Locale locale) {
        // Example: Locale.US is registered as en_US with the variant "engine", so a query for
        // plain en_US matches the language and country only.
        ShadowTextToSpeech.addLanguageAvailability(new Locale(locale.getLanguage(), locale.getCountry(), "engine"));
    }

    @Test
    public void chosenLanguageIsTheOneSpoken() {
        engineHas(Locale.US);
        engineHas(Locale.FRANCE);
        engineHas(Locale.GERMANY);
        TextToSpeechFragment2 speech = openSpeechScreen();
        Spinner languages = speech.spinnerLanguage;
        // -1 stays if no spinner entry matches, and the assertion below then fails.
        int german = -1;
        for (int i = 0; i < languages.getCount(); i++) {
            // The spinner lists Locale display names, which depend on the default locale, so the
            // expected text is computed the same way.
            if (languages.getItemAtPosition(i).equals(Locale.GERMANY.getDisplayName())) {
                german = i;
            }
        }
        // At least three entries are required, because three locales were registered in addition
        // to the device default.
        assertTrue(languages.getCount() >= 3 && german >= 0);
        // Passing false selects without animation; the selection listener only runs when the
        // looper is idled on the next line.
        languages.setSelection(german, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Locale.GERMANY, shadowOf(speech.tts).getCurrentLanguage());
    }

    @Test
    public void offlineOtherLanguageOpensTheLocalMusicList() {
        ShadowConnectivityManager network = shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE));
        // A null active network makes the app see the device as offline.
        network.setActiveNetworkInfo(null);
        engineHas(Locale.US);
        TextToSpeechFragment2 speech = openSpeechScreen();
        Spinner languages = speech.spinnerLanguage;
        // The last spinner entry is the "other language" choice, checked against the string
        // resource.
        int other = languages.getCount() - 1;
        assertEquals(speech.getString(R.string.tts_select_other_language), languages.getItemAtPosition(other));
        languages.setSelection(other, false);
        shadowOf(Looper.getMainLooper()).idle();

        Intent open = shadowOf(speech.getActivity()).getNextStartedActivity();
        // The extra value 2 selects which fragment the started screen hosts; the next lines build
        // that screen and find the music list in it.
        assertEquals(2, open.getIntExtra("EXTRA_FRAGMENT_SIGNUP", 0));
        ObBaseAudioActivity screen = Robolectric.buildActivity(ObBaseAudioActivity.class, open).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(AudioFlow.fragment(screen, MyMusicFragment.class).getView());
    }
}
