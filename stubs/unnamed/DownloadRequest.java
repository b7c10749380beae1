// Stand-in for PRDownloader's DownloadRequest (PRDownloader is not served), under the name the code imports.
// One file download over HTTP into dirPath/fileName: it is written to "<fileName>.temp" and renamed when
// complete; progress, pause, resume and cancel are reported to the listeners on the main thread.
package unnamed;

import com.downloader.Error;
import com.downloader.OnProgressListener;
import com.downloader.PRDownloader;
import com.downloader.Progress;
import com.downloader.Status;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one URL on a worker thread into dirPath/fileName, writing to fileName plus ".temp" and
 * renaming only when the stream ends with no pause or cancel request. start keeps the listener,
 * enqueues the request through PRDownloader and keeps the id it returns. A completed, failed or
 * cancelled run sets status, calls PRDownloader.finished and posts its listener call through
 * PRDownloader.deliver; a paused run skips finished. A leftover temp file is resumed with a Range
 * header, and appended to only if the server answers 206; any other status below 400 starts over
 * from zero. Progress is posted after each read of up to 8192 bytes, but only when the content
 * length is known. A running download sees pause or cancel only after its current read returns,
 * while cancelling a queued or paused request deletes the temp file at once.
 */
public class DownloadRequest {
    private static final int BUFFER_SIZE = 8192;
    private static final int TIMEOUT_MS = 20000;

    private final String url;
    private final String dirPath;
    private final String fileName;
    private int downloadId;
    private volatile Status status = Status.UNKNOWN;
    private volatile boolean cancelRequested;
    private volatile boolean pauseRequested;

    private OnStartOrResumeListener onStartOrResumeListener;
    private OnPauseListener onPauseListener;
    private OnCancelListener onCancelListener;
    private OnProgressListener onProgressListener;
    private OnDownloadListener onDownloadListener;

    public DownloadRequest(String url, String dirPath, String fileName) {
        this.url = url;
        this.dirPath = dirPath;
        this.fileName = fileName;
    }

    public DownloadRequest setOnStartOrResumeListener(OnStartOrResumeListener listener) {
        this.onStartOrResumeListener = listener;
        return this;
    }

    public DownloadRequest setOnPauseListener(OnPauseListener listener) {
        this.onPauseListener = listener;
        return this;
    }

    public DownloadRequest setOnCancelListener(OnCancelListener listener) {
        this.onCancelListener = listener;
        return this;
    }

    public DownloadRequest setOnProgressListener(OnProgressListener listener) {
        this.onProgressListener = listener;
        return this;
    }

    /**
     * Queues the download and returns its id (for PRDownloader.getStatus/pause/resume/cancel).
     */
    public int start(OnDownloadListener listener) {
        this.onDownloadListener = listener;
        this.downloadId = PRDownloader.enqueue(this);
        return downloadId;
    }

    public int getDownloadId() {
        return downloadId;
    }

    public void setDownloadId(int downloadId) {
        this.downloadId = downloadId;
    }

    public String getUrl() {
        return url;
    }

    public String getDirPath() {
        return dirPath;
    }

    public String getFileName() {
        return fileName;
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public void requestPause() {
        pauseRequested = true;
    }

    public void clearPause() {
        pauseRequested = false;
    }

    /**
     * Asks a running download to stop; one that is queued or paused is cancelled at once.
     */
    public void requestCancel() {
        cancelRequested = true;
        if (status == Status.QUEUED || status == Status.PAUSED) {
            finishCancelled();
        }
    }

    /**
     * Runs on a worker thread.
     */
    public void execute() {
        if (cancelRequested) {
            if (status != Status.CANCELLED) finishCancelled();
            return;
        }
        status = Status.RUNNING;
        PRDownloader.deliver(new Runnable() {
            @Override
            public void run() {
                if (onStartOrResumeListener != null) onStartOrResumeListener.onStartOrResume();
            }
        });

        File dir = new File(dirPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File tempFile = new File(dir, fileName + ".temp");
        File targetFile = new File(dir, fileName);
        long already = tempFile.exists() ? tempFile.length() : 0;

        HttpURLConnection connection = null;
        int responseCode;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            if (already > 0) {
                connection.setRequestProperty("Range", "bytes=" + already + "-");
            }
            responseCode = connection.getResponseCode();
        } catch (IOException e) {
            if (connection != null) connection.disconnect();
            fail(new Error(true, false, 0, String.valueOf(e)));
            return;
        }
        if (responseCode >= 400) {
            connection.disconnect();
            fail(new Error(false, true, responseCode, "HTTP " + responseCode));
            return;
        }
        boolean append = responseCode == HttpURLConnection.HTTP_PARTIAL && already > 0;
        if (!append) {
            already = 0;
        }
        long contentLength = connection.getContentLength();
        final long totalBytes = contentLength >= 0 ? contentLength + already : -1;
        long currentBytes = already;

        InputStream in = null;
        OutputStream out = null;
        try {
            in = connection.getInputStream();
            out = new FileOutputStream(tempFile, append);
            byte[] buffer = new byte[BUFFER_SIZE];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                currentBytes += read;
                if (totalBytes > 0) {
                    final Progress progress = new Progress(currentBytes, totalBytes);
                    PRDownloader.deliver(new Runnable() {
                        @Override
                        public void run() {
                            if (onProgressListener != null) onProgressListener.onProgress(progress);
                        }
                    });
                }
                if (cancelRequested || pauseRequested) {
                    break;
                }
            }
        } catch (IOException e) {
            closeQuietly(out);
            closeQuietly(in);
            connection.disconnect();
            if (cancelRequested) {
                finishCancelled();
            } else {
                fail(new Error(true, false, responseCode, String.valueOf(e)));
            }
            return;
        }
        closeQuietly(out);
        closeQuietly(in);
        connection.disconnect();

        if (cancelRequested) {
            finishCancelled();
            return;
        }
        if (pauseRequested) {
            status = Status.PAUSED;
            PRDownloader.deliver(new Runnable() {
                @Override
                public void run() {
                    if (onPauseListener != null) onPauseListener.onPause();
                }
            });
            return;
        }
        if (targetFile.exists()) {
            targetFile.delete();
        }
        if (!tempFile.renameTo(targetFile)) {
            fail(new Error(false, false, responseCode, "could not rename " + tempFile + " to " + targetFile));
            return;
        }
        status = Status.COMPLETED;
        PRDownloader.finished(this);
        PRDownloader.deliver(new Runnable() {
            @Override
            public void run() {
                if (onDownloadListener != null) onDownloadListener.onDownloadComplete();
            }
        });
    }

    private void fail(final Error error) {
        status = Status.FAILED;
        PRDownloader.finished(this);
        PRDownloader.deliver(new Runnable() {
            @Override
            public void run() {
                if (onDownloadListener != null) onDownloadListener.onError(error);
            }
        });
    }

    private void finishCancelled() {
        status = Status.CANCELLED;
        new File(dirPath, fileName + ".temp").delete();
        PRDownloader.finished(this);
        PRDownloader.deliver(new Runnable() {
            @Override
            public void run() {
                if (onCancelListener != null) onCancelListener.onCancel();
            }
        });
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable == null) return;
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }
}
