package unnamed;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

/**
 * Receives a lifecycle event together with the LifecycleOwner that raised it.
 */
public interface ResultCallbacks extends LifecycleObserver {
    void dispatchResult(LifecycleOwner source,
            Lifecycle.Event event);
}
