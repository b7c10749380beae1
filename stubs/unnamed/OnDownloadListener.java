// Stand-in for PRDownloader's OnDownloadListener (PRDownloader is not served), under the name the code imports.
package unnamed;

import com.downloader.Error;

public interface OnDownloadListener {
    void onDownloadComplete();

    void onError(Error error);
}
