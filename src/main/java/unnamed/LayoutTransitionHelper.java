/*
 * Holds back layout of a ViewGroup by installing a shared LayoutTransition whose isChangingLayout
 * always returns true, and later undoes it. When suppressing, it cancels any running transition
 * through the reflected hidden cancel method and parks the group's own transition in a view tag.
 * When releasing, it clears the hidden mLayoutSuppressed flag by reflection, requests layout if
 * that flag was set, and restores the parked transition. Each reflective lookup is tried once and
 * cached in static fields.
 */
package unnamed;

import android.animation.LayoutTransition;
import android.view.ViewGroup;

import com.video.editor.converter.R;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class LayoutTransitionHelper {
    public static LayoutTransition sharedTransition;

    public static Method cancelMethod;
    /**
     * Set after the first lookup whether or not it succeeded, so a missing method is not searched
     * for again and cancelMethod stays null.
     */
    public static boolean cancelMethodLooked;

    public static Field layoutSuppressedField;
    public static boolean layoutSuppressedFieldLooked;

    public static void cancelTransition(LayoutTransition me) {
        if (!cancelMethodLooked) {
            try {
                cancelMethod = LayoutTransition.class.getDeclaredMethod("cancel");
                cancelMethod.setAccessible(true);
            } catch (NoSuchMethodException ex) {
            }
            cancelMethodLooked = true;
        }
        // If the method was not found or the invoke fails, the running transition is left as it
        // is.
        if (cancelMethod != null) {
            try {
                cancelMethod.invoke(me);
            } catch (IllegalAccessException e) {
            } catch (InvocationTargetException e) {
            }
        }
    }

    public static void setLayoutSuppressed(ViewGroup me, boolean suppressed) {
        if (sharedTransition == null) {
            sharedTransition = new LayoutTransition() {
                @Override
                public boolean isChangingLayout() {
                    // Always reports a layout change in progress so the parent holds back layout.
                    return true;
                }
            };
            // All five animators are set to null, so the placeholder transition animates nothing
            // while it is installed.
            sharedTransition.setAnimator(LayoutTransition.APPEARING, null);
            sharedTransition.setAnimator(LayoutTransition.CHANGE_APPEARING, null);
            sharedTransition.setAnimator(LayoutTransition.CHANGE_DISAPPEARING, null);
            sharedTransition.setAnimator(LayoutTransition.DISAPPEARING, null);
            sharedTransition.setAnimator(LayoutTransition.CHANGING, null);
        }
        if (suppressed) {
            LayoutTransition transition = me.getLayoutTransition();
            if (transition != null) {
                if (transition.isRunning()) {
                    cancelTransition(transition);
                }
                // The shared placeholder is never saved, so a repeated suppress call cannot
                // overwrite the saved original with it.
                if (transition != sharedTransition) {
                    me.setTag(R.id.transition_layout_save, transition);
                }
            }
            me.setLayoutTransition(sharedTransition);
        } else {
            me.setLayoutTransition(null);
            boolean wasSuppressed = false;
            if (!layoutSuppressedFieldLooked) {
                try {
                    layoutSuppressedField = ViewGroup.class.getDeclaredField("mLayoutSuppressed");
                    layoutSuppressedField.setAccessible(true);
                } catch (NoSuchFieldException ex) {
                }
                layoutSuppressedFieldLooked = true;
            }
            if (layoutSuppressedField != null) {
                try {
                    wasSuppressed = layoutSuppressedField.getBoolean(me);
                } catch (IllegalAccessException ex) {
                }
                if (wasSuppressed) {
                    try {
                        layoutSuppressedField.setBoolean(me, false);
                    } catch (IllegalAccessException e) {
                    }
                }
            }
            // A layout request is made only when the flag was found set and then cleared, so the
            // group lays out again after suppression ends.
            if (wasSuppressed) {
                me.requestLayout();
            }
            LayoutTransition transition = (LayoutTransition) me.getTag(R.id.transition_layout_save);
            if (transition != null) {
                me.setTag(R.id.transition_layout_save, null);
                me.setLayoutTransition(transition);
            }
        }
    }
}
