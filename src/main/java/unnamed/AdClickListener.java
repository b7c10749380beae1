package unnamed;

/**
 * Tap on an in-house ad card.
 */
public interface AdClickListener {
    void onAdClick(AppModel app);
}
