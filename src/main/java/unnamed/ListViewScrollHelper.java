/*
 * Auto-scroll helper for a ListView that scrolls only vertically, through ListViewCompat, and
 * reports whether the list can still move in the requested direction.
 */
package unnamed;

import android.widget.ListView;

import androidx.core.widget.AutoScrollHelper;
import androidx.core.widget.ListViewCompat;

public class ListViewScrollHelper extends AutoScrollHelper {
    public final ListView listView;

    public ListViewScrollHelper(ListView listView) {
        super(listView);
        this.listView = listView;
    }

    @Override
    public void scrollTargetBy(int dx, int dy) {
        // Only dy is forwarded; dx is ignored, matching canTargetScrollHorizontally always returning
        // false.
        ListViewCompat.scrollListBy(listView, dy);
    }

    @Override
    public boolean canTargetScrollVertically(int dy) {
        ListView view = listView;
        int itemCount = view.getCount();
        if (itemCount == 0) return false;
        int childCount = view.getChildCount();
        int firstPosition = view.getFirstVisiblePosition();
        // One past the last visible adapter position; for example, a first position of 15 with 5
        // children gives 20.
        int lastPosition = firstPosition + childCount;

        if (dy > 0) {
            // With 20 items, a lastPosition of 20 means the end is visible, so downward scrolling
            // stops once the last child's bottom fits within the view's height.
            if (lastPosition >= itemCount &&
                    view.getChildAt(childCount - 1).getBottom() <= view.getHeight()) {
                return false;
            }
        } else if (dy < 0) {
            if (firstPosition <= 0 && view.getChildAt(0).getTop() >= 0) {
                return false;
            }
        } else {
            // A zero dy never counts as scrollable, and neither does an empty list.
            return false;
        }
        return true;
    }

    @Override
    public boolean canTargetScrollHorizontally(int dx) {
        return false;
    }
}
