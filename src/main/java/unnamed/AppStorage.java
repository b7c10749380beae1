package unnamed;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import com.ui.obLogger.ObLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Folders and files on shared storage: the storage root, creating and listing folders, and
 * copying picked files into the app's folders.
 */
public class AppStorage {

    private static final String TAG = "AppStorage";

    private final Context context;

    public AppStorage(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * The root of shared storage, e.g. /storage/emulated/0.
     */
    public String getStoragePath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    public String getBasePath() {
        return getStoragePath();
    }

    public String getRootPath() {
        return getStoragePath();
    }

    public File getFile(String path) {
        return new File(path);
    }

    public File getFileAt(String path) {
        return getFile(path);
    }

    /**
     * Creates the folder and any missing parents. True only when it was created by this call.
     */
    public boolean createDirectory(String path) {
        return FileUtils.createFolder(path);
    }

    public boolean createFolder(String path) {
        return createDirectory(path);
    }

    public boolean directoryExists(String path) {
        return new File(path).isDirectory();
    }

    public boolean folderExists(String path) {
        return directoryExists(path);
    }

    /**
     * Copies a file (a path, or a "file://" or "content://" URI) to the target path, replacing
     * it. False when the source cannot be read or the target not written.
     */
    public boolean copyFile(String sourcePath, String targetPath) {
        if (sourcePath == null || targetPath == null) {
            return false;
        }
        File target = new File(targetPath);
        if (!sourcePath.startsWith("content:") && FileUtils.getFile(sourcePath).getAbsoluteFile().equals(target.getAbsoluteFile())) {
            // Copying a file onto itself would empty it; it is already in place.
            return target.isFile();
        }
        if (target.getParentFile() != null) {
            target.getParentFile().mkdirs();
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            if (sourcePath.startsWith("content:")) {
                in = context.getContentResolver().openInputStream(Uri.parse(sourcePath));
            } else {
                in = new FileInputStream(FileUtils.getFile(sourcePath));
            }
            if (in == null) {
                return false;
            }
            out = new FileOutputStream(target);
            byte[] buffer = new byte[64 * 1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return true;
        } catch (Throwable e) {
            ObLogger.error(TAG, "copyFile: " + sourcePath + " -> " + targetPath + " " + e);
            return false;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The files directly inside the folder, sorted by name; empty when the folder is missing.
     */
    public List<File> listFiles(String path) {
        List<File> files = new ArrayList<>();
        File[] list = new File(path).listFiles();
        if (list != null) {
            Arrays.sort(list);
            for (File file : list) {
                if (file.isFile()) {
                    files.add(file);
                }
            }
        }
        return files;
    }
}
