package unnamed;

/**
 * Paging events of a track list: whether the list is scrolled past its first page (to show a
 * "back to top" control) and a tap on the refresh row, with the page to load.
 */
public interface LoadingListener {
    void onScrolledPastLimit(boolean pastLimit);

    void onRefreshClick(int page);
}
