/*
 * Lazily creates one process-wide holder of a DefaultTaskExecutor, so every caller shares the same
 * executor.
 */
package unnamed;

import androidx.arch.core.executor.DefaultTaskExecutor;
import androidx.arch.core.executor.TaskExecutor;

public class DataSourceProvider {
    public static DataSourceProvider instance;

    public final TaskExecutor store = new DefaultTaskExecutor();

    public static DataSourceProvider getInstance() {
        // The second null check inside the lock stops two racing threads from each creating an
        // instance.
        if (instance == null) {
            synchronized (DataSourceProvider.class) {
                if (instance == null) {
                    instance = new DataSourceProvider();
                }
            }
        }
        return instance;
    }

    public TaskExecutor getStore() {
        return store;
    }
}
