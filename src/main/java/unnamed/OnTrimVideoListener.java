package unnamed;

/**
 * Told by VideoTrimmerView when a trim starts (with the output path), when it is done (the path of
 * the trimmed clip) and when the user leaves without trimming.
 */
public interface OnTrimVideoListener {
    void onTrimStarted(String destPath, Boolean isExport);

    void getResult(String result, Boolean isExport);

    void onCancel();
}
