/*
 * Robolectric tests for downloading online music through the two pickers, run against a local app
 * server whose request log, tokens and data files the tests inspect. openDownloadScreenFromPicker
 * goes from the home card to the picker's "downloaded" tab and returns the download screen's
 * intent. openCatalogue builds that screen, waits for three catalogues, taps one and returns the
 * track list. Fields written by the first helper (picker, downloadedTab) are read later by the
 * first test. Each test drives the UI, polls with TestSupport.idleUntil until the background work
 * shows up, then checks the stored record, the saved bytes, the server's request counts or the
 * result intents.
 */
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
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.talrono.audiopicker.ui.activity.ObAudioPickerMainActivity;
import com.talrono.audiopicker.ui.activity.ObBaseAudioActivity;
import com.ui.activity.AudioPickerMainActivity;
import com.ui.activity.BaseActivity;
import com.ui.activity.VideoToolActivity;
import com.video.editor.converter.R;
import com.video.editor.converter.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import standin.server.AppServer;

/**
 * The online music of the app's picker (BaseActivity 15 → 13) and of the library picker
 * (DownloadMoreMusicFragment → CategoryMusicFragment): tracks downloaded and recorded, the session refresh.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadMusicTest extends AudioFlow.SongsTest {
    /**
     * Kept so a test can pause and resume the picker after working in the screens it started.
     */
    private ActivityController<AudioPickerMainActivity> picker;
    /**
     * The picker's second-page fragment, kept so the first test can read its song list after the
     * picker comes back to the front.
     */
    private MyMusicFragment2 downloadedTab;

    @Before
    public void setUp() {
        // 1 GB free on the device's storage (Robolectric's StatFs reports nothing otherwise).
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 262144, 262144, 262144);
    }

    /** Home "audio converter" card → picker (guest login) → its "downloaded" tab → the download screen. */
    private ShadowActivity.IntentForResult openDownloadScreenFromPicker() {
        Intent pick = AudioFlow.tapCard(AudioFlow.home(), R.id.audio_converter_cardview);
        picker = Robolectric.buildActivity(AudioPickerMainActivity.class, pick).setup();
        AudioFlow.idle(600);
        // The guest login has to finish before going on, because the catalogue and track calls
        // that follow run under this session token.
        assertTrue("the picker logs in as a guest", TestSupport.idleUntil(
                () -> server.isTokenValid(SessionManager.getInstance().getSessionToken()), 15000));
        // Page 1 of the view pager is the picker's second tab, the one holding MyMusicFragment2.
        picker.get().viewPager.setCurrentItem(1);
        AudioFlow.idle(600);
        downloadedTab = AudioFlow.fragment(picker.get(), MyMusicFragment2.class);
        downloadedTab.getView().findViewById(R.id.PickMusicOtherApp).performClick();
        ShadowActivity.IntentForResult started = shadowOf(picker.get()).getNextStartedActivityForResult();
        assertNotNull(started);
        // The button opens the download screen for a result, and the screen is chosen by this
        // extra (15 here).
        assertEquals(15, started.intent.getIntExtra("EXTRA_FRAGMENT_SIGNUP", 0));
        return started;
    }

    /** The catalogue screen shown, waits for the server's catalogues and taps one; returns the track list. */
    private static AudioListFragment openCatalogue(Intent downloadScreen, int position, String name, Runnable beforeTap) {
        BaseActivity screen = Robolectric.buildActivity(BaseActivity.class, downloadScreen).setup().get();
        DownloadMusicFragment catalogues = AudioFlow.fragment(screen, DownloadMusicFragment.class);
        // The catalogues load in the background, so the test polls for up to 15 s until all three
        // of the server's catalogues are in the list.
        assertTrue("the catalogues come from the server",
                TestSupport.idleUntil(() -> catalogues.catalogIdList.size() == 3, 15000));
        assertEquals(name, catalogues.catalogIdList.get(position).getName());
        // Runs after the catalogue call has succeeded and before the tap that loads the tracks;
        // the session test uses this gap to expire the token a second time.
        beforeTap.run();
        AudioFlow.row(catalogues.recyclerListCatagory, position).performClick();
        ShadowActivity.IntentForResult list = shadowOf(screen).getNextStartedActivityForResult();
        assertNotNull("a tap opens the catalogue's tracks", list);
        assertEquals(13, list.intent.getIntExtra("EXTRA_FRAGMENT_SIGNUP", 0));
        // The track list is opened for a result with code 44444, and the library picker's track
        // screen answers with the same code in the last test.
        assertEquals(44444, list.requestCode);
        BaseActivity tracks = Robolectric.buildActivity(BaseActivity.class, list.intent).setup().get();
        return AudioFlow.fragment(tracks, AudioListFragment.class);
    }

    @Test
    public void catalogueTrackIsDownloadedRecordedAndOpensTheConverter() throws Exception {
        ShadowActivity.IntentForResult downloadScreen = openDownloadScreenFromPicker();
        AudioListFragment list = openCatalogue(downloadScreen.intent, 0, "Happy", () -> { });
        // The Happy catalogue has 24 tracks on the server and arrives in pages, so only 20 are
        // there at first.
        assertTrue("the first page of 20 tracks", TestSupport.idleUntil(() -> list.responseArrayList.size() == 20, 15000));
        assertEquals("Morning Day", list.responseArrayList.get(0).getTitle());

        // Scrolling to the end loads the second (last) page.
        AudioFlow.layout(list.recyclerCategoryView);
        // Laying out before and after the scroll makes row 19, the last of the first page, bind,
        // which starts loading the next page; the remaining 24 − 20 = 4 tracks make up that last
        // page.
        list.recyclerCategoryView.scrollToPosition(19);
        AudioFlow.layout(list.recyclerCategoryView);
        // The size alone is not enough: the wait also requires entry 23 to be non-null before it
        // counts as loaded.
        assertTrue("the rest of the catalogue", TestSupport.idleUntil(
                () -> list.responseArrayList.size() == 24 && list.responseArrayList.get(23) != null, 15000));

        AudioFlow.layout(list.recyclerCategoryView);
        // findViewHolderForAdapterPosition returns null for rows that are not laid out, so the
        // list scrolls back to the top and lays out again before row 0 is read.
        list.recyclerCategoryView.scrollToPosition(0);
        AudioFlow.layout(list.recyclerCategoryView);
        RecyclerView.ViewHolder row = list.recyclerCategoryView.findViewHolderForAdapterPosition(0);
        row.itemView.findViewById(R.id.btnDownloadMusic).performClick();
        AudioDao dao = new AudioDao(list.getActivity());
        // The download writes a file and then a database row, so the test polls the DAO for up to
        // 20 s until exactly one record exists.
        assertTrue("the download finishes and is recorded", TestSupport.idleUntil(() -> dao.getAllMusic().size() == 1, 20000));

        // The expected name is built from the title with its space as an underscore, the catalogue
        // name and the server file's name: "Morning Day" + "Happy" + "sunny_walk.mp3" gives
        // Morning_Day_Happy_sunny_walk.mp3.
        File saved = new File(SlideShowUtility.getImageFolder(), "Morning_Day_Happy_sunny_walk.mp3");
        // The saved file must match the server's data file byte for byte.
        assertArrayEquals(Files.readAllBytes(new File(AppServer.DEFAULT_DATA_DIR, "audio/sunny_walk.mp3").toPath()),
                Files.readAllBytes(saved.toPath()));
        MusicItem music = dao.getAllMusic().get(0);
        assertEquals("Morning Day", music.getTitle());
        assertEquals(saved.getAbsolutePath(), new File(music.getData()).getAbsolutePath());
        assertTrue(list.responseArrayList.get(0).isDownloaded());
        // Back in the picker, its "downloaded" tab lists the song.
        picker.pause().resume();
        assertEquals(1, downloadedTab.songs.size());
        assertEquals("Morning Day", downloadedTab.songs.get(0).getTitle());
        // The row shows the track length as minutes:seconds.
        assertEquals("00:02", ((TextView) AudioFlow.row(downloadedTab.musicList, 0).findViewById(R.id.Time)).getText().toString());
        // A search that matches nothing still holds when the picker comes back to the front.
        Toolbar toolbar = picker.get().findViewById(R.id.toolbar);
        ((SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView()).setQuery("rain", false);
        assertEquals(0, downloadedTab.songs.size());
        // A resume must not reload the full list over an active search.
        picker.pause().resume();
        assertEquals(0, downloadedTab.songs.size());

        // The downloaded track opens in the tool the picker was opened for (1: audio converter).
        AudioFlow.idle(600);
        row = list.recyclerCategoryView.findViewHolderForAdapterPosition(0);
        // A second tap on a row that is already downloaded opens a tool instead of downloading
        // again, so no new request goes to the server.
        row.itemView.findViewById(R.id.btnDownloadMusic).performClick();
        Intent edit = shadowOf(list.getActivity()).getNextStartedActivity();
        assertNotNull(edit);
        // The started tool screen gets 12 in this extra, and the bundle carries the saved path and
        // the title.
        assertEquals(12, edit.getIntExtra("EXTRA_FRAGMENT_SIGNUP", 0));
        assertEquals(saved.getAbsolutePath(), edit.getBundleExtra("bundle").getString("FILE_URI"));
        assertEquals("Morning Day", edit.getBundleExtra("bundle").getString("FILE_TITLE"));
    }

    @Test
    public void fullStorageStopsTheDownload() {
        AudioListFragment list = openCatalogue(openDownloadScreenFromPicker().intent, 1, "Calm", () -> { });
        // The Calm catalogue has 5 tracks; storage is made full only after they are listed, so
        // only the download sees it.
        assertTrue(TestSupport.idleUntil(() -> list.responseArrayList.size() == 5, 15000));
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 262144, 0, 0);
        // Number of audio file requests so far; an equal count after the tap shows that the space
        // check runs before any file is requested.
        long fileCalls = server.getRequestLog().stream().filter(r -> r.startsWith("GET /audio/")).count();

        AudioFlow.row(list.recyclerCategoryView, 0).findViewById(R.id.btnDownloadMusic).performClick();
        AudioFlow.idle(1000);
        // With no free blocks the download stops with this toast, writes no record and leaves the
        // row not downloaded.
        assertEquals("Not Enough Space", ShadowToast.getTextOfLatestToast());
        assertEquals(0, new AudioDao(list.getActivity()).getAllMusic().size());
        assertEquals(fileCalls, server.getRequestLog().stream().filter(r -> r.startsWith("GET /audio/")).count());
        assertFalse(list.responseArrayList.get(0).isDownloaded());
    }

    @Test
    public void expiredSessionIsRenewedAndTheCallsRetried() {
        ShadowActivity.IntentForResult downloadScreen = openDownloadScreenFromPicker();
        // Baselines, because the log may already hold calls from earlier in the test run.
        long catalogCalls = count("POST /api/catalogs");
        long trackCalls = count("POST /api/tracks");
        String first = SessionManager.getInstance().getSessionToken();
        // The guest token expires before any catalogue call, so the catalogue request is rejected
        // first and has to renew the session.
        server.expireToken(first);
        // A one-element array lets the lambda below store the token it reads.
        String[] second = new String[1];

        // Once the catalogues have loaded, the renewed token is read and expired as well, so the
        // tracks call also starts with a dead session.
        AudioListFragment list = openCatalogue(downloadScreen.intent, 2, "Urban", () -> {
            second[0] = SessionManager.getInstance().getSessionToken();
            server.expireToken(second[0]);
        });
        // A different token after the catalogue call shows that the renewed session from the
        // server was stored.
        assertNotEquals("the catalogue call stored the server's new session", first, second[0]);
        assertTrue("the tracks load with a renewed session", TestSupport.idleUntil(() -> list.responseArrayList.size() == 3, 15000));
        String third = SessionManager.getInstance().getSessionToken();
        assertNotEquals(second[0], third);
        assertTrue(server.isTokenValid(third));
        // No endless retries: once a call has gone through, no more requests follow.
        long catalogs = count("POST /api/catalogs");
        long tracks = count("POST /api/tracks");
        // At least two of each call: one rejected and one retried with the new session.
        assertTrue(catalogs - catalogCalls >= 2);
        assertTrue(tracks - trackCalls >= 2);
        // Two more seconds without new requests show that the retry stops once a call succeeds.
        AudioFlow.idle(2000);
        assertEquals(catalogs, count("POST /api/catalogs"));
        assertEquals(tracks, count("POST /api/tracks"));
    }

    private static long count(String call) {
        // Counts log entries equal to the whole call line, such as "POST /api/tracks".
        return server.getRequestLog().stream().filter(call::equals).count();
    }

    @Test
    public void pickerCatalogueTrackIsDownloadedAndHandedToTheEditor() throws Exception {
        VideoToolActivity home = AudioFlow.home();
        home.findViewById(R.id.trim_audio_cardview).performClick();
        // The trim card starts the library picker after some background work, so the test polls
        // with peek, which leaves the intent in place for the get below.
        assertTrue(TestSupport.idleUntil(() -> shadowOf(home).peekNextStartedActivityForResult() != null, 20000));
        Intent pick = shadowOf(home).getNextStartedActivityForResult().intent;
        ObAudioPickerMainActivity libraryPicker = Robolectric.buildActivity(ObAudioPickerMainActivity.class, pick).setup().get();
        AudioFlow.idle(600);
        libraryPicker.viewPager.setCurrentItem(1);
        AudioFlow.idle(600);
        AudioFlow.fragment(libraryPicker, MyMusicFragment4.class).getView().findViewById(R.id.PickMusicOtherApp).performClick();
        ShadowActivity.IntentForResult more = shadowOf(libraryPicker).getNextStartedActivityForResult();
        assertNotNull(more);
        // The library picker's "more music" button opens ObBaseAudioActivity with 3 in this extra.
        assertEquals(3, more.intent.getIntExtra("EXTRA_FRAGMENT_SIGNUP", 0));

        ObBaseAudioActivity catalogueScreen = Robolectric.buildActivity(ObBaseAudioActivity.class, more.intent).setup().get();
        DownloadMoreMusicFragment catalogues = AudioFlow.fragment(catalogueScreen, DownloadMoreMusicFragment.class);
        assertTrue("the catalogues come from the server",
                TestSupport.idleUntil(() -> catalogues.catalogIdList.size() == 3, 15000));
        // Position 1 is the second catalogue; its tracks screen is started with 1 in the extra.
        AudioFlow.row(catalogues.recyclerListCatagory, 1).performClick();
        AudioFlow.idle(600);
        ShadowActivity.IntentForResult open = shadowOf(catalogueScreen).getNextStartedActivityForResult();
        assertNotNull("a tap opens the catalogue's tracks", open);
        assertEquals(1, open.intent.getIntExtra("EXTRA_FRAGMENT_SIGNUP", 0));

        ObBaseAudioActivity trackScreen = Robolectric.buildActivity(ObBaseAudioActivity.class, open.intent).setup().get();
        CategoryMusicFragment tracks = AudioFlow.fragment(trackScreen, CategoryMusicFragment.class);
        // The library flow lists the second catalogue's five tracks.
        assertTrue(TestSupport.idleUntil(() -> tracks.responseArrayList.size() == 5, 15000));
        // The same object is checked after the download, so its downloaded flag has to be set in
        // place.
        AudioTrack track = tracks.responseArrayList.get(0);
        AudioFlow.row(tracks.recyclerCategoryView, 0).findViewById(R.id.btnDownloadMusic).performClick();
        // The library picker records downloads in MusicDatabase, not in the AudioDao used by the
        // first test.
        MusicDatabase db = new MusicDatabase(trackScreen);
        assertTrue("the download finishes and is recorded", TestSupport.idleUntil(() -> db.getAllMusic().size() == 1, 20000));

        File saved = new File(db.getAllMusic().get(0).getData());
        // The server file is found by the base name of the track's audio path, and the saved copy
        // must match it byte for byte.
        assertArrayEquals(Files.readAllBytes(new File(AppServer.DEFAULT_DATA_DIR, "audio/" + new File(track.getAudioFile()).getName()).toPath()),
                Files.readAllBytes(saved.toPath()));
        assertTrue(track.isDownloaded());

        AudioFlow.idle(600);
        // The second tap on the downloaded row opens AudioEditorDialog instead of downloading
        // again.
        AudioFlow.row(tracks.recyclerCategoryView, 0).findViewById(R.id.btnDownloadMusic).performClick();
        AudioFlow.idle(600);
        AudioEditorDialog editor = AudioFlow.fragment(trackScreen, AudioEditorDialog.class);
        editor.getView().findViewById(R.id.btnAddmusic).performClick();
        // Adding the song runs the editor's processing and then finishes the screen, so the wait
        // allows up to 30 s.
        assertTrue("the editor hands the song back", TestSupport.idleUntil(trackScreen::isFinishing, 30000));
        assertEquals(44444, shadowOf(trackScreen).getResultCode());
        Intent result = shadowOf(trackScreen).getResultIntent();
        File out = new File(result.getStringExtra("TRIM_FILE_PATH"));
        assertTrue(out.isFile());
        assertEquals(track.getTitle(), result.getStringExtra("TRIM_FILE_TITLE"));
        // The returned file is probed and must last 2000 ms, give or take 150 ms.
        assertEquals(2000, TestSupport.probeDurationMs(out), 150);

        // The catalogue screen passes the answer on to the picker.
        shadowOf(catalogueScreen).receiveResult(open.intent, 44444, result);
        assertTrue(catalogueScreen.isFinishing());
        assertEquals(44444, shadowOf(catalogueScreen).getResultCode());
        assertEquals(out.getPath(), shadowOf(catalogueScreen).getResultIntent().getStringExtra("TRIM_FILE_PATH"));
    }
}
