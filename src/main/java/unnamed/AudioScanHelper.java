package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ui.obLogger.ObLogger;

/**
 * The app's SQLite database, which AudioVideoContentProvider reads and writes. It holds the saved
 * outputs (convert_audio_table, convert_video_table), the recordings (Recording_table) and the
 * other tables the provider's URIs name. One shared instance is kept for the process: init or
 * initialize creates it, getInstance returns it.
 */
public class AudioScanHelper extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "audio_video_tool.db";
    public static final int DATABASE_VERSION = 1;

    private static AudioScanHelper instance;

    public AudioScanHelper(Context context) {
        super(context.getApplicationContext(), DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Creates the shared instance on the first call; later calls keep it.
     */
    public static synchronized void init(Context context) {
        if (instance == null) {
            instance = new AudioScanHelper(context);
        }
    }

    public static void initialize(Context context) {
        init(context);
    }

    /**
     * init or initialize must have run first (the application and the provider call them).
     */
    public static synchronized AudioScanHelper getInstance() {
        if (instance == null) {
            throw new IllegalStateException("AudioScanHelper is not initialized, call init(context) first.");
        }
        return instance;
    }

    /**
     * Opens the shared database once, so its tables are created (or upgraded) at start-up rather
     * than on the first provider call.
     */
    public static void startScan() {
        SQLiteDatabase db = getInstance().getWritableDatabase();
        ObLogger.info("AudioScanHelper", "database open: " + db.getPath());
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        ObLogger.info("AudioScanHelper", "onCreate: creating tables");
        db.execSQL(ConvertAudioDao.createTableSql());
        db.execSQL(VideoFileLoader.createTableSql());
        db.execSQL("CREATE TABLE Recording_table(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,data TEXT,title TEXT,duration TEXT,created_time DATETIME,updated_time DATETIME)");
        db.execSQL("CREATE TABLE tbl_purchase_items(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,json_data TEXT,created_time DATETIME,updated_time DATETIME)");
        db.execSQL("CREATE TABLE tbl_purchase_theme(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,json_data TEXT,created_time DATETIME,updated_time DATETIME)");
        db.execSQL("CREATE TABLE Tbl_sample_master(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,json_data TEXT,created_time DATETIME,updated_time DATETIME)");
        db.execSQL("CREATE TABLE sync_history(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,json_data TEXT,created_time DATETIME,updated_time DATETIME)");
        db.execSQL("CREATE TABLE tbl_re_edit(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,json_data TEXT,created_time DATETIME,updated_time DATETIME)");
    }

    /**
     * Version 1 is the only schema so far, so there is nothing to migrate.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        ObLogger.info("AudioScanHelper", "onUpgrade: " + oldVersion + " -> " + newVersion);
    }
}
