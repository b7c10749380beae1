/*
 * Callback taking either a changed boolean or a changed int.
 */
package unnamed;

public interface ValueChangeListener {
    void onBooleanChanged(boolean value);

    void onIntChanged(int value);
}
