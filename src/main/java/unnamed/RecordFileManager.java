/*
 * Reads and writes recorder entries through the content resolver, using the provider's recording
 * URI for every call. insertRecording stores an item and writes the new row id back into it, and
 * deleteRecord later uses that id to find the row, so an item must be inserted or loaded before it
 * can be deleted. getAllRecordings builds fresh items from the rows. Deleting removes both the row
 * and the audio file at the item's data path.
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
import java.util.List;

/**
 * Stores the recorder's recordings in the Recording_table of AudioVideoContentProvider
 * (columns id, data, title, duration).
 */
public class RecordFileManager {
    private static final String TAG = "RecordFileManager";

    /**
     * Taken from the context once and used by every call.
     */
    public ContentResolver resolver;

    public RecordFileManager(Context context) {
        this.resolver = context.getContentResolver();
    }

    /**
     * Adds a row for the recording. Returns the new row id, or -1 when nothing was inserted.
     */
    public long insertRecording(RecordItem item) {
        ContentValues values = new ContentValues();
        values.put("data", item.getData());
        values.put("title", item.getTitle());
        values.put("duration", item.getDuration());
        Uri rowUri = resolver.insert(AudioVideoContentProvider.recordingUri, values);
        ObLogger.info(TAG, "[insertRecording] " + rowUri);
        if (rowUri == null) {
            return -1;
        }
        // The row id is the last segment of the URI the provider returns; for example, a URI
        // ending in "/42" gives 42.
        long id = Long.parseLong(rowUri.getLastPathSegment());
        // Stores the id on the item so that a later deleteRecord can match its row.
        item.setId((int) id);
        return id;
    }

    /**
     * All stored recordings, newest first.
     */
    public List<RecordItem> getAllRecordings() {
        List<RecordItem> recordings = new ArrayList<>();
        Cursor cursor = resolver.query(AudioVideoContentProvider.recordingUri, null, null, null, "id DESC");
        // A null cursor gives an empty list, never null.
        if (cursor == null) {
            ObLogger.error(TAG, "[getAllRecordings] cursor is null");
            return recordings;
        }
        try {
            while (cursor.moveToNext()) {
                RecordItem item = new RecordItem();
                // getColumnIndexOrThrow fails loudly if the provider's columns were renamed,
                // rather than reading the wrong column.
                item.setId(cursor.getInt(cursor.getColumnIndexOrThrow("id")));
                item.setData(cursor.getString(cursor.getColumnIndexOrThrow("data")));
                item.setTitle(cursor.getString(cursor.getColumnIndexOrThrow("title")));
                item.setDuration(cursor.getString(cursor.getColumnIndexOrThrow("duration")));
                recordings.add(item);
            }
        } finally {
            // Closed in finally, so the cursor is released even if reading a column throws.
            cursor.close();
        }
        return recordings;
    }

    /**
     * Removes the recording's row and its file.
     */
    public int deleteRecord(RecordItem item) {
        int rows = resolver.delete(AudioVideoContentProvider.recordingUri, "id = ?", new String[]{String.valueOf(item.getId())});
        ObLogger.info(TAG, "[deleteRecord] rows: " + rows);
        // The file is removed whether or not a row matched, so an item with no row still loses its
        // file.
        if (item.getData() != null) {
            File file = new File(item.getData());
            // A failed file delete is only logged; the returned count still reports the rows
            // removed.
            if (file.exists() && !file.delete()) {
                ObLogger.error(TAG, "[deleteRecord] could not delete " + item.getData());
            }
        }
        return rows;
    }
}
