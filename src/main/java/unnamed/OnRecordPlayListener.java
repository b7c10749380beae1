package unnamed;

import android.view.View;

/**
 * Told to play a recording of RecordAdapter: its file Uri (as a string), its name and its path.
 */
public interface OnRecordPlayListener {
    void onRecordPlay(View view, String uri, String name, String path);
}
