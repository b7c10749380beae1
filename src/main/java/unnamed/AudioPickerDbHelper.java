/*
 * Creates and opens the picker's SQLite file through SQLiteOpenHelper. The constructor names the
 * file and version, onCreate builds the single table from the column constants, and onUpgrade
 * replaces that table. The public constants let queries use the same names as the schema.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The audio picker's database: the table of music downloaded from the server (title, album,
 * local file path, duration text and the server URL it came from).
 */
public class AudioPickerDbHelper extends SQLiteOpenHelper {
    public static final String DATABASE_NAME = "audio_picker.db";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on existing installs, which drops
     * the table and every stored row.
     */
    public static final int DATABASE_VERSION = 1;

    public static final String TABLE_MUSIC = "downloaded_music";
    public static final String COL_ID = "id";
    public static final String COL_TITLE = "title";
    public static final String COL_ALBUM_NAME = "album_name";
    public static final String COL_DATA = "data";
    public static final String COL_DURATION = "duration";
    public static final String COL_URL = "url";

    public AudioPickerDbHelper(Context context) {
        // The application context is passed on, so the helper does not hold a short-lived
        // activity.
        super(context.getApplicationContext(), DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // AUTOINCREMENT keeps the ids of deleted rows from being reused, and every other column is
        // nullable text.
        db.execSQL("CREATE TABLE " + TABLE_MUSIC + " ("
                + COL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "
                + COL_TITLE + " TEXT, "
                + COL_ALBUM_NAME + " TEXT, "
                + COL_DATA + " TEXT, "
                + COL_DURATION + " TEXT, "
                + COL_URL + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // All downloaded-music rows are lost and the table is rebuilt empty; files on disk are not
        // touched here.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_MUSIC);
        onCreate(db);
    }
}
