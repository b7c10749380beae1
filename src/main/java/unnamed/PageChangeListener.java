package unnamed;

import androidx.viewpager.widget.ViewPager;

/**
 * Adds no members to the ViewPager.OnPageChangeListener type it extends.
 */
public interface PageChangeListener extends ViewPager.OnPageChangeListener {
}
