/*
 * TransitionSet that plays its transitions one after another: a fade out, then a bounds change,
 * then a fade in.
 */
package unnamed;

import androidx.transition.ChangeBounds;
import androidx.transition.Fade;
import androidx.transition.TransitionSet;

public class SharedElementTransitionSet extends TransitionSet {

    public SharedElementTransitionSet() {
        initTransitions();
    }

    public final void initTransitions() {
        setOrdering(1);
        addTransition(new Fade(2));
        addTransition(new ChangeBounds());
        addTransition(new Fade(1));
    }
}
