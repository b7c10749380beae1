/*
 * Adapts a host View's ViewOverlay to the DrawableOverlay interface, forwarding add and remove
 * calls so the drawables are drawn over the view's content.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewOverlay;

public class OverlayWrapper implements DrawableOverlay {
    public final ViewOverlay mOverlay;

    public OverlayWrapper(View host) {
        mOverlay = host.getOverlay();
    }

    @Override
    public void add(Drawable drawable) {
        mOverlay.add(drawable);
    }

    @Override
    public void remove(Drawable drawable) {
        mOverlay.remove(drawable);
    }
}
