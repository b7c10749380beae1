package unnamed;

public class DataSourceProvider {
    public static DataSourceProvider instance;

    public final DataStore store = new DefaultDataStore();

    public static DataSourceProvider getInstance() {
        if (instance == null) {
            // Double-checked locking: the lock is taken only while instance is still null; later
            // calls skip it.
            synchronized (DataSourceProvider.class) {
                if (instance == null) {
                    instance = new DataSourceProvider();
                }
            }
        }
        return instance;
    }

    public DataStore getStore() {
        return store;
    }
}
