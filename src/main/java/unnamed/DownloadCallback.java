package unnamed;

/**
 * Download callbacks: onResult carries a DownloadResult, onComplete signals completion.
 */
public interface DownloadCallback {
    void onComplete();

    void onResult(DownloadResult result);
}
