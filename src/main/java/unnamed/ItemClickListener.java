package unnamed;

/**
 * Told when a saved recording or trim has finished (true: the list should be reloaded).
 */
public interface ItemClickListener {
    void onToggle(boolean isOn);
}
