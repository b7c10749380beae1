/*
 * Callback for a transfer: speed updates, progress, and completion.
 */
package unnamed;

public interface TransferCallback {
    void onUpdate(int currentSpeed, int avgSpeed);

    void onProgress(int progress);

    void onComplete();
}
