/*
 * Static helpers for media files: they format byte counts and millisecond durations as text, split
 * and clean file paths, delete a file, check whether a Context is still usable, measure free
 * external storage, read a media duration and check permissions. The methods share no state
 * besides the log tag and can be called in any order.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import com.ui.obLogger.ObLogger;

import java.io.File;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class MediaUtils {

    static {
        Environment.getExternalStorageDirectory().toString();
    }

    private static final String TAG = "MediaUtils";

    // "220 KB, 3.10 MB"
    public static String formatFileSize(long sizeByte) {
        float sizeKb;
        DecimalFormat df = new DecimalFormat("0.00");

        // Uses binary units: 225280 bytes gives 220.00 KB and 3250586 bytes gives 3.10 MB. From
        // 1024 GB upward the result is an empty string, and negative sizes fall into the KB
        // branch.
        if ((float) sizeByte < 1024 * 1024) {
            sizeKb = ((float) sizeByte) / 1024;
            return df.format(sizeKb) + " KB";

        } else if ((float) sizeByte < 1024 * 1024 * 1024) {
            sizeKb = ((float) sizeByte) / (1024 * 1024);
            return df.format(sizeKb) + " MB";

        } else if ((float) sizeByte < 1024f * 1024 * 1024 * 1024) {
            sizeKb = ((float) sizeByte) / (1024 * 1024 * 1024);
            return df.format(sizeKb) + " GB";

        } else {
            return "";
        }
    }

    // 00:00:00
    public static String formatDuration(long duration) {

        try {
            // Hours are always shown and do not wrap at 24: 3725000 ms is 3725 s, giving
            // "01:02:05", and 90000000 ms gives "25:00:00".
            long time = duration / 1000;
            int hour = (int) (time / 3600);
            int min = (int) ((time / 60) % 60);
            int sec = (int) (time % 60);
            return String.format("%02d:%02d:%02d", hour, min, sec);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String getFileName(String fileFullPath) {
        // Returns the text after the last '/'. With no '/', lastIndexOf gives -1, so the whole
        // string is returned.
        return fileFullPath.substring(fileFullPath.lastIndexOf('/') + 1);
    }

    public static String sanitizeFileName(String fileName) {
        // In this regex "\/" is an escaped slash, so the characters replaced are ; / : * ? " < > |
        // & and the single quote.
        return fileName.replaceAll("[;\\/:*?\"<>|&']", "_");
    }

    public static String normalizeDuration(String milisec) {

        SimpleDateFormat parser = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
        try {
            // Parses "HH:mm:ss" text and drops the hour part when it is zero: "00:03:07" gives
            // "03:07", "01:02:05" stays unchanged, and unparsable text returns null.
            Date convertedTime = parser.parse(milisec);

            Calendar calendar = Calendar.getInstance();
            calendar.setTime(convertedTime);
            ObLogger.info(TAG, "[setDurationMusic] " + convertedTime + " time:" + calendar.getTimeInMillis());

            long second = calendar.get(Calendar.SECOND);
            long minute = calendar.get(Calendar.MINUTE);
            long hour = calendar.get(Calendar.HOUR_OF_DAY);

            DecimalFormat df = new DecimalFormat("00");
            StringBuilder sb = new StringBuilder();
            if (hour > 0) {
                sb.append(df.format(hour)).append(":");
            }
            return sb.append(df.format(minute)).append(":").append(df.format(second)).toString();

        } catch (ParseException e1) {
            e1.printStackTrace();
        } catch (NumberFormatException e) {
            ObLogger.info(TAG, "ERROR");
        }

        return null;
    }

    public static String validateFileUrl(String fileUrl) {
        // Prepends "file:/" only when that prefix is missing; null is returned unchanged.
        if (fileUrl != null && !fileUrl.startsWith("file:/")) {
            fileUrl = "file:/" + fileUrl;
            ObLogger.info(TAG, "validateFileUrl()" + fileUrl);
        }
        return fileUrl;
    }

    public static String formatTimestamp(long milisec) {
        // Hr:Min:Sec
        try {
            // Works like formatDuration, but hours appear only when non-zero: 125000 ms gives
            // "02:05" and 3725000 ms gives "01:02:05".
            long time = milisec / 1000;
            int hour = (int) (time / 3600);
            int min = (int) ((time / 60) % 60);
            int sec = (int) (time % 60);

            DecimalFormat df = new DecimalFormat("00");
            StringBuilder sb = new StringBuilder();
            if (hour > 0) {
                sb.append(df.format(hour)).append(":");
            }
            return sb.append(df.format(min)).append(":").append(df.format(sec)).toString();

        } catch (NumberFormatException e) {
            ObLogger.info(TAG, "ERROR");
        }

        return null;
    }

    public static void deleteFile(String filePath) {

        if (filePath == null) { return; }
        filePath = filePath.replace("file://", "");

        File file = new File(filePath);

        if (file.exists() && file.isFile()) {
            file.delete();
        }
    }

    public static String getFileExtension(String path) {
        // Takes the text after the last '.' and lowercases it; with no '.', the whole path is
        // returned lowercased.
        return path.substring(path.lastIndexOf(".") + 1, path.length()).toLowerCase();
    }

    public static boolean isContextAlive(Context context) {
        if (context == null) {return false;}

        // Only an Activity can be judged dead; any other non-null Context counts as alive.
        // isDestroyed exists from API 17, so older devices check isFinishing alone.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (activity.isDestroyed() || activity.isFinishing()) {
                    return false;
                } else {
                    return true;
                }
            } else {
                if (activity.isFinishing()) {
                    return false;
                } else {
                    return true;
                }
            }
        }
        return true;
    }

    public static long getAvailableStorageMb() {

        ObLogger.info(TAG, "checkExternalStorage: ");
        StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
        long blockSize;
        long availableBlocks;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            blockSize = statFs.getBlockSizeLong();
            availableBlocks = statFs.getAvailableBlocksLong();
        } else {
            blockSize = (long) statFs.getBlockSize();
            availableBlocks = (long) statFs.getAvailableBlocks();
        }
        // The result is whole mebibytes, rounded down: 1000 blocks of 4096 bytes is 4096000 bytes,
        // which gives 3.
        return (availableBlocks * blockSize) / (1024 * 1024);
    }

    public static String extractDurationMetadata(File fileSource) {
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        try {
            mediaMetadataRetriever.setDataSource(fileSource.getAbsolutePath());
            // The duration is a millisecond count as text and can be null. The retriever is
            // released whether or not setDataSource throws.
            return mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        } finally {
            try {
                mediaMetadataRetriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static boolean hasAllPermissions(Context context, String... permissions) {

        boolean hasPermission = true;
        // Every permission is checked without stopping at the first denial, so each result is
        // logged; an empty list yields true.
        for (String permission : permissions) {
            if (!hasPermission(context, permission)) {
                hasPermission = false;
            }
        }
        return hasPermission;
    }


    public static boolean hasPermission(Context context, String permission) {
        boolean hasPermission = (context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED);

        ObLogger.verbose(TAG, "permission: " + permission + " = \t\t" + (hasPermission ? "GRANTED" : "DENIED"));

        return hasPermission;
    }

}
