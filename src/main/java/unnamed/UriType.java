package unnamed;

/**
 * The tables AudioVideoContentProvider serves: each type has its URI path (the table name), its
 * UriMatcher code and the MIME type getType reports.
 */
public enum UriType {
    PURCHASE_ITEM("tbl_purchase_items", 1),
    PURCHASE_THEME("tbl_purchase_theme", 2),
    SAMPLE("Tbl_sample_master", 3),
    SYNC("sync_history", 4),
    RE_EDIT("tbl_re_edit", 5),
    CONVERT("convert_video_table", 6),
    CONVERT_AUDIO("convert_audio_table", 7),
    AUDIO_RECORDER("Recording_table", 8);

    public final String uriBasePath;
    public final int uriCode;
    public final String contentType;

    UriType(String uriBasePath, int uriCode) {
        this.uriBasePath = uriBasePath;
        this.uriCode = uriCode;
        this.contentType = "vnd.android.cursor.dir/vnd.com.video.editor.converter." + uriBasePath;
    }
}
