package unnamed;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Build;
import android.util.Property;
import android.view.View;

/**
 * Static helpers that pass every call to one implementation chosen by the platform level.
 */
public class ViewUtils2 {

    // Implementation for platform behavior
    public static ViewUtilsBase IMPL;

    static {
        // Checks run from the newest level down, so the first match is the newest implementation
        // the device supports. It is chosen once, when the class initializes.
        final int version = Build.VERSION.SDK_INT;
        if (version >= Build.VERSION_CODES.Q) {
            IMPL = new ViewUtilsApi29();
        } else if (version >= Build.VERSION_CODES.M) {
            IMPL = new ViewUtilsApi23();
        } else if (version >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            IMPL = new ViewUtilsApi22();
        } else if (version >= Build.VERSION_CODES.LOLLIPOP) {
            IMPL = new ViewUtilsApi21();
        } else if (version >= Build.VERSION_CODES.KITKAT) {
            IMPL = new ViewUtilsApi19();
        } else {
            IMPL = new ViewUtilsBase();
        }
    }

    /**
     * Lets animators drive a view's transition alpha instead of its regular alpha.
     */
    public static final Property<View, Float> TRANSLATION_ALPHA =
            new Property<View, Float>(Float.class, "translationAlpha") {
                @Override
                public Float get(View view) {
                    return ViewUtils2.getTransitionAlpha(view);
                }

                @Override
                public void set(View view, Float alpha) {
                    ViewUtils2.setTransitionAlpha(view, alpha);
                }
            };

    static {
        // The clip bounds property is created but not kept.
        new Property<View, Rect>(Rect.class, "clipBounds") {
            @Override
            public Rect get(View view) {
                return ViewCompat.getClipBounds(view);
            }

            @Override
            public void set(View view, Rect value) {
                ViewCompat.setClipBounds(view, value);
            }
        };
    }

    public static void setTransitionAlpha(View view, float alpha) {
        IMPL.setTransitionAlpha(view, alpha);
    }

    /**
     * Returns an overlay helper for the given view.
     *
     * @param view target view to get the overlay for.
     * @return the overlay helper for the view.
     */
    public static ViewOverlayImpl getOverlay(View view) {
        // From API 18 a new wrapper is built on every call; older levels use the factory.
        if (android.os.Build.VERSION.SDK_INT >= 18) {
            return new ViewOverlayApi18(view);
        }
        return ViewOverlayApi14.createFrom(view);
    }
    public static float getTransitionAlpha(View view) {
        return IMPL.getTransitionAlpha(view);
    }

    /**
     * Returns a helper for the window the view is attached to.
     *
     * @param view target view.
     * @return a helper built from the view or from its window token.
     */
    public static WindowIdImpl getWindowViewOverlay(View view) {
        // Below API 18 the helper is built from the window token, which is null while the view is
        // not attached.
        if (Build.VERSION.SDK_INT >= 18) {
            return new WindowIdApi18(view);
        }
        return new WindowIdApi14(view.getWindowToken());
    }

    public static void clearNonTransitionAlpha(View view) {
        IMPL.clearNonTransitionAlpha(view);
    }

    public static void saveNonTransitionAlpha(View view) {
        IMPL.saveNonTransitionAlpha(view);
    }

    public static void setTransitionVisibility(View view, int visibility) {
        IMPL.setTransitionVisibility(view, visibility);
    }

    /**
     * Computes the matrix that maps the view's local coordinates to global ones.
     *
     * @param view   view for which the global matrix should be calculated.
     * @param matrix the transformation of the given view.
     */
    public static void transformMatrixToGlobal(View view, Matrix matrix) {
        IMPL.transformMatrixToGlobal(view, matrix);
    }

    /**
     * Computes the matrix that maps global coordinates to the view's local ones.
     *
     * @param view   view for which the matrix should be calculated.
     * @param matrix the transformation of the given view.
     */
    public static void transformMatrixToLocal(View view, Matrix matrix) {
        IMPL.transformMatrixToLocal(view, matrix);
    }

    /**
     * Sets the bounds of the view.
     *
     * @param view   The view on which the method should be invoked
     * @param left   The new " left" property of the view.
     * @param top    The new " top" property of the view.
     * @param right  The new " right" property of the view.
     * @param bottom The new " bottom" property of the view.
     */
    public static void setLeftTopRightBottom(View view, int left, int top, int right, int bottom) {
        IMPL.setLeftTopRightBottom(view, left, top, right, bottom);
    }
}
