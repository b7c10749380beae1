/*
 * Animatable that takes compat callbacks. The nested callback class lazily wraps itself in a
 * platform Animatable2.AnimationCallback that forwards start and end events to its own hooks.
 * Those hooks do nothing until a subclass overrides them.
 */
package unnamed;

import android.graphics.drawable.Animatable;
import android.graphics.drawable.Animatable2;
import android.graphics.drawable.Drawable;

public interface AnimatableCompat extends Animatable {
    void registerAnimationCallback(AnimationCallbackCompat animationCallbackCompat);

    public abstract class AnimationCallbackCompat {
       public Animatable2.AnimationCallback mPlatformCallback;

        public Animatable2.AnimationCallback getPlatformCallback() {
            // Built on the first call and cached, so repeated calls return the same platform
            // object rather than a new wrapper each time.
            if (this.mPlatformCallback == null) {
                this.mPlatformCallback = new Animatable2.AnimationCallback() {
                    @Override
                    public void onAnimationEnd(Drawable drawable) {
                        AnimationCallbackCompat.this.onAnimationEnd(drawable);
                    }

                    @Override
                    public void onAnimationStart(Drawable drawable) {
                        AnimationCallbackCompat.this.onAnimationStart(drawable);
                    }
                };
            }
            return this.mPlatformCallback;
        }

        public void onAnimationStart(Drawable drawable) {
        }

        public void onAnimationEnd(Drawable drawable) {
        }
    }
}
