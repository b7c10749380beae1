package unnamed;

import android.content.res.AssetManager;
import android.util.Log;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.data.DataFetcher;

import java.io.IOException;

/**
 * Loads data from a path in the app's assets.
 *
 * @param <T> type of the loaded data
 */
public abstract class AssetFetcher<T> implements DataFetcher<T> {
    /**
     * Asset Manager
     */
    public final AssetManager assetManager;

    /**
     * Path of asset
     */
    public final String assetPath;

    /**
     * Data
     */
    public T data;


    /**
     * Constructor
     * @param assetManager asset manager object
     * @param assetPath pat of asset
     */
    public AssetFetcher(AssetManager assetManager, String assetPath) {
        this.assetManager = assetManager;
        this.assetPath = assetPath;
    }

    /**
     * Opens the asset on the calling thread, and priority is ignored. The opened data is kept so
     * cleanup() can close it later. An IOException goes to the callback in place of data.
     */
    @Override
    public void loadData(Priority priority, DataFetcher.DataCallback<? super T> callback) {
        try {
            /// load data
            data = openAsset(assetManager, assetPath);
            /// return data
            callback.onDataReady(data);
        } catch (IOException e) {
            Log.isLoggable("AssetPathFetcher", 3);
            callback.onLoadFailed(e);
        }
    }

    /**
     * Cleanup into fetcher job
     */
    @Override
    public void cleanup() {
        // There is nothing to close if opening failed or never ran. Errors while closing are
        // ignored.
        if (data == null) {
            return;
        }
        try {
            closeAsset(data);
        } catch (IOException e) {
            // Do nothing.
        }
    }

    /**
     * Cancel fetcher job
     */
    @Override
    public void cancel() {
        // This fetcher cannot be cancelled.
    }

    /**
     * Get data source
     *
     * @return data source
     */
    @Override
    public DataSource getDataSource() {
        return DataSource.LOCAL;
    }


    /**
     * Open asset for path
     *
     * @param assetManager asset manager
     * @param path path of asset
     * @return data
     * @throws IOException exception
     */
    public abstract T openAsset(AssetManager assetManager, String path) throws IOException;

    /**
     * Close data
     *
     * @param data data
     * @throws IOException exception
     */
    public abstract void closeAsset(T data) throws IOException;
}
