/*
 * Creates and versions the audio picker's SQLite file with three tables. Each table has an
 * autoincrement id and text columns for its values and times. The column name constants are
 * shared, so a name such as COLUMN_DATA is the same column name in each table. onCreate runs on
 * first open, and onUpgrade replaces all three tables when DATABASE_VERSION grows.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The audio picker's own database: saved text-to-speech texts, recordings made in the picker and
 * music downloaded through it.
 */
public class TtsDatabaseHelper extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "obaudiopicker.db";
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on the next open.
     */
    public static final int DATABASE_VERSION = 1;

    public static final String TABLE_TEXT_TO_SPEECH = "obaudiopicker_text_to_speech";
    public static final String TABLE_RECORDING = "obaudiopicker_recording";
    public static final String TABLE_MUSIC = "obaudiopicker_music";

    public static final String COLUMN_ID = "id";
    public static final String COLUMN_TITLE = "title";
    public static final String COLUMN_DATA = "data";
    public static final String COLUMN_DURATION = "duration";
    public static final String COLUMN_ALBUM_NAME = "album_name";
    public static final String COLUMN_URL = "url";
    public static final String COLUMN_CREATED_TIME = "created_time";
    public static final String COLUMN_UPDATED_TIME = "updated_time";

    public TtsDatabaseHelper(Context context) {
        // The application context keeps the helper from holding an activity alive.
        super(context.getApplicationContext(), DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // AUTOINCREMENT stops SQLite from reusing the ids of deleted rows.
        db.execSQL("CREATE TABLE " + TABLE_TEXT_TO_SPEECH + " (" + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + COLUMN_TITLE + " TEXT, " + COLUMN_DATA + " TEXT, " + COLUMN_CREATED_TIME + " TEXT, "
                + COLUMN_UPDATED_TIME + " TEXT)");
        db.execSQL("CREATE TABLE " + TABLE_RECORDING + " (" + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + COLUMN_TITLE + " TEXT, " + COLUMN_DATA + " TEXT, " + COLUMN_DURATION + " TEXT, "
                + COLUMN_CREATED_TIME + " TEXT)");
        db.execSQL("CREATE TABLE " + TABLE_MUSIC + " (" + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + COLUMN_TITLE + " TEXT, " + COLUMN_ALBUM_NAME + " TEXT, " + COLUMN_DATA + " TEXT, "
                + COLUMN_DURATION + " TEXT, " + COLUMN_URL + " TEXT, " + COLUMN_CREATED_TIME + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The tables are dropped rather than migrated, so every saved text, recording and music
        // row is lost on upgrade. IF EXISTS keeps this working when a table is absent.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_TEXT_TO_SPEECH);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_RECORDING);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_MUSIC);
        onCreate(db);
    }
}
