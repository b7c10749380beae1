package unnamed;

import android.util.Log;

/**
 * Used when the app may not read the network state: nothing can be watched, so its listener is
 * never called.
 */
public class FallbackDownloader implements Downloader2 {

    private static final String TAG = "FallbackDownloader";

    @Override
    public void onStart() {
        Log.w(TAG, "ACCESS_NETWORK_STATE not granted: connectivity is not watched");
    }

    @Override
    public void onStop() {
        Log.w(TAG, "ACCESS_NETWORK_STATE not granted: nothing to stop");
    }
}
