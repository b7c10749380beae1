package unnamed;

import android.content.Context;

/** Makes the connectivity watcher for a listener. */
public interface DownloaderFactory {
    Downloader2 createDownloader(Context context, int connections, Downloader2.DownloadListener callback);
}
