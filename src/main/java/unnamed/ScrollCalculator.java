/*
 * Computes RecyclerView scrollbar offset, range and extent from two laid-out child views, view and
 * endView. With smoothScrollbar false, the values are in item counts. With it true, they are in
 * pixels: each item's size is estimated as the decorated pixel span between the two views divided
 * by the number of positions they cover. All three return 0 when there are no children, no items
 * or a null view.
 */
package unnamed;

import android.view.View;

import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

public class ScrollCalculator {
    /**
     * Returns 0 with no children, when state.getItemCount() is 0, or when either view is null. The
     * denominator is at least 1, so the division never faults.
     */
    public static int calculateScrollOffset(
            RecyclerView.State state,
            OrientationHelper orientationHelper,
            View view,
            View endView,
            RecyclerView.LayoutManager layoutManager,
            boolean smoothScrollbar,
            boolean reverseLayout) {
        int itemsBefore = 0;
        if (!(layoutManager.getChildCount() == 0
                || state.getItemCount() == 0
                || view == null
                || endView == null)) {
            // view and endView may come in either order, so their positions are sorted before
            // counting the items outside the window.
            int min = Math.min(layoutManager.getPosition(view), layoutManager.getPosition(endView));
            int max = Math.max(layoutManager.getPosition(view), layoutManager.getPosition(endView));
            // Example: state.getItemCount() 10 with positions 3 and 6 gives 10-6-1 = 3 when reversed, and min
            // 3 otherwise.
            if (reverseLayout) {
                itemsBefore = Math.max(0, (state.getItemCount() - max) - 1);
            } else {
                itemsBefore = Math.max(0, min);
            }
            // Without smooth scrolling, the offset is just the count of items before the window,
            // matching the item-count range and extent.
            if (!smoothScrollbar) {
                return itemsBefore;
            }
            // Example: getDecoratedEnd(endView) - getDecoratedStart(view) = 400 over positions 3..6
            // gives 100 per position. With itemsBefore 3 that is 300, plus getStartAfterPadding() -
            // getDecoratedStart(view).
            return Math.round(
                    (itemsBefore
                            * (Math.abs(orientationHelper.getDecoratedEnd(endView) - orientationHelper.getDecoratedStart(view))
                                    / ((float)
                                            (Math.abs(
                                                            layoutManager.getPosition(view)
                                                                    - layoutManager.getPosition(endView))
                                                    + 1))))
                            + (orientationHelper.getStartAfterPadding() - orientationHelper.getDecoratedStart(view)));
        }
        return 0;
    }

    /**
     * The range is the whole scrollable length in the same units as the offset. Without smoothing
     * it is the item count, and with smoothing it is the estimated pixel length of all items.
     */
    public static int calculateScrollRange(
            RecyclerView.State state,
            OrientationHelper orientationHelper,
            View view,
            View endView,
            RecyclerView.LayoutManager layoutManager,
            boolean smoothScrollbar) {
        if (layoutManager.getChildCount() == 0 || state.getItemCount() == 0 || view == null || endView == null) {
            return 0;
        }
        if (!smoothScrollbar) {
            return state.getItemCount();
        }
        // Example: 400 spread over 4 positions is 100, times state.getItemCount() 10 gives 1000. The span is
        // not made absolute here.
        return (int)
                (((orientationHelper.getDecoratedEnd(endView) - orientationHelper.getDecoratedStart(view))
                                / ((float)
                                        (Math.abs(layoutManager.getPosition(view) - layoutManager.getPosition(endView))
                                                + 1)))
                        * state.getItemCount());
    }

    /**
     * The extent is the visible part of the range. Without smoothing it is the inclusive count of
     * positions between the views, for example positions 3 and 6 give 4. With smoothing it is
     * their pixel span capped at getTotalSpace, so a 1200-pixel span in 1000 pixels of space gives
     * 1000.
     */
    public static int calculateScrollExtent(
            RecyclerView.State state,
            OrientationHelper orientationHelper,
            View view,
            View endView,
            RecyclerView.LayoutManager layoutManager,
            boolean smoothScrollbar) {
        if (layoutManager.getChildCount() == 0 || state.getItemCount() == 0 || view == null || endView == null) {
            return 0;
        }
        if (!smoothScrollbar) {
            return (Math.abs(layoutManager.getPosition(view) - layoutManager.getPosition(endView)) + 1);
        }
        return Math.min(
                orientationHelper.getTotalSpace(),
                orientationHelper.getDecoratedEnd(endView) - orientationHelper.getDecoratedStart(view));
    }
}
