/*
 * Final subclass of RecyclerView.t whose two methods each throw NullPointerException.
 */
package unnamed;

import androidx.recyclerview.widget.RecyclerView;

public final class PlaceholderAdapter extends RecyclerView.t {

  public boolean hasItems() {
    throw null;
  }

  public int countItems() {
    throw null;
  }
}
