package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.ui.activity.AudioPickerMainActivity;
import com.ui.activity.VideoToolActivity;
import com.video.editor.converter.ServerTest;
import com.video.editor.converter.TestSupport;

import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;
import java.time.Duration;

/** The steps the audio tests share: songs in the device's MediaStore, the home card, the picker's list. */
final class AudioFlow {
    private AudioFlow() {
    }

    /**
     * Base of the audio tests: the stand-in server for the class (the pickers log in as a guest), the run-time
     * permissions granted, and an empty MediaStore audio table the test fills with songs made in its folder.
     */
    abstract static class SongsTest extends ServerTest {
        @Rule
        public TemporaryFolder tmp = new TemporaryFolder();
        SQLiteDatabase mediaStore;

        @Before
        public void grantPermissionsAndEmptyMediaStore() {
            TestSupport.grantPermissions();
            mediaStore = AudioFlow.mediaStore();
        }
    }

    /** The device's MediaStore audio table (authority "media"), as an SQLite table the app's query runs on. */
    static SQLiteDatabase mediaStore() {
        SQLiteDatabase db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY, title TEXT, artist TEXT, duration INTEGER,"
                + " _data TEXT, mime_type TEXT, title_key TEXT)");
        ShadowContentResolver.registerProviderInternal("media", new ContentProvider() {
            @Override
            public boolean onCreate() {
                return true;
            }

            @Override
            public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
                assertEquals(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, uri);
                return db.query("audio", projection, selection, args, null, null, sortOrder);
            }

            @Override
            public String getType(Uri uri) {
                return null;
            }

            @Override
            public Uri insert(Uri uri, ContentValues values) {
                return null;
            }

            @Override
            public int delete(Uri uri, String selection, String[] args) {
                return 0;
            }

            @Override
            public int update(Uri uri, ContentValues values, String selection, String[] args) {
                return 0;
            }
        });
        return db;
    }

    /** A row as the media scanner writes it for a real file. */
    static void addRow(SQLiteDatabase db, String title, String artist, long durationMs, String path, String mime) {
        ContentValues v = new ContentValues();
        v.put("title", title);
        v.put("artist", artist);
        v.put("duration", durationMs);
        v.put("_data", path);
        v.put("mime_type", mime);
        v.put("title_key", title.toLowerCase());
        db.insert("audio", null, v);
    }

    /** A real mp3, listed in the MediaStore under the title given. */
    static File song(SQLiteDatabase db, File dir, String title, double seconds, int frequency) {
        File f = TestSupport.makeAudio(dir, title + ".mp3", seconds, frequency);
        addRow(db, title, "Tester", TestSupport.probeDurationMs(f), f.getAbsolutePath(), "audio/mpeg");
        return f;
    }

    static VideoToolActivity home() {
        VideoToolActivity home = Robolectric.buildActivity(VideoToolActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return home;
    }

    /** Taps a home card and returns the screen it opens. */
    static Intent tapCard(VideoToolActivity home, int cardId) {
        home.findViewById(cardId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertNotNull("the card opens a screen", next);
        return next;
    }

    static AudioPickerMainActivity picker(Intent intent) {
        assertEquals(AudioPickerMainActivity.class.getName(), intent.getComponent().getClassName());
        AudioPickerMainActivity picker = Robolectric.buildActivity(AudioPickerMainActivity.class, intent).setup().get();
        idle(600);
        return picker;
    }

    /** The picker's "my music" tab (the device's songs). */
    static MyMusicFragment3 myMusic(AudioPickerMainActivity picker) {
        return fragment(picker, MyMusicFragment3.class);
    }

    static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " in " + activity);
    }

    /** Runs the main looper for a while (posted and delayed work). */
    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Lays a list out on a phone-sized screen. */
    static void layout(RecyclerView list) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
    }

    /** The row shown for a position of a list (laid out on a phone-sized screen). */
    static View row(RecyclerView list, int position) {
        layout(list);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps the row at a position of a list. */
    static void tapRow(RecyclerView list, int position) {
        row(list, position).performClick();
        idle(600);
    }

    /** Taps the song at a position of the "my music" list. */
    static void tapSong(MyMusicFragment3 tab, int position) {
        tapRow(tab.recyclerView, position);
    }
}
