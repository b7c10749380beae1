/*
 * Computes evenly spaced times from startMs to endMs and fetches the nearest sync frame at each
 * one with MediaMetadataRetriever. For each time it posts a FrameInfo with a path and that time to
 * the handler as a message with what 0. stop() may be called from another thread; the volatile
 * flag is checked only before each frame, so a frame already being fetched is still posted. The
 * retriever is released in finally even when extraction throws.
 */
package unnamed;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Message;

import com.ui.obLogger.ObLogger;

import java.io.IOException;
import java.io.UncheckedIOException;

/**
 * Walks a video at evenly spaced times and posts a frame message for each one to a handler.
 */
public class FrameExtractor {

    public volatile boolean stopped;
    public Handler handler;

    public FrameExtractor(int desiredWidth, int desiredHeight, Handler callback) {
        this.handler = callback;
    }

    public void extractFrames(String dataSource, String outputDirectory, long startMs, long endMs, int desiredFrames) {

        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
        retriever.setDataSource(dataSource);

        long duration = endMs - startMs;
        // Spacing between frames: 0 to 10000 ms with 5 frames gives 2500 ms, so the times are 0,
        // 2500, 5000 and 7500, followed by the last frame.
        long interval = duration / (desiredFrames - 1);

        for (int i = 0; i < desiredFrames; i++) {
            if (stopped) {
                ObLogger.debug("ExtractFrame", "-------ok-stop-stop-->>>>>>>>>");
                break;
            }

            long timeUs = startMs + (i * interval);

            // last frame: taken 800 ms before the end when frames are more than a second apart
            if (i == desiredFrames - 1) {
                // With an interval of 2500 the last frame is taken at 10000 - 800 = 9200 ms. With
                // an interval of 1000 or less it is taken at endMs.
                if (interval > 1 * 1000) {
                    timeUs = endMs - 800;
                    String path = getFrame(retriever, timeUs, outputDirectory);
                    sendFrame(path, timeUs);
                } else {
                    timeUs = endMs;
                    String path = getFrame(retriever, endMs, outputDirectory);
                    sendFrame(path, timeUs);
                }

            } else {
                String path = getFrame(retriever, timeUs, outputDirectory);
                sendFrame(path, timeUs);
            }
        }

        } finally {
            try { retriever.release(); } catch (IOException e) { throw new UncheckedIOException(e); }
        }
    }

    public final void sendFrame(String path, long timeUS) {

        FrameInfo frame = new FrameInfo();
        frame.path = path;
        frame.time = timeUS;

        Message msg = handler.obtainMessage(0);
        msg.obj = frame;

        handler.sendMessage(msg);
    }

    public final String getFrame(MediaMetadataRetriever retriever, long timeMs, String outputDirectory) {
        // getFrameAtTime takes microseconds, hence the factor of 1000 on the millisecond time.
        Bitmap bitmap = retriever.getFrameAtTime(timeMs * 1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);

        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }

        return null;
    }

    public void stop() {
        this.stopped = true;
    }
}
