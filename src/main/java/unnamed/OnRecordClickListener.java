package unnamed;

/**
 * Told which recording of RecordAdapter was tapped: its position and the RecordItem itself.
 */
public interface OnRecordClickListener {
    void onRecordClick(int position, Object item);
}
