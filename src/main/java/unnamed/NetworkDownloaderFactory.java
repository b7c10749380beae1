package unnamed;

import android.Manifest;
import android.content.Context;

public class NetworkDownloaderFactory implements DownloaderFactory {
    @Override
    public Downloader2 createDownloader(Context context, int connections, Downloader2.DownloadListener callback) {
        // Check for network permissions
        boolean hasInternetPermission = androidx.core.content.ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_NETWORK_STATE) == 0;
        // Checks ACCESS_NETWORK_STATE. Any result other than 0 yields a FallbackDownloader, which
        // ignores connections and callback.
        if (hasInternetPermission) {
            // Create network downloader if permissions are granted
            return new NetworkDownloader(context, callback, connections);
        } else {
            // Create fallback downloader if permissions are not granted
            return new FallbackDownloader();
        }
    }
}
