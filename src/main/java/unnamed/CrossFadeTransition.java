/*
 * Glide transition that blends whatever drawable the target currently shows into the newly loaded
 * one. It uses a TransitionDrawable built from the stored duration and cross-fade flag.
 */
package unnamed;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;

import com.bumptech.glide.request.transition.Transition;

public class CrossFadeTransition implements Transition<Drawable> {
    public final int durationMillis;
    public final boolean crossFade;

        public CrossFadeTransition(int durationMillis, boolean crossFade) {
            this.durationMillis = durationMillis;
            this.crossFade = crossFade;
        }

    @Override
    public boolean transition(Drawable current, Transition.ViewAdapter listener) {
        Drawable old = listener.getCurrentDrawable();
        // When there is no previous drawable, a transparent layer stands in, so the new image
        // fades in from nothing instead of appearing at once.
        if (old == null) {
            old = new ColorDrawable(Color.TRANSPARENT);
        }

        TransitionDrawable transitionDrawable = new TransitionDrawable(new Drawable[]{old, current});
        transitionDrawable.setCrossFadeEnabled(crossFade);
        transitionDrawable.startTransition(durationMillis);
        listener.setDrawable(transitionDrawable);
        // Returning true tells Glide that this transition already set the drawable, so Glide does
        // not set it again.
        return true;
    }
}
