package unnamed;

import android.view.View;

/**
 * Listener of the song lists: a tapped song (its path, title and duration) and, through
 * ResultCallback3, whether a search left the list empty.
 */
public interface OnMusicClickListener extends ResultCallback3 {
    void onMusicClick(View view, String path, String title, String duration);
}
