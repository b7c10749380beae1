/*
 * Wraps the music table of the shared SQLite helper. addMusic writes one row stamped with the
 * current time, getAllMusic reads the rows back as MusicItem objects, and deleteMusic removes a
 * row by id. Each call gets the database from the helper and does not close it; only the query's
 * cursor is closed.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Music downloaded through the picker (table TtsDatabaseHelper.TABLE_MUSIC). */
public class MusicDatabase {

    private final TtsDatabaseHelper helper;

    public MusicDatabase(Context context) {
        helper = new TtsDatabaseHelper(context);
    }

    /** Inserts the track and returns its id (-1 on failure). */
    public long addMusic(MusicItem music) {
        ContentValues values = new ContentValues();
        values.put(TtsDatabaseHelper.COLUMN_TITLE, music.getTitle());
        values.put(TtsDatabaseHelper.COLUMN_ALBUM_NAME, music.getAlbum_name());
        values.put(TtsDatabaseHelper.COLUMN_DATA, music.getData());
        values.put(TtsDatabaseHelper.COLUMN_DURATION, music.getDuration());
        values.put(TtsDatabaseHelper.COLUMN_URL, music.getUrl());
        values.put(TtsDatabaseHelper.COLUMN_CREATED_TIME, TimestampUtil.getCurrentTimestamp());
        // SQLiteDatabase.insert returns the new row id, or -1 when the insert fails, instead of
        // throwing.
        return helper.getWritableDatabase().insert(TtsDatabaseHelper.TABLE_MUSIC, null, values);
    }

    /** Downloaded tracks whose file still exists, newest first. */
    public List<MusicItem> getAllMusic() {
        List<MusicItem> list = new ArrayList<>();
        Cursor cursor = helper.getReadableDatabase().query(TtsDatabaseHelper.TABLE_MUSIC, null, null, null,
                null, null, TtsDatabaseHelper.COLUMN_ID + " DESC");
        try {
            while (cursor.moveToNext()) {
                MusicItem item = new MusicItem();
                item.setId(cursor.getLong(cursor.getColumnIndexOrThrow(TtsDatabaseHelper.COLUMN_ID)));
                item.setTitle(cursor.getString(cursor.getColumnIndexOrThrow(TtsDatabaseHelper.COLUMN_TITLE)));
                item.setAlbum_name(cursor.getString(cursor.getColumnIndexOrThrow(TtsDatabaseHelper.COLUMN_ALBUM_NAME)));
                item.setData(cursor.getString(cursor.getColumnIndexOrThrow(TtsDatabaseHelper.COLUMN_DATA)));
                item.setDuration(cursor.getString(cursor.getColumnIndexOrThrow(TtsDatabaseHelper.COLUMN_DURATION)));
                item.setUrl(cursor.getString(cursor.getColumnIndexOrThrow(TtsDatabaseHelper.COLUMN_URL)));
                // A row whose file was deleted outside the app is skipped but stays in the table,
                // so it shows up again if a file returns at that path.
                if (item.getData() != null && new File(item.getData()).exists()) {
                    list.add(item);
                }
            }
        } finally {
            // The finally block closes the cursor even when getColumnIndexOrThrow throws for a
            // missing column.
            cursor.close();
        }
        return list;
    }

    public int deleteMusic(long id) {
        // Returns the number of rows deleted, which is 0 when no row has that id.
        return helper.getWritableDatabase().delete(TtsDatabaseHelper.TABLE_MUSIC,
                TtsDatabaseHelper.COLUMN_ID + " = ?", new String[]{String.valueOf(id)});
    }
}
