package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.ui.activity.AudioPickerMainActivity;
import com.ui.activity.BaseActivity;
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
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import standin.server.AppServer;

/** Issue 12: the online music catalogue (BaseActivity 15 → 13), a track downloaded and recorded, the session refresh. */
@RunWith(RobolectricTestRunner.class)
public class DownloadMusicTest {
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
        // 1 GB free on the device's storage (Robolectric's StatFs reports nothing otherwise).
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 262144, 262144, 262144);
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static void layout(RecyclerView list) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
    }

    /** Home "audio converter" card → picker (guest login) → its "downloaded" tab → the download screen. */
    private static ShadowActivity.IntentForResult openDownloadScreenFromPicker() {
        Intent pick = AudioFlow.tapCard(AudioFlow.home(), R.id.audio_converter_cardview);
        AudioPickerMainActivity picker = AudioFlow.picker(pick);
        assertTrue("the picker logs in as a guest", TestSupport.idleUntil(
                () -> server.isTokenValid(SessionManager.getInstance().getSessionToken()), 15000));
        picker.viewPager.setCurrentItem(1);
        idle(600);
        MyMusicFragment2 downloaded = AudioFlow.fragment(picker, MyMusicFragment2.class);
        downloaded.getView().findViewById(R.id.PickMusicOtherApp).performClick();
        ShadowActivity.IntentForResult started = shadowOf(picker).getNextStartedActivityForResult();
        assertNotNull(started);
        assertEquals(15, started.intent.getIntExtra("EXTRA_FRAGMENT_SIGNUP", 0));
        return started;
    }

    /** The catalogue screen shown, waits for the server's catalogues and taps one; returns the track list. */
    private static AudioListFragment openCatalogue(Intent downloadScreen, int position, String name, Runnable beforeTap) {
        BaseActivity screen = Robolectric.buildActivity(BaseActivity.class, downloadScreen).setup().get();
        DownloadMusicFragment catalogues = AudioFlow.fragment(screen, DownloadMusicFragment.class);
        assertTrue("the catalogues come from the server",
                TestSupport.idleUntil(() -> catalogues.catalogIdList.size() == 3, 15000));
        assertEquals(name, catalogues.catalogIdList.get(position).getName());
        beforeTap.run();
        layout(catalogues.recyclerListCatagory);
        catalogues.recyclerListCatagory.findViewHolderForAdapterPosition(position).itemView.performClick();
        ShadowActivity.IntentForResult list = shadowOf(screen).getNextStartedActivityForResult();
        assertNotNull("a tap opens the catalogue's tracks", list);
        assertEquals(13, list.intent.getIntExtra("EXTRA_FRAGMENT_SIGNUP", 0));
        assertEquals(44444, list.requestCode);
        BaseActivity tracks = Robolectric.buildActivity(BaseActivity.class, list.intent).setup().get();
        return AudioFlow.fragment(tracks, AudioListFragment.class);
    }

    @Test
    public void catalogueTrackIsDownloadedRecordedAndOpensTheConverter() throws Exception {
        ShadowActivity.IntentForResult downloadScreen = openDownloadScreenFromPicker();
        AudioListFragment list = openCatalogue(downloadScreen.intent, 0, "Happy", () -> { });
        assertTrue("the first page of 20 tracks", TestSupport.idleUntil(() -> list.responseArrayList.size() == 20, 15000));
        assertEquals("Morning Day", list.responseArrayList.get(0).getTitle());

        // Scrolling to the end loads the second (last) page.
        layout(list.recyclerCategoryView);
        list.recyclerCategoryView.scrollToPosition(19);
        layout(list.recyclerCategoryView);
        assertTrue("the rest of the catalogue", TestSupport.idleUntil(
                () -> list.responseArrayList.size() == 24 && list.responseArrayList.get(23) != null, 15000));

        layout(list.recyclerCategoryView);
        list.recyclerCategoryView.scrollToPosition(0);
        layout(list.recyclerCategoryView);
        RecyclerView.ViewHolder row = list.recyclerCategoryView.findViewHolderForAdapterPosition(0);
        row.itemView.findViewById(R.id.btnDownloadMusic).performClick();
        AudioDao dao = new AudioDao(list.getActivity());
        assertTrue("the download finishes and is recorded", TestSupport.idleUntil(() -> dao.getAllMusic().size() == 1, 20000));

        File saved = new File(SlideShowUtility.getImageFolder(), "Morning_Day_Happy_sunny_walk.mp3");
        assertArrayEquals(Files.readAllBytes(new File(AppServer.DEFAULT_DATA_DIR, "audio/sunny_walk.mp3").toPath()),
                Files.readAllBytes(saved.toPath()));
        MusicItem music = dao.getAllMusic().get(0);
        assertEquals("Morning Day", music.getTitle());
        assertEquals(saved.getAbsolutePath(), new File(music.getData()).getAbsolutePath());
        assertTrue(list.responseArrayList.get(0).isDownloaded());

        // The downloaded track opens in the tool the picker was opened for (1: audio converter).
        idle(600);
        row = list.recyclerCategoryView.findViewHolderForAdapterPosition(0);
        row.itemView.findViewById(R.id.btnDownloadMusic).performClick();
        Intent edit = shadowOf(list.getActivity()).getNextStartedActivity();
        assertNotNull(edit);
        assertEquals(12, edit.getIntExtra("EXTRA_FRAGMENT_SIGNUP", 0));
        assertEquals(saved.getAbsolutePath(), edit.getBundleExtra("bundle").getString("FILE_URI"));
        assertEquals("Morning Day", edit.getBundleExtra("bundle").getString("FILE_TITLE"));
    }

    @Test
    public void fullStorageStopsTheDownload() {
        AudioListFragment list = openCatalogue(openDownloadScreenFromPicker().intent, 1, "Calm", () -> { });
        assertTrue(TestSupport.idleUntil(() -> list.responseArrayList.size() == 5, 15000));
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 262144, 0, 0);
        long fileCalls = server.getRequestLog().stream().filter(r -> r.startsWith("GET /audio/")).count();

        layout(list.recyclerCategoryView);
        list.recyclerCategoryView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btnDownloadMusic).performClick();
        idle(1000);
        assertEquals("Not Enough Space", ShadowToast.getTextOfLatestToast());
        assertEquals(0, new AudioDao(list.getActivity()).getAllMusic().size());
        assertEquals(fileCalls, server.getRequestLog().stream().filter(r -> r.startsWith("GET /audio/")).count());
        assertFalse(list.responseArrayList.get(0).isDownloaded());
    }

    @Test
    public void expiredSessionIsRenewedAndEachCallRetriedOnce() {
        ShadowActivity.IntentForResult downloadScreen = openDownloadScreenFromPicker();
        long catalogCalls = count("POST /api/catalogs");
        long trackCalls = count("POST /api/tracks");
        String first = SessionManager.getInstance().getSessionToken();
        server.expireToken(first);
        String[] second = new String[1];

        AudioListFragment list = openCatalogue(downloadScreen.intent, 2, "Urban", () -> {
            second[0] = SessionManager.getInstance().getSessionToken();
            server.expireToken(second[0]);
        });
        assertNotEquals("the catalogue call stored the server's new session", first, second[0]);
        assertTrue("the tracks load with a renewed session", TestSupport.idleUntil(() -> list.responseArrayList.size() == 3, 15000));
        String third = SessionManager.getInstance().getSessionToken();
        assertNotEquals(second[0], third);
        assertTrue(server.isTokenValid(third));
        // No endless retries: once a call has gone through, no more requests follow.
        long catalogs = count("POST /api/catalogs");
        long tracks = count("POST /api/tracks");
        assertTrue(catalogs - catalogCalls >= 2);
        assertTrue(tracks - trackCalls >= 2);
        idle(2000);
        assertEquals(catalogs, count("POST /api/catalogs"));
        assertEquals(tracks, count("POST /api/tracks"));
    }

    private static long count(String call) {
        return server.getRequestLog().stream().filter(call::equals).count();
    }
}
