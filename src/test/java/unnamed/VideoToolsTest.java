/*
 * Runs each home-screen video tool on a real clip and checks what it produces. openTool answers
 * the home card's picker through TestSupport.pickFromHome, checks the intent that opens the tool
 * screen, and builds that screen. Each test presses apply, sometimes first answering an option
 * list or the audio picker. sharedFile then waits for the share intent and returns the output
 * file. Outputs are checked with ffprobe through probe, and reversal by comparing tiny grey frames
 * with distance. setUp starts a process, grants permissions and resets billing before each test.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.talrono.audiopicker.ui.activity.ObAudioPickerMainActivity;
import com.ui.activity.BaseActivity;
import com.ui.activity.ShareImgActivity;
import com.ui.activity.VideoToolActivity;
import com.ui.view.SeekbarWithIntervals;
import com.video.editor.converter.R;
import com.video.editor.converter.ServerTest;
import com.video.editor.converter.TestSupport;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.InputStream;

/**
 * The home screen's video tools (GIF, compress, speed, to MP3, reverse, change music) and cancel.
 * The stand-in server: change music logs in as a guest before the audio picker opens.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoToolsTest extends ServerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void setUp() {
        TestSupport.startProcess();
        TestSupport.grantPermissions();
        BillingServiceClient.reset();
    }

    /**
     * Home card → picker (5333) answered with the clip → the app's copy → BaseActivity 10 with the tool
     * (video_opt).
     */
    private BaseActivity openTool(int cardId, int videoOpt, File clip) throws Exception {
        VideoToolActivity home = TestSupport.pickFromHome(cardId, clip);
        Intent[] open = new Intent[1];
        // Polls for up to 20 s, because the clip is copied before the tool screen is started.
        assertTrue("the tool opens", TestSupport.idleUntil(() -> (open[0] = shadowOf(home).getNextStartedActivity()) != null, 20000));
        assertEquals(BaseActivity.class.getName(), open[0].getComponent().getClassName());
        assertEquals(10, open[0].getIntExtra("EXTRA_FRAGMENT_SIGNUP", -1));
        // The tool is chosen through video_opt inside the "bundle" extra, for example 1 for GIF
        // and 5 for compress.
        assertEquals(videoOpt, open[0].getBundleExtra("bundle").getInt("video_opt"));
        // Only names are compared, because the path handed to the tool is the app's copy rather
        // than the picked file.
        assertEquals(clip.getName(), new File(open[0].getBundleExtra("bundle").getString("img_path")).getName());
        // Clearing the queue means sharedFile sees only what the tool screen starts later.
        shadowOf(home).clearNextStartedActivities();
        BaseActivity screen = Robolectric.buildActivity(BaseActivity.class, open[0]).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    /** Waits for the share screen the tool opens with its output; checks the tool number and returns the file. */
    private static File sharedFile(BaseActivity screen, int videoOpt, String prefix, String ext) {
        Intent[] share = new Intent[1];
        assertTrue("the output goes to the share screen",
                TestSupport.idleUntil(() -> (share[0] = shadowOf(screen).getNextStartedActivity()) != null, 60000));
        assertEquals(ShareImgActivity.class.getName(), share[0].getComponent().getClassName());
        assertEquals(videoOpt, share[0].getIntExtra("video_type", -1));
        File out = new File(share[0].getStringExtra("img_path"));
        assertEquals(new File(SlideShowUtility.getVideoFolder()), out.getParentFile());
        assertTrue(out.getName(), out.getName().startsWith(prefix) && out.getName().endsWith(ext));
        assertTrue(out.length() > 0);
        // The tool screen must finish once it hands the output to the share screen.
        assertTrue(screen.isFinishing());
        return out;
    }

    private static String probe(File f, String entries) {
        // csv=p=0 prints one comma-separated line per stream, in the order of the entries asked
        // for (for example "video,240"). trim drops the final newline so single-line answers
        // compare exactly.
        return TestSupport.run("ffprobe", "-v", "error", "-show_entries", entries, "-of", "csv=p=0", f.getAbsolutePath()).trim();
    }

    /** Taps an entry of the option list the tool shows (resolutions, reverse modes). */
    private static void chooseOption(int index) {
        // Idling first lets the tool show its option list before the test looks for it.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog options = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("the tool asks for an option", options);
        shadowOf(options).clickOnItem(index);
    }

    @Test
    public void gifFromHomeCardIsAGif() throws Exception {
        BaseActivity screen = openTool(R.id.video_gif_cardview, 1, TestSupport.makeVideo(tmp.getRoot(), "my party.mp4", 3));
        screen.findViewById(R.id.btnApplyTool).performClick();
        File gif = sharedFile(screen, 1, "GIF_", ".gif");
        // ffprobe names the container "gif", confirming a real GIF and not just a renamed file.
        assertEquals("gif", probe(gif, "format=format_name"));
        assertEquals("gif,320,240", probe(gif, "stream=codec_name,width,height"));
    }

    @Test
    public void compressFromHomeCardScalesToTheChosenHeight() throws Exception {
        File clip = new File(tmp.getRoot(), "big clip.mp4");
        // Noise on every frame and mpeg4 at quality 4 make a large source, so a real re-encode
        // shrinks it below half its size.
        TestSupport.run("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "testsrc=size=640x480:rate=25:duration=2,noise=alls=20:allf=t",
                "-f", "lavfi", "-i", "sine=duration=2", "-c:v", "mpeg4", "-q:v", "4", "-c:a", "aac", clip.getAbsolutePath());
        TestSupport.registerMedia(clip);
        BaseActivity screen = openTool(R.id.video_compress_cardview, 5, clip);
        screen.findViewById(R.id.btnApplyTool).performClick();
        chooseOption(0); // the player has not told the clip's height: 240p, 360p are offered
        File out = sharedFile(screen, 5, "Compress_", ".mp4");
        String streams = probe(out, "stream=codec_type,height,sample_rate");
        // 240 is the height of the first option, and the audio is resampled to 22050 Hz.
        assertTrue(streams, streams.contains("video,240") && streams.contains("audio,22050"));
        assertTrue(out.length() < clip.length() / 2);
    }

    @Test
    public void speedFromHomeCardKeepsPictureAndSoundInStep() throws Exception {
        BaseActivity screen = openTool(R.id.speed_cardview, 6, TestSupport.makeVideo(tmp.getRoot(), "morning run.mp4", 6));
        SeekbarWithIntervals speeds = screen.findViewById(R.id.seekbarWithIntervals);
        speeds.setProgress(1); // 1.5x
        screen.findViewById(R.id.btnApplyTool).performClick();
        File out = sharedFile(screen, 6, "Speed_", ".mp4");
        String[] streams = probe(out, "stream=codec_type,duration").split("\n");
        // Exactly one video and one audio stream.
        assertEquals(2, streams.length);
        for (String stream : streams) {
            // A 6 s clip at 1.5x lasts 6 / 1.5 = 4 s; each stream must land within 0.25 s of that,
            // so picture and sound stay in step.
            assertEquals(stream, 4.0, Double.parseDouble(stream.split(",")[1]), 0.25);
        }
    }

    @Test
    public void mp3FromHomeCardHasOnlyTheSound() throws Exception {
        BaseActivity screen = openTool(R.id.video_mp_cardview, 7, TestSupport.makeVideo(tmp.getRoot(), "our song.mp4", 3));
        screen.findViewById(R.id.btnApplyTool).performClick();
        File mp3 = sharedFile(screen, 7, "mp3song_", ".mp3");
        // A single stream line shows that the video was dropped.
        assertEquals("mp3,audio", probe(mp3, "stream=codec_name,codec_type"));
        assertEquals(3000, TestSupport.probeDurationMs(mp3), 200);
    }

    @Test
    public void reverseFromHomeCardPlaysTheClipBackwards() throws Exception {
        File clip = TestSupport.makeVideo(tmp.getRoot(), "walk.mp4", 3);
        BaseActivity screen = openTool(R.id.reverse_cardview, 8, clip);
        screen.findViewById(R.id.btnApplyTool).performClick();
        chooseOption(1); // picture and sound
        File out = sharedFile(screen, 8, "Reverse_", ".mp4");
        assertTrue(probe(out, "stream=codec_type").contains("audio"));
        // The 3 s clip's last frame is taken at 2.9 s, just before the end.
        byte[] first = frame(out, 0), clipFirst = frame(clip, 0), clipLast = frame(clip, 2.9);
        // The output's first frame must be closer to the clip's last frame than to its first.
        assertTrue("the output starts where the clip ends", distance(first, clipLast) < distance(first, clipFirst));
    }

    @Test
    public void changeMusicFromHomeCardPutsThePickedTrackUnderTheVideo() throws Exception {
        BaseActivity screen = openTool(R.id.changed_music_cardview, 9, TestSupport.makeVideo(tmp.getRoot(), "trip.mp4", 5));
        screen.findViewById(R.id.emptyView).performClick(); // guest login, then the audio picker
        ShadowActivity.IntentForResult[] picker = new ShadowActivity.IntentForResult[1];
        assertTrue("the audio picker opens",
                TestSupport.idleUntil(() -> (picker[0] = shadowOf(screen).getNextStartedActivityForResult()) != null, 20000));
        assertEquals(ObAudioPickerMainActivity.class.getName(), picker[0].intent.getComponent().getClassName());
        shadowOf(screen).clearNextStartedActivities();
        File track = TestSupport.makeAudio(tmp.getRoot(), "tune.mp3", 2, 880); // stereo; the clip's own sound is mono
        // Answers the audio picker as it does, with code 44444, the track path and its length in
        // seconds.
        shadowOf(screen).receiveResult(picker[0].intent, 44444,
                new Intent().putExtra("TRIM_FILE_PATH", track.getAbsolutePath()).putExtra("TRIM_FILE_DURATION", 2));
        shadowOf(Looper.getMainLooper()).idle();
        screen.findViewById(R.id.btnApplyTool).performClick();
        File out = sharedFile(screen, 9, "Change_Music_", ".mp4");
        String[] streams = probe(out, "stream=codec_type,channels,duration").split("\n");
        assertTrue(streams[0].startsWith("video,"));
        String[] audio = streams[1].split(",");
        // The 2 s track is 880 Hz stereo, so 2 channels shows the track replaced the clip's mono
        // sound.
        assertEquals("the track's sound (stereo), not the clip's (mono)", "audio,2", audio[0] + "," + audio[1]);
        assertEquals("the 2 s track repeats for the 5 s clip", 5.0, Double.parseDouble(audio[2]), 0.3);
    }

    @Test
    public void musicWhoseLengthNobodyToldIsStillPutUnderTheVideo() throws Exception {
        BaseActivity screen = openTool(R.id.changed_music_cardview, 9, TestSupport.makeVideo(tmp.getRoot(), "trip.mp4", 5));
        screen.findViewById(R.id.emptyView).performClick();
        ShadowActivity.IntentForResult[] picker = new ShadowActivity.IntentForResult[1];
        assertTrue("the audio picker opens",
                TestSupport.idleUntil(() -> (picker[0] = shadowOf(screen).getNextStartedActivityForResult()) != null, 20000));
        shadowOf(screen).clearNextStartedActivities();
        // The picker sends no length, and the media metadata has none (the file is not told to the shadows).
        File track = new File(tmp.getRoot(), "tune.mp3");
        TestSupport.run("ffmpeg", "-y", "-loglevel", "error", "-f", "lavfi", "-i", "sine=frequency=880:duration=2",
                "-ac", "2", "-ar", "44100", track.getAbsolutePath());
        // No TRIM_FILE_DURATION extra is sent here.
        shadowOf(screen).receiveResult(picker[0].intent, 44444, new Intent().putExtra("TRIM_FILE_PATH", track.getAbsolutePath()));
        shadowOf(Looper.getMainLooper()).idle();
        screen.findViewById(R.id.btnApplyTool).performClick();
        File out = sharedFile(screen, 9, "Change_Music_", ".mp4");
        String[] audio = probe(out, "stream=codec_type,channels").split("\n")[1].split(",");
        assertEquals("the track's sound (stereo)", "audio,2", audio[0] + "," + audio[1]);
    }

    @Test
    public void cancelEndsTheRunAndDeletesThePartialOutput() throws Exception {
        // A 120 s clip keeps ffmpeg running long enough for the cancel to interrupt it.
        BaseActivity screen = openTool(R.id.video_compress_cardview, 5, TestSupport.makeVideo(tmp.getRoot(), "long.mp4", 120));
        screen.findViewById(R.id.btnApplyTool).performClick();
        chooseOption(1);
        VideoToolsFragment tool = (VideoToolsFragment) screen.getSupportFragmentManager().findFragmentByTag(VideoToolsFragment.class.getName());
        File partial = new File(tool.outPath);
        AlertDialog progress = ShadowAlertDialog.getLatestAlertDialog();
        TextView percent = progress.findViewById(R.id.txtProgress);
        // The regex matches 1% to 99% and excludes 0% and 100%, so the run is still in progress
        // when cancel is pressed.
        assertTrue("the dialog shows ffmpeg's progress", TestSupport.idleUntil(() -> percent.getText().toString().matches("[1-9]\\d?%"), 20000));
        assertTrue("ffmpeg is writing", partial.exists());
        progress.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue("the partial output is deleted", TestSupport.idleUntil(() -> !partial.exists(), 20000));
        assertFalse(tool.isSaveProcessStart);
        assertFalse(progress.isShowing());
        assertNull("nothing is shared", shadowOf(screen).getNextStartedActivity());
        assertFalse(screen.isFinishing());
    }

    /** One frame, 8x6 grey, as raw bytes. */
    private static byte[] frame(File f, double second) throws Exception {
        // -ss before -i seeks the input; the frame is scaled to 8x6, turned grey and written raw
        // to stdout.
        Process p = new ProcessBuilder("ffmpeg", "-v", "error", "-ss", String.valueOf(second), "-i", f.getAbsolutePath(),
                "-frames:v", "1", "-vf", "scale=8:6,format=gray", "-f", "rawvideo", "-").start();
        try (InputStream in = p.getInputStream()) {
            byte[] bytes = in.readAllBytes();
            // waitFor is called only after all of stdout has been read, so the process cannot
            // block on a full pipe.
            assertEquals(0, p.waitFor());
            // 8 x 6 pixels at one byte each is 48 bytes.
            assertEquals(48, bytes.length);
            return bytes;
        }
    }

    private static int distance(byte[] a, byte[] b) {
        int sum = 0;
        for (int i = 0; i < a.length; i++) {
            // & 0xff maps a signed byte to 0..255 (byte -1 becomes 255); the largest sum, 48 x 255
            // = 12240, fits easily in an int.
            sum += Math.abs((a[i] & 0xff) - (b[i] & 0xff));
        }
        return sum;
    }
}
