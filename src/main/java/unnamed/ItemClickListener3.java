package unnamed;

/**
 * Taps on a server track row: the row itself (play/preview it, or open the downloaded file) and
 * its download button.
 */
public interface ItemClickListener3 {
    void onItemClick(int position, String path, String title, boolean downloaded, String duration, CreditInfoList creditInfo);

    void onDownloadClick(int position, AudioTrack track);
}
