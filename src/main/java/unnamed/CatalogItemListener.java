package unnamed;

/**
 * Tap on a music catalogue tile: its adapter position, catalogue id and name.
 */
public interface CatalogItemListener {
    void onItemClick(int position, int catalogId, String catalogName);
}
