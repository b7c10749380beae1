/*
 * Keeps saved text-to-speech texts in one SQLite table opened through TtsDatabaseHelper. save
 * inserts a new row with both timestamps set to the same moment, and update rewrites title and
 * text and moves only updated_time. getAll reads every row back as TextToSpeechTextFile objects,
 * while exists and deleteById look a row up by its id. Each call opens the database through the
 * helper, and every cursor is closed in a finally block.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/** Saved text-to-speech texts (table TtsDatabaseHelper.TABLE_TEXT_TO_SPEECH). */
public class TextToSpeechDAO {

    /**
     * One helper per DAO; it opens the database file when first asked for it.
     */
    private final TtsDatabaseHelper helper;

    public TextToSpeechDAO(Context context) {
        helper = new TtsDatabaseHelper(context);
    }

    /** Inserts the text and returns its new id (-1 on failure); the id is also set on the item. */
    public long save(TextToSpeechTextFile file) {
        // Read once, so the created and updated times of a new row are equal.
        String now = TimestampUtil.getCurrentTimestamp();
        ContentValues values = new ContentValues();
        values.put(TtsDatabaseHelper.COLUMN_TITLE, file.getTitle());
        values.put(TtsDatabaseHelper.COLUMN_DATA, file.getData());
        values.put(TtsDatabaseHelper.COLUMN_CREATED_TIME, now);
        values.put(TtsDatabaseHelper.COLUMN_UPDATED_TIME, now);
        // The id column is filled by AUTOINCREMENT and so is not put in values; insert returns -1
        // when the row could not be written.
        long id = helper.getWritableDatabase().insert(TtsDatabaseHelper.TABLE_TEXT_TO_SPEECH, null, values);
        // On failure the item keeps its old id and times.
        if (id != -1) {
            file.setId(id);
            file.setCreatedTime(now);
            file.setUpdatedTime(now);
        }
        return id;
    }

    /**
     * True when at least one row has this id. Only the id column is asked for.
     */
    public boolean exists(long id) {
        Cursor cursor = helper.getReadableDatabase().query(TtsDatabaseHelper.TABLE_TEXT_TO_SPEECH,
                new String[]{TtsDatabaseHelper.COLUMN_ID}, TtsDatabaseHelper.COLUMN_ID + " = ?",
                new String[]{String.valueOf(id)}, null, null, null);
        try {
            return cursor.moveToFirst();
        } finally {
            cursor.close();
        }
    }

    /** Replaces text and title of the row with this id; returns the number of rows changed. */
    public int update(String data, long id, String title) {
        ContentValues values = new ContentValues();
        values.put(TtsDatabaseHelper.COLUMN_DATA, data);
        values.put(TtsDatabaseHelper.COLUMN_TITLE, title);
        values.put(TtsDatabaseHelper.COLUMN_UPDATED_TIME, TimestampUtil.getCurrentTimestamp());
        // Returns 0 when no row has this id; created_time is left as it was.
        return helper.getWritableDatabase().update(TtsDatabaseHelper.TABLE_TEXT_TO_SPEECH, values,
                TtsDatabaseHelper.COLUMN_ID + " = ?", new String[]{String.valueOf(id)});
    }

    /** All saved texts, most recently changed first. */
    public List<TextToSpeechTextFile> getAll() {
        List<TextToSpeechTextFile> list = new ArrayList<>();
        SQLiteDatabase db = helper.getReadableDatabase();
        // Timestamps are stored as text, so rows are ordered by string comparison of them. id DESC
        // breaks ties between rows changed at the same time.
        Cursor cursor = db.query(TtsDatabaseHelper.TABLE_TEXT_TO_SPEECH, null, null, null, null, null,
                TtsDatabaseHelper.COLUMN_UPDATED_TIME + " DESC, " + TtsDatabaseHelper.COLUMN_ID + " DESC");
        try {
            while (cursor.moveToNext()) {
                TextToSpeechTextFile file = new TextToSpeechTextFile();
                // getColumnIndexOrThrow throws IllegalArgumentException if the column is missing
                // from the table.
                file.setId(cursor.getLong(cursor.getColumnIndexOrThrow(TtsDatabaseHelper.COLUMN_ID)));
                file.setTitle(cursor.getString(cursor.getColumnIndexOrThrow(TtsDatabaseHelper.COLUMN_TITLE)));
                file.setData(cursor.getString(cursor.getColumnIndexOrThrow(TtsDatabaseHelper.COLUMN_DATA)));
                file.setCreatedTime(cursor.getString(cursor.getColumnIndexOrThrow(TtsDatabaseHelper.COLUMN_CREATED_TIME)));
                file.setUpdatedTime(cursor.getString(cursor.getColumnIndexOrThrow(TtsDatabaseHelper.COLUMN_UPDATED_TIME)));
                list.add(file);
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    public int deleteById(long id) {
        // Returns the number of rows deleted, 0 or 1 because id is the primary key.
        return helper.getWritableDatabase().delete(TtsDatabaseHelper.TABLE_TEXT_TO_SPEECH,
                TtsDatabaseHelper.COLUMN_ID + " = ?", new String[]{String.valueOf(id)});
    }
}
