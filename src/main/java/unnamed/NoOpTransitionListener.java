package unnamed;

import androidx.transition.Transition;

/**
 * Every callback here is empty, so a subclass overrides only the events it handles, and
 * onTransitionEnd, which this class leaves to it.
 */
public abstract class NoOpTransitionListener implements Transition.TransitionListener {
    @Override
    public void onTransitionCancel(Transition transition) {
    }

    @Override
    public void onTransitionPause(Transition transition) {
    }

    @Override
    public void onTransitionResume(Transition transition) {
    }

    @Override
    public void onTransitionStart(Transition transition) {
    }
}
