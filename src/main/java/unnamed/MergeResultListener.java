package unnamed;

/**
 * Receives the song picked for merging: BaseActivity hands the MERGE_SONG_TITLE, MERGE_SONG_TIME
 * and MERGE_SONG_URI extras of a RESULT_OK result to the registered listener.
 */
public interface MergeResultListener {
    void setResultMerge(String title, String time, String uri);
}
