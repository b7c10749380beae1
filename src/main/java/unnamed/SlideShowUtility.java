/*
 * Holds a process-wide singleton whose width and height form a size, plus static helpers that
 * build file and folder paths under application directories. init creates the singleton only on
 * the first call; later calls keep the first instance and ignore their context. The path helpers
 * are static and work without init.
 */
package unnamed;

import android.content.Context;
import android.graphics.PointF;

import com.ui.AudioVideoApplication;
import com.ui.obLogger.ObLogger;

import java.io.File;
import java.util.ArrayList;

public class SlideShowUtility {

    /**
     * Set only by init. Until then getInstance logs, prints a stack trace and returns null,
     * because it catches its own NullPointerException.
     */
    public static SlideShowUtility instance;
    /**
     * The default size is 16 by 9. Each new instance starts with it, and setSize changes only that
     * instance.
     */
    public static float defaultWidth = 16f;
    public static float defaultHeight = 9f;
    public float width = defaultWidth;
    public float height = defaultHeight;

    public SlideShowUtility(Context context) {
        new ArrayList<>();
        new ArrayList<>();
        new AppStorage(context);
    }

    public static SlideShowUtility getInstance() {
        try {
            if (instance == null) {
                ObLogger.error("SlideShowUtility", "database is not initialized. call function init(Context) first.");
                throw new NullPointerException();
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return instance;

    }

    public static File getAudioFile(Context context) {
        return new File(FileUtils.resolveDirectory(AudioVideoApplication.audioDirectory, context), "audio.txt");
    }

    public static String getPalettePath(Context context) {
        return getOutputFolder(context) + File.separator + "palette.png";
    }

    public static String getOutputFolder(Context context) {
        return FileUtils.resolveDirectory(AudioVideoApplication.tempDirectory, context);
    }

    public static String getVideoFolder() {
        return FileUtils.getDirectoryPath(AudioVideoApplication.videoDirectory);
    }

    /**
     * The name uses the current time in milliseconds, so two calls within the same millisecond
     * return the same path.
     */
    public static String newDefaultTrimFilePath() {
        return getVideoFolder() + File.separator + "Trim_" + System.currentTimeMillis() + ".mp4";
    }

    /**
     * Uses the same naming as newDefaultTrimFilePath, but inside the temporary output folder
     * resolved for this context.
     */
    public static String newTrimFilePath(Context context) {
        return getOutputFolder(context) + File.separator + "Trim_" + System.currentTimeMillis() + ".mp4";
    }

    public static String getImageFolder() {
        return FileUtils.getDirectoryPath(AudioVideoApplication.audioDirectory);
    }

    public PointF getSize() {
        return new PointF(width, height);
    }

    public void setSize(float width, float height) {
        this.width = width;
        this.height = height;
    }

    public static void init(Context context) {
        if (instance == null) {
            instance = new SlideShowUtility(context);
        }
    }
}
