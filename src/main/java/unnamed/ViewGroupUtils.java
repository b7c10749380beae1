package unnamed;

import android.annotation.SuppressLint;
import android.os.Build;
import android.view.ViewGroup;

public class ViewGroupUtils {

    /**
     * Creates the {@link ViewGroupImpl} for {@code group}.
     */
    public static ViewGroupImpl createImpl(ViewGroup group) {
        if (Build.VERSION.SDK_INT >= 18) {
            return new ViewGroupImplApi18(group);
        }
        return ViewGroupImplBase.create(group);
    }

    /**
     * Suppresses or un-suppresses layout on {@code group}, choosing the implementation by API level.
     */
    public static void suppressLayout(ViewGroup group, boolean suppress) {
        // API 29 exposes suppressLayout publicly. Levels 18 to 28 go through suppressLayoutCompat,
        // which tolerates the method being absent. Older levels use LayoutTransitionHelper.
        if (Build.VERSION.SDK_INT >= 29) {
            group.suppressLayout(suppress);
        } else if (Build.VERSION.SDK_INT >= 18) {
            suppressLayoutCompat(group, suppress);
        } else {
            LayoutTransitionHelper.setLayoutSuppressed(group, suppress);
        }
    }

    /**
     * Shared by all callers. Once a NoSuchMethodError is seen it stays false for the process, and
     * later calls do nothing.
     */
    public static boolean suppressLayoutSupported = true;

    /**
     * Calls suppressLayout as long as the method has been found to exist.
     */
    @SuppressLint("NewApi")
    public static void suppressLayoutCompat(ViewGroup group, boolean suppress) {
        if (suppressLayoutSupported) {
            try {
                group.suppressLayout(suppress);
            } catch (NoSuchMethodError e) {
                // The method is missing; don't try again.
                suppressLayoutSupported = false;
            }
        }
    }
}
