package unnamed;

/**
 * The app's settings store under a second name. It is the same store as SessionManager (the one
 * AudioVideoApplication initialises), so both names read and write the same preferences.
 */
public final class AppConfig2 {

    private AppConfig2() {
    }

    public static SessionManager getInstance() {
        return SessionManager.getInstance();
    }
}
