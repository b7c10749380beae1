package unnamed;

/**
 * Told by EditImageAdapter which clip of the merge list the user selected, and when the list has
 * become empty.
 */
public interface ClipListener {
    void onClipSelected(String clipPath);

    void onClipCleared();
}
