package unnamed;

/**
 * Item callbacks of the list adapters (ConvertedAudioAdapter, VideoListAdapter,
 * CategoryMusicListAdapter) to their host.
 */
public interface OnItemClickListener {

    /**
     * An item object was chosen (for the online music list: its download button).
     */
    void onItemSelected(int position, Object item);

    /**
     * The list changed (an item was deleted, or the data was reloaded); checked tells whether items
     * remain. The host shows the list or its empty view.
     */
    void onItemChecked(int position, Boolean checked);

    /**
     * A saved file was tapped: path is the file to open.
     */
    void onItemClick(int position, String path);

    /**
     * An online music item was tapped.
     */
    void onItemClick(int position, String path, String title, boolean downloaded, String duration, CreditInfoList creditInfo);
}
