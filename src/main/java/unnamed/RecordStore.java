/*
 * Keeps the picker's recordings as rows in a local SQLite table reached through TtsDatabaseHelper,
 * not through a content provider. save stamps each new row with the current time and copies the id
 * and time back into the item. The list leaves out rows whose file is gone but does not delete
 * them. Deleting removes only the row, never the file.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Recordings saved by the picker's recording tab (table TtsDatabaseHelper.TABLE_RECORDING). */
public class RecordStore {

    /**
     * The database is opened through the helper on each call instead of being held open.
     */
    private final TtsDatabaseHelper helper;

    public RecordStore(Context context) {
        helper = new TtsDatabaseHelper(context);
    }

    /** Inserts the recording and returns its id (-1 on failure). */
    public long save(AudioItem2 item) {
        // The timestamp is taken once so that the stored row and the item get the same value.
        String now = TimestampUtil.getCurrentTimestamp();
        ContentValues values = new ContentValues();
        values.put(TtsDatabaseHelper.COLUMN_TITLE, item.getTitle());
        values.put(TtsDatabaseHelper.COLUMN_DATA, item.getData());
        values.put(TtsDatabaseHelper.COLUMN_DURATION, item.getDuration());
        values.put(TtsDatabaseHelper.COLUMN_CREATED_TIME, now);
        long id = helper.getWritableDatabase().insert(TtsDatabaseHelper.TABLE_RECORDING, null, values);
        // SQLiteDatabase.insert returns -1 on failure; the item is changed only when the row was
        // actually written.
        if (id != -1) {
            item.setId(id);
            item.setCreateTime(now);
        }
        return id;
    }

    /** Recordings whose file still exists, newest first. */
    public List<AudioItem2> getAllRecordings() {
        List<AudioItem2> list = new ArrayList<>();
        Cursor cursor = helper.getReadableDatabase().query(TtsDatabaseHelper.TABLE_RECORDING, null, null, null,
                null, null, TtsDatabaseHelper.COLUMN_ID + " DESC");
        try {
            while (cursor.moveToNext()) {
                AudioItem2 item = new AudioItem2();
                item.setId(cursor.getLong(cursor.getColumnIndexOrThrow(TtsDatabaseHelper.COLUMN_ID)));
                item.setTitle(cursor.getString(cursor.getColumnIndexOrThrow(TtsDatabaseHelper.COLUMN_TITLE)));
                item.setData(cursor.getString(cursor.getColumnIndexOrThrow(TtsDatabaseHelper.COLUMN_DATA)));
                item.setDuration(cursor.getString(cursor.getColumnIndexOrThrow(TtsDatabaseHelper.COLUMN_DURATION)));
                item.setCreateTime(cursor.getString(cursor.getColumnIndexOrThrow(TtsDatabaseHelper.COLUMN_CREATED_TIME)));
                // Rows whose file is missing, or that have no path, are left out of the result but
                // stay in the table.
                if (item.getData() != null && new File(item.getData()).exists()) {
                    list.add(item);
                }
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    public int deleteRecording(long id) {
        // Returns the number of rows removed, 0 when the id is unknown; the audio file is not
        // touched.
        return helper.getWritableDatabase().delete(TtsDatabaseHelper.TABLE_RECORDING,
                TtsDatabaseHelper.COLUMN_ID + " = ?", new String[]{String.valueOf(id)});
    }
}
