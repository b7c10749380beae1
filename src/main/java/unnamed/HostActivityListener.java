package unnamed;

/**
 * What a host activity offers the fragments it shows: control over its action bar.
 */
public interface HostActivityListener {
    void setActionBarTitle(String title);

    void setActionBarMode(int titleRes);

    void hideActionBar();
}
