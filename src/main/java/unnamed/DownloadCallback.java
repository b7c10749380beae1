package unnamed;

/**
 * Billing connection callbacks: onResult carries the setup result, onComplete signals a disconnect.
 */
public interface DownloadCallback {
    void onComplete();

    void onResult(BillingResult result);
}
