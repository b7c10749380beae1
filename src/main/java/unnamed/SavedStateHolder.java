/*
 * Contract for saving state into a Parcelable and restoring it.
 */
package unnamed;

import android.os.Parcelable;

public interface SavedStateHolder {
  Parcelable saveState();
  void restoreState(Parcelable savedState);
}
