/*
 * Callback that receives progress as a single long value per update.
 */
package unnamed;

public interface ProgressListener {
    void onProgress(long progress);
}
