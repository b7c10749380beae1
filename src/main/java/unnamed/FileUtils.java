package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.ui.obLogger.ObLogger;

import java.io.File;

/**
 * Static helpers for files the app reads and writes: plain paths and "file://" URIs, the app's
 * folders, and media durations. Names, extensions, sizes and deleting are in MediaUtils.
 */
public class FileUtils {

    private static final String TAG = "FileUtils";

    private static final String FILE_SCHEME = "file://";

    /**
     * A File for a plain path or a "file://" URI, e.g. "file:///a/b.mp4" and "/a/b.mp4" both give
     * /a/b.mp4.
     */
    public static File getFile(String path) {
        if (path.startsWith(FILE_SCHEME)) {
            path = path.substring(FILE_SCHEME.length());
        } else if (path.startsWith("file:")) {
            path = path.substring("file:".length());
        }
        return new File(path);
    }

    public static File newFileFromPath(String path) {
        return getFile(path);
    }

    public static File toFile(String path) {
        return getFile(path);
    }

    /**
     * The "file://" form of a path, as FFmpeg, the players and Glide take it. A path that already
     * starts with "file:" is returned as it is.
     */
    public static String toFileUri(String path) {
        if (path == null || path.startsWith("file:")) {
            return path;
        }
        return FILE_SCHEME + path;
    }

    public static String getUriString(String path) {
        return toFileUri(path);
    }

    public static String resolvePath(String path) {
        return toFileUri(path);
    }

    /**
     * True when the path ends in "." + extension, in any letter case.
     */
    public static boolean hasExtension(String path, String extension) {
        return MediaUtils.getFileExtension(path).equalsIgnoreCase(extension);
    }

    /**
     * The media's duration in milliseconds from its metadata, or 0 when it cannot be read.
     */
    public static long getMediaDuration(Context context, Uri uri) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(context, uri);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            if (duration != null) {
                return Long.parseLong(duration.trim());
            }
        } catch (Throwable e) {
            ObLogger.error(TAG, "getMediaDuration: " + uri + " " + e);
        } finally {
            try {
                retriever.release();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    public static long getMediaDuration(Context context, File file) {
        return getMediaDuration(context, Uri.fromFile(file));
    }

    public static long getMediaDurationFromUri(Context context, Uri uri) {
        return getMediaDuration(context, uri);
    }

    /**
     * Creates the folder and any missing parents. True only when it was created by this call.
     */
    public static boolean createFolder(String path) {
        return getFile(path).mkdirs();
    }

    /**
     * The app's own folder on external storage (the internal files folder when there is none).
     */
    public static String getAppDirectory(Context context) {
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /**
     * The folder with this name inside the app's own folder, created when missing.
     */
    public static String resolveDirectory(String name, Context context) {
        File dir = new File(getAppDirectory(context), name);
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /**
     * The folder with this name on shared storage, e.g. "App/Video" gives
     * /storage/emulated/0/App/Video; created when missing.
     */
    public static String getDirectoryPath(String name) {
        File dir = new File(Environment.getExternalStorageDirectory(), name);
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /**
     * A one-line description of the file for logs: path, whether it exists, and its size.
     */
    public static String getFileInfo(String path) {
        File file = getFile(path);
        return file.getAbsolutePath() + " exists:" + file.exists() + " size:" + MediaUtils.formatFileSize(file.length());
    }

    /**
     * True when the path (plain or "file://") names an existing file or folder.
     */
    public static boolean isFileExists(String path) {
        return path != null && path.length() > 0 && getFile(path).exists();
    }

    public static boolean exists(String path) {
        return isFileExists(path);
    }

    public static boolean fileExists(String path) {
        return isFileExists(path);
    }

    public static boolean isValidPath(String path) {
        return isFileExists(path);
    }

    /**
     * The file path behind a "file" or "content" Uri, or null when it has none.
     */
    public static String getPath(Context context, Uri uri) {
        if (uri.getScheme() == null || "file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        if ("content".equals(uri.getScheme())) {
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    return cursor.getString(0);
                }
            } catch (Throwable e) {
                ObLogger.error(TAG, "getPath: " + uri + " " + e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return null;
    }
}
