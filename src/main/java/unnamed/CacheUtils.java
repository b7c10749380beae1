/*
 * Resolves and creates cache directories, and deletes file trees depth-first. Both directory
 * getters use the app's external cache while external storage is mounted and the internal cache
 * otherwise. Each creates any missing folders with mkdirs before returning the path.
 */
package unnamed;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class CacheUtils {
    static {
        Environment.getExternalStorageDirectory().toString();
    }

    public static String getThumbnailCacheDir(Context context) {
        File cache;
        // Prefer the external cache while external storage is mounted
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            cache = context.getExternalCacheDir();
        } else {
            cache = context.getCacheDir();
        }
        // Builds the path <cache>/small_video/thumb, and mkdirs also creates any missing parent
        // folders.
        File cacheRoot= new File(cache.getAbsolutePath() + File.separator + "small_video" + File.separator + "thumb");
        if (!cacheRoot.exists()) {
            cacheRoot.mkdirs();
        }
        return cacheRoot.getAbsolutePath();
    }

    public static String getCacheSubDir(Context context,String sDir) {
        String dir;
        if (Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState())) {
            // Adding a File to a String uses the File's path text, and sDir may hold separators to
            // name nested folders.
            dir = context.getExternalCacheDir() + File.separator
                    +  sDir;
        } else {
            dir = context.getCacheDir() + File.separator
                    +  sDir;
        }
        File m = new File(dir);
        if (!m.exists()) {
            m.mkdirs();
        }
        // Returns the joined path string as built, not an absolute path taken from the File.
        return dir;
    }

    /**
     * Children are deleted before their directory because File.delete fails on a non-empty
     * directory. A null listFiles result is treated as no children, and the delete results are not
     * checked.
     */
    public static void deleteRecursively(final File fileOrDirectory) {
        if (fileOrDirectory.isDirectory()){
            final File[] files = fileOrDirectory.listFiles();
            if (files != null && files.length > 0) {
                for(int i = 0; i < files.length; i++) {
                    final File childFile = files[i];
                    deleteRecursively(childFile);
                }
            }
        }
        fileOrDirectory.delete();
    }
}
