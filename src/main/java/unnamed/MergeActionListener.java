package unnamed;

/**
 * Told that the user removed the merge item at the given position.
 */
public interface MergeActionListener {
    void cancelItem(int position);
}
