package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.talrono.audiopicker.ui.activity.ObAudioPickerMainActivity;
import com.talrono.audiopicker.ui.activity.ObBaseAudioActivity;
import com.ui.activity.VideoToolActivity;
import com.video.editor.converter.R;
import com.video.editor.converter.TestSupport;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import standin.server.AppServer;

/** Issue 12: the library audio picker's online music (DownloadMoreMusicFragment → CategoryMusicFragment). */
@RunWith(RobolectricTestRunner.class)
public class PickerDownloadTest {
    private static AppServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new AppServer();
        server.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUp() {
        TestSupport.grantPermissions();
        AudioFlow.mediaStore();
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 262144, 262144, 262144);
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void pickerCatalogueTrackIsDownloadedAndHandedToTheEditor() throws Exception {
        VideoToolActivity home = AudioFlow.home();
        home.findViewById(R.id.trim_audio_cardview).performClick();
        assertTrue(TestSupport.idleUntil(() -> shadowOf(home).peekNextStartedActivityForResult() != null, 20000));
        Intent pick = shadowOf(home).getNextStartedActivityForResult().intent;
        ObAudioPickerMainActivity picker = Robolectric.buildActivity(ObAudioPickerMainActivity.class, pick).setup().get();
        idle(600);
        picker.viewPager.setCurrentItem(1);
        idle(600);
        AudioFlow.fragment(picker, MyMusicFragment4.class).getView().findViewById(R.id.PickMusicOtherApp).performClick();
        ShadowActivity.IntentForResult more = shadowOf(picker).getNextStartedActivityForResult();
        assertNotNull(more);
        assertEquals(3, more.intent.getIntExtra("EXTRA_FRAGMENT_SIGNUP", 0));

        ObBaseAudioActivity catalogueScreen = Robolectric.buildActivity(ObBaseAudioActivity.class, more.intent).setup().get();
        DownloadMoreMusicFragment catalogues = AudioFlow.fragment(catalogueScreen, DownloadMoreMusicFragment.class);
        assertTrue("the catalogues come from the server",
                TestSupport.idleUntil(() -> catalogues.catalogIdList.size() == 3, 15000));
        row(catalogues.recyclerListCatagory, 1).itemView.performClick();
        idle(600);
        ShadowActivity.IntentForResult open = shadowOf(catalogueScreen).getNextStartedActivityForResult();
        assertNotNull("a tap opens the catalogue's tracks", open);
        assertEquals(1, open.intent.getIntExtra("EXTRA_FRAGMENT_SIGNUP", 0));

        ObBaseAudioActivity trackScreen = Robolectric.buildActivity(ObBaseAudioActivity.class, open.intent).setup().get();
        CategoryMusicFragment tracks = AudioFlow.fragment(trackScreen, CategoryMusicFragment.class);
        assertTrue(TestSupport.idleUntil(() -> tracks.responseArrayList.size() == 5, 15000));
        AudioTrack track = tracks.responseArrayList.get(0);
        row(tracks.recyclerCategoryView, 0).itemView.findViewById(R.id.btnDownloadMusic).performClick();
        MusicDatabase db = new MusicDatabase(trackScreen);
        assertTrue("the download finishes and is recorded", TestSupport.idleUntil(() -> db.getAllMusic().size() == 1, 20000));

        File saved = new File(db.getAllMusic().get(0).getData());
        assertArrayEquals(Files.readAllBytes(new File(AppServer.DEFAULT_DATA_DIR, "audio/" + new File(track.getAudioFile()).getName()).toPath()),
                Files.readAllBytes(saved.toPath()));
        assertTrue(track.isDownloaded());

        idle(600);
        row(tracks.recyclerCategoryView, 0).itemView.findViewById(R.id.btnDownloadMusic).performClick();
        idle(600);
        AudioEditorDialog editor = AudioFlow.fragment(trackScreen, AudioEditorDialog.class);
        editor.getView().findViewById(R.id.btnAddmusic).performClick();
        assertTrue("the editor hands the song back", TestSupport.idleUntil(trackScreen::isFinishing, 30000));
        assertEquals(44444, shadowOf(trackScreen).getResultCode());
        Intent result = shadowOf(trackScreen).getResultIntent();
        File out = new File(result.getStringExtra("TRIM_FILE_PATH"));
        assertTrue(out.isFile());
        assertEquals(track.getTitle(), result.getStringExtra("TRIM_FILE_TITLE"));
        assertEquals(2000, TestSupport.probeDurationMs(out), 150);

        // The catalogue screen passes the answer on to the picker.
        shadowOf(catalogueScreen).receiveResult(open.intent, 44444, result);
        assertTrue(catalogueScreen.isFinishing());
        assertEquals(44444, shadowOf(catalogueScreen).getResultCode());
        assertEquals(out.getPath(), shadowOf(catalogueScreen).getResultIntent().getStringExtra("TRIM_FILE_PATH"));
    }
}
