/*
 * Stores and lists downloaded tracks in the music table of AudioPickerDbHelper, which each
 * instance creates for itself. getAllMusic maps every row into a MusicItem column by column.
 * insertMusic writes the same columns except the id.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes the downloaded-music table of AudioPickerDbHelper. Rows come back newest
 * first.
 */
public class AudioDao {
    private final AudioPickerDbHelper dbHelper;

    public AudioDao(Context context) {
        this.dbHelper = new AudioPickerDbHelper(context);
    }

    public List<MusicItem> getAllMusic() {
        List<MusicItem> list = new ArrayList<>();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // Sorting on the id descending puts the last inserted row at index 0; for example, ids 1,
        // 2, 3 come back as 3, 2, 1.
        Cursor cursor = db.query(AudioPickerDbHelper.TABLE_MUSIC, null, null, null, null, null,
                AudioPickerDbHelper.COL_ID + " DESC");
        try {
            while (cursor.moveToNext()) {
                MusicItem item = new MusicItem();
                // getColumnIndexOrThrow fails with an exception when a column is missing, instead
                // of reading a wrong index.
                item.setId(cursor.getLong(cursor.getColumnIndexOrThrow(AudioPickerDbHelper.COL_ID)));
                item.setTitle(cursor.getString(cursor.getColumnIndexOrThrow(AudioPickerDbHelper.COL_TITLE)));
                item.setAlbum_name(cursor.getString(cursor.getColumnIndexOrThrow(AudioPickerDbHelper.COL_ALBUM_NAME)));
                item.setData(cursor.getString(cursor.getColumnIndexOrThrow(AudioPickerDbHelper.COL_DATA)));
                item.setDuration(cursor.getString(cursor.getColumnIndexOrThrow(AudioPickerDbHelper.COL_DURATION)));
                item.setUrl(cursor.getString(cursor.getColumnIndexOrThrow(AudioPickerDbHelper.COL_URL)));
                list.add(item);
            }
        } finally {
            // The cursor is closed even when a read throws; the database object itself is not
            // closed here.
            cursor.close();
        }
        return list;
    }

    public List<MusicItem> getAllSongs() {
        return getAllMusic();
    }

    /**
     * Stores one downloaded track and returns its new row id (-1 on failure).
     */
    public long insertMusic(MusicItem item) {
        ContentValues values = new ContentValues();
        values.put(AudioPickerDbHelper.COL_TITLE, item.getTitle());
        values.put(AudioPickerDbHelper.COL_ALBUM_NAME, item.getAlbum_name());
        values.put(AudioPickerDbHelper.COL_DATA, item.getData());
        values.put(AudioPickerDbHelper.COL_DURATION, item.getDuration());
        values.put(AudioPickerDbHelper.COL_URL, item.getUrl());
        return dbHelper.getWritableDatabase().insert(AudioPickerDbHelper.TABLE_MUSIC, null, values);
    }
}
