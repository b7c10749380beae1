/*
 * Keeps records of converted audio files through a ContentResolver, using the provider URI
 * AudioVideoContentProvider.i for insert, query, update and delete. createTableSql supplies the
 * schema, and toContentValues and buildValues map an AudioItem onto the same columns that
 * getAudiosByType reads back. Inserts return the new row id parsed from the returned URI. Queries
 * return rows of one type, newest update first, leaving out rows whose file is gone. Deleting
 * removes both the row and the audio file on disk.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.core.database.providers.AudioVideoContentProvider;
import com.ui.obLogger.ObLogger;

import java.io.File;
import java.util.ArrayList;

public class ConvertAudioDao {

    public ContentResolver resolver;

    public ConvertAudioDao(Context context) {
        this.resolver = context.getContentResolver();
    }

    public static String createTableSql() {
        ObLogger.c("ConvertAudioDAO", "[createConvertedAudioTable] ");
        // Duration and size are TEXT columns, so AudioItem carries them as strings. Every column
        // name here must match the keys written in toContentValues and buildValues and the names
        // read in getAudiosByType.
        return "CREATE TABLE convert_audio_table(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,key_audio_type INTEGER,key_audio_path TEXT,audio_title TEXT,audio_duration TEXT,audio_size TEXT,created_time DATETIME,updated_time DATETIME)";
    }

    /**
     * Both timestamps get the current time, so a newly inserted row starts with created_time equal
     * to updated_time.
     */
    public final ContentValues toContentValues(AudioItem audioItem) {
        ObLogger.c("ConvertAudioDAO", "inserted Json Data : " + audioItem);
        ContentValues values = new ContentValues();
        values.put("key_audio_type", audioItem.getAudioType());
        values.put("key_audio_path", audioItem.getAudioPath());
        values.put("audio_title", audioItem.getAudioTitle());
        values.put("audio_duration", audioItem.getAudioDuration());
        values.put("audio_size", audioItem.getAudioSize());
        values.put("created_time", RowChecker.currentTimestamp());
        values.put("updated_time", RowChecker.currentTimestamp());
        return values;
    }

    public void deleteAudio(AudioItem audioItem) {
        // The id is concatenated straight into the where clause rather than bound as an argument.
        // The file is deleted afterwards whatever count the provider returns, including zero.
        int delete = resolver.delete(AudioVideoContentProvider.i, "id = " + audioItem.getId(), null);
        ObLogger.b("ConvertAudioDAO", "deleted JsonData Row @ " + delete);
        deleteFile(audioItem);
    }

    public void deleteFile(AudioItem item) {
        MediaUtils.deleteFile(item.getAudioPath());
    }

    /**
     * Builds the same columns as toContentValues but without logging. Because updateAudio uses it,
     * an update rewrites created_time as well as updated_time.
     */
    public final ContentValues buildValues(AudioItem item) {
        ContentValues cv = new ContentValues();
        cv.put("key_audio_type", item.getAudioType());
        cv.put("key_audio_path", item.getAudioPath());
        cv.put("audio_title", item.getAudioTitle());
        cv.put("audio_duration", item.getAudioDuration());
        cv.put("audio_size", item.getAudioSize());
        cv.put("created_time", RowChecker.currentTimestamp());
        cv.put("updated_time", RowChecker.currentTimestamp());
        return cv;
    }

    /**
     * Returns the last path segment of the inserted row's URI, so a URI ending in "/12" yields
     * "12". Any Throwable, including a null URI from the provider, leaves the result at "-1".
     */
    public String insertAudio(AudioItem item) {
        String id = "-1";
        try {
            ObLogger.b("ConvertAudioDAO", "insert json_data @ -  addWallpaper");
            ContentValues values = toContentValues(item);
            Uri insertedRowUri = resolver.insert(AudioVideoContentProvider.i, values);
            ObLogger.b("ConvertAudioDAO", "insert json_data @ - " + insertedRowUri);
            ObLogger.b("ConvertAudioDAO", "insert ID @ - " + insertedRowUri.getLastPathSegment());
            id = insertedRowUri.getLastPathSegment();
        } catch (Throwable e) {
            id = "-1";
            e.printStackTrace();

        }
        return id;
    }

    public ArrayList<AudioItem> getAudiosByType(int type) {
        ArrayList<AudioItem> results = new ArrayList<>();
        ArrayList<Integer> deletedIDs = new ArrayList<>();
        String selection = "key_audio_type = ?";
        String[] selectionArgs = {String.valueOf(type)};

        // Sorting by updated_time DESC puts the most recently updated rows first in the returned
        // list.
        Cursor sampleCursor = resolver.query(AudioVideoContentProvider.i, null, selection, selectionArgs, "updated_time DESC");
        AudioItem audioItem;
        if (sampleCursor != null) {
            if (sampleCursor.moveToFirst()) {
                do {
                    audioItem = new AudioItem();
                    String mPath = sampleCursor.getString(sampleCursor.getColumnIndex("key_audio_path"));
                    File native_File = new File(mPath);
                    // Only rows whose file still exists become AudioItems. The ids of the others
                    // are only collected in deletedIDs, and their rows are left in the table.
                    if (native_File.exists()) {
                        audioItem.setId(sampleCursor.getInt(sampleCursor.getColumnIndex("id")));
                        audioItem.setAudioType(sampleCursor.getInt(sampleCursor.getColumnIndex("key_audio_type")));
                        audioItem.setAudioPath(sampleCursor.getString(sampleCursor.getColumnIndex("key_audio_path")));
                        audioItem.setAudioDuration(sampleCursor.getString(sampleCursor.getColumnIndex("audio_duration")));
                        audioItem.setAudioSize(sampleCursor.getString(sampleCursor.getColumnIndex("audio_size")));
                        audioItem.setAudioCreate(sampleCursor.getString(sampleCursor.getColumnIndex("created_time")));
                        audioItem.setAudioUpdate(sampleCursor.getString(sampleCursor.getColumnIndex("updated_time")));
                        audioItem.setAudioTitle(sampleCursor.getString(sampleCursor.getColumnIndex("audio_title")));

                        ObLogger.c("ConvertAudioDAO", "[getAllJsonData]  SlideShowJson Display:" + audioItem.toString());
                        results.add(audioItem);
                    } else {
                        deletedIDs.add(sampleCursor.getInt(sampleCursor.getColumnIndex("id")));
                    }
                } while (sampleCursor.moveToNext());
            }
            // The cursor is closed whether or not it had rows. A null cursor gives an empty list.
            sampleCursor.close();
        } else {
            ObLogger.b("ConvertAudioDAO", "sample cursor is null");

        }
        ObLogger.c("ConvertAudioDAO", " Total Json Id :" + String.valueOf(results.size()));
        ObLogger.c("ConvertAudioDAO", ("[getAllVideo] ") + results.toString());
        return results;
    }

    public void updateAudio(AudioItem item, int rowId) {
        ObLogger.c("ConvertAudioDAO", "Updated Json Data : " + item);
        // The row is chosen by the rowId argument, not by item.getId(). The change notification
        // afterwards goes to AudioVideoContentProvider.g rather than the URI that was updated.
        int update = resolver.update(AudioVideoContentProvider.i, buildValues(item), "id =?", new String[]{String.valueOf(rowId)});
        ObLogger.b("ConvertAudioDAO", "Update Json Data @ row - " + update);
        resolver.notifyChange(AudioVideoContentProvider.g, null);
    }


}
