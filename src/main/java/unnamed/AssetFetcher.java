package unnamed;

import android.content.res.AssetManager;
import android.util.Log;

import java.io.IOException;

/**
 * Loads data from a path in the app's assets.
 *
 * @param <T> type of the loaded data
 */
public abstract class AssetFetcher<T> implements bm<T> {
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
     * b() can close it later. An IOException goes to the callback in place of data.
     */
    @Override
    public void a(xk priority, bm.a<? super T> callback) {
        try {
            /// load data
            data = openAsset(assetManager, assetPath);
            /// return data
            callback.a(data);
        } catch (IOException e) {
            Log.isLoggable("AssetPathFetcher", 3);
            callback.a(e);
        }
    }

    /**
     * Cleanup into fetcher job
     */
    @Override
    public void b() {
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
    public ll c() {
        return ll.LOCAL;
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
