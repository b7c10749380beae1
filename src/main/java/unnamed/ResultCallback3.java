package unnamed;

import android.view.View;

/**
 * Told whether a filtered song list has anything to show: state 0 means the list has items, 1
 * means it is empty.
 */
public interface ResultCallback3 {
    void onSearchResult(View view, long state, String path, String title);
}
