package unnamed;

/**
 * One connectivity watcher registered with LifecycleTracker: started and stopped with it, it
 * reports network changes to its DownloadListener.
 */
public interface Downloader2 {

    void onStart();

    void onStop();

    /** Told the network type (ConnectivityManager.TYPE_*, -1 when none), whether it is connected and whether it is fast. */
    interface DownloadListener {
        void onConnectivityChanged(int connectionType, boolean isConnected, boolean isFast);
    }
}
