package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.ui.activity.AudioPickerMainActivity;
import com.ui.activity.BaseActivity;
import com.ui.activity.ShareImgActivity;
import com.video.editor.converter.R;
import com.video.editor.converter.TestSupport;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import standin.server.AppServer;

/** Issue 7: the home "split audio" card, a song from the picker cut into two parts by two ffmpeg runs. */
@RunWith(RobolectricTestRunner.class)
public class AudioSplitTest {
    private static AppServer server;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private SQLiteDatabase mediaStore;

    @BeforeClass
    public static void startServer() throws Exception {
        server = AudioFlow.startServer();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUp() {
        TestSupport.grantPermissions();
        mediaStore = AudioFlow.mediaStore();
    }

    @Test
    public void splitsPickedMp3IntoTwoPartsFromHomeCard() {
        File song = AudioFlow.song(mediaStore, tmp.getRoot(), "Long Tone", 4, 440);
        long total = TestSupport.probeDurationMs(song);

        Intent pick = AudioFlow.tapCard(AudioFlow.home(), R.id.split_audio_cardview);
        assertEquals(3, pick.getIntExtra("audio_opt", 0));
        AudioPickerMainActivity picker = AudioFlow.picker(pick);
        AudioFlow.tapSong(AudioFlow.myMusic(picker), 0);

        Intent edit = shadowOf(picker).getNextStartedActivity();
        assertEquals(11, edit.getIntExtra("EXTRA_FRAGMENT_SIGNUP", 0));
        BaseActivity screen = Robolectric.buildActivity(BaseActivity.class, edit).setup().get();
        AudioSplitFragment split = AudioFlow.fragment(screen, AudioSplitFragment.class);
        assertEquals(total / 2, split.seekBar.getProgress());

        // The split point moves one second on from the middle.
        screen.findViewById(R.id.btnPlus).performClick();
        int at = split.seekBar.getProgress();
        assertEquals(total / 2 + 1000, at);
        screen.findViewById(R.id.btnSplit).performClick();
        assertTrue("both ffmpeg runs finish and the screen closes", TestSupport.idleUntil(screen::isFinishing, 30000));

        Intent share = shadowOf(screen).getNextStartedActivity();
        assertEquals(ShareImgActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(3, share.getIntExtra("audio_opt", 0));
        File part1 = new File(share.getStringExtra("img_path"));
        File part2 = new File(share.getStringExtra("vid_path"));
        File dir = new File(Environment.getExternalStorageDirectory(), "AudioSplitTools");
        assertEquals(dir, part1.getParentFile());
        assertEquals(dir, part2.getParentFile());
        assertTrue(part1.getName(), part1.getName().startsWith("Long ToneSplit(1)") && part1.getName().endsWith(".mp3"));
        assertTrue(part2.getName(), part2.getName().startsWith("Long ToneSplit(2)") && part2.getName().endsWith(".mp3"));
        assertEquals(at, TestSupport.probeDurationMs(part1), 100);
        assertEquals(total - at, TestSupport.probeDurationMs(part2), 150);
    }
}
