package unnamed;

public class SharedElementTransitionSet extends CompositeTransition {

    public SharedElementTransitionSet() {
        initTransitions();
    }

    /**
     * Children are added in this order: fade, bounds, fade. setOrdering(1) sets how they run
     * relative to each other.
     */
    public final void initTransitions() {
        setOrdering(1);
        addTransition(new FadeTransition(2));
        addTransition(new BoundsTransition());
        addTransition(new FadeTransition(1));
    }
}
