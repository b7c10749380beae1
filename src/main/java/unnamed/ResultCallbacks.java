package unnamed;

/**
 * Receives a lifecycle event together with the LifecycleHost that raised it.
 */
public interface ResultCallbacks extends BaseCallback {
    void dispatchResult(LifecycleHost source,
            Callbacks.Event event);
}
