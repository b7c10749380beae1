/*
 * Runs FrameExtractor.extractFrames for one url, file path, range and thread index on its own
 * thread. The extractor is built from height, rotation and handler in the constructor, and cancel
 * can be called from another thread to stop it.
 */
package unnamed;

import android.os.Handler;

public class DownloadThread extends Thread {
    public FrameExtractor downloader;
    public String url;
    public String filePath;
    public long rangeStart;
    public long rangeEnd;
    public int threadIndex;

    public DownloadThread(int height, int rotation, Handler handler,  String url, String filePath, long rangeStart, long rangeEnd, int threadIndex) {
        this.url = url;
        this.filePath = filePath;
        this.rangeStart = rangeStart;
        this.rangeEnd = rangeEnd;
        this.threadIndex = threadIndex;
        this.downloader = new FrameExtractor(height, rotation, handler);
    }

    /**
     * The null check makes cancel harmless even if construction did not finish.
     */
    public void cancel() {
        if(downloader != null) {
            downloader.stop();
        }
    }

    @Override
    public void run() {
        super.run();
        downloader.extractFrames(url, filePath, rangeStart, rangeEnd, threadIndex);
    }

}
