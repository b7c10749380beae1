/*
 * Wraps the content resolver for the video-tool output table. toContentValues turns a VideoItem
 * into column values for insert and update. Deletes remove the row and then the file it points to,
 * and getVideoFiles reads one tool's rows back into VideoItem objects. Every call goes through
 * AudioVideoContentProvider.convertVideoUri, and rows are matched by their integer id.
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

/**
 * Reads and writes the saved video-tool outputs (convert_video_table) through
 * AudioVideoContentProvider, as ConvertAudioDao does for audio.
 */
public class VideoFileLoader {

    /**
     * Taken from the given context once and used by every call.
     */
    public ContentResolver resolver;

    public VideoFileLoader(Context context) {
        this.resolver = context.getContentResolver();
    }

    public static String createTableSql() {
        // The column names here are the keys that toContentValues writes and getVideoFiles reads.
        return "CREATE TABLE convert_video_table(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,key_video_type INTEGER,key_video_path TEXT,video_title TEXT,video_duration TEXT,video_size TEXT,created_time DATETIME,updated_time DATETIME)";
    }

    /**
     * Every column from the item; both timestamps are set to now (an update therefore also resets
     * created_time, as ConvertAudioDao.buildValues does).
     */
    public final ContentValues toContentValues(VideoItem item) {
        ContentValues values = new ContentValues();
        values.put("key_video_type", item.getVideoType());
        values.put("key_video_path", item.getVideoPath());
        values.put("video_title", item.getVideoTitle());
        values.put("video_duration", item.getVideoDuration());
        values.put("video_size", item.getVideoSize());
        values.put("created_time", RowChecker.currentTimestamp());
        values.put("updated_time", RowChecker.currentTimestamp());
        return values;
    }

    /**
     * Returns the new row id, or "-1" when the insert failed.
     */
    public String insertVideo(VideoItem item) {
        String id = "-1";
        try {
            // The provider returns the URI of the new row, and its last path segment is the row
            // id.
            Uri insertedRowUri = resolver.insert(AudioVideoContentProvider.convertVideoUri, toContentValues(item));
            ObLogger.info("VideoFileLoader", "insertVideo: " + insertedRowUri);
            id = insertedRowUri.getLastPathSegment();
        } catch (Throwable e) {
            id = "-1";
            e.printStackTrace();
        }
        return id;
    }

    public void updateVideo(VideoItem item, int rowId) {
        // rowId fills the id placeholder as text; 0 rows are updated when no row has that id.
        int update = resolver.update(AudioVideoContentProvider.convertVideoUri, toContentValues(item), "id = ?", new String[]{String.valueOf(rowId)});
        ObLogger.info("VideoFileLoader", "updateVideo: rows " + update + " for id " + rowId);
    }

    /**
     * Deletes the row and then the file.
     */
    public void deleteVideo(VideoItem item) {
        // The row is removed first, so it goes even when the file is already gone.
        int delete = resolver.delete(AudioVideoContentProvider.convertVideoUri, "id = ?", new String[]{String.valueOf(item.getId())});
        ObLogger.info("VideoFileLoader", "deleteVideo: rows " + delete + " for id " + item.getId());
        // A null path skips the file step; File.delete returns false rather than throwing when the
        // file is absent.
        if (item.getVideoPath() != null) {
            new File(item.getVideoPath()).delete();
        }
    }

    /**
     * The outputs of one tool, newest update first. Rows whose file is no longer on disk are left
     * out.
     */
    public ArrayList<VideoItem> getVideoFiles(int type) {
        ArrayList<VideoItem> results = new ArrayList<>();
        // Only rows with this key_video_type are read, newest updated_time text first.
        Cursor cursor = resolver.query(AudioVideoContentProvider.convertVideoUri, null, "key_video_type = ?", new String[]{String.valueOf(type)}, "updated_time DESC");
        // A null cursor yields an empty list instead of an exception.
        if (cursor == null) {
            ObLogger.error("VideoFileLoader", "getVideoFiles: cursor is null");
            return results;
        }
        try {
            while (cursor.moveToNext()) {
                String path = cursor.getString(cursor.getColumnIndex("key_video_path"));
                // Skipped rows stay in the table; three rows of this type with one file deleted
                // return a list of two.
                if (path == null || !new File(path).exists()) {
                    continue;
                }
                VideoItem item = new VideoItem();
                item.setId(cursor.getInt(cursor.getColumnIndex("id")));
                item.setVideoType(cursor.getInt(cursor.getColumnIndex("key_video_type")));
                item.setVideoPath(path);
                item.setVideoTitle(cursor.getString(cursor.getColumnIndex("video_title")));
                item.setVideoDuration(cursor.getString(cursor.getColumnIndex("video_duration")));
                item.setVideoSize(cursor.getString(cursor.getColumnIndex("video_size")));
                item.setVideoCreate(cursor.getString(cursor.getColumnIndex("created_time")));
                item.setVideoUpdate(cursor.getString(cursor.getColumnIndex("updated_time")));
                results.add(item);
            }
        } finally {
            cursor.close();
        }
        ObLogger.info("VideoFileLoader", "getVideoFiles(" + type + "): " + results.size());
        return results;
    }
}
