package unnamed;

/**
 * Receives progress and event callbacks.
 */
public interface StatusListener {

    /**
     * Reports progress.
     *
     * @param progressValue the progress so far
     * @param progressTotal the total
     */
    void onProgress(long progressValue, long progressTotal);

    /**
     * Reports a single event with its statistics text, a failure code and a description.
     */
    void onEvent(String statistics, int failureCode, String description);
}
