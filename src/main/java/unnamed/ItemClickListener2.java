/*
 * Callback for music rows: onItemClick delivers a tapped track's path, title and duration, and
 * filtering reuses onItemClickById to send a status code.
 */
package unnamed;

import android.view.View;

public interface ItemClickListener2 {
    void onItemClick(View view, String path, String title, String duration);
    void onItemClickById(View view, long position, String title, String duration);
}
