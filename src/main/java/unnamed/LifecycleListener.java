/*
 * Callback pair for start and stop events of an owning lifecycle.
 */
package unnamed;

public interface LifecycleListener {
    void onStart();

    void onStop();
}
