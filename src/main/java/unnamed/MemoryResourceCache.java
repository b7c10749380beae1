/*
 * Keeps Glide resources in an LRU cache keyed by Key, weighing each entry by the resource's own
 * getSize, and tells an optional removal listener about each evicted resource. Until
 * setResourceRemovedListener is called, evictions are not reported. trimMemory turns Android
 * memory-pressure levels into either emptying the cache or halving its current size.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.ComponentCallbacks2;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.cache.MemoryCache;
import com.bumptech.glide.util.LruCache;

/**
 * An in memory cache for storing resources of type {@link Resource}.
 */
public class MemoryResourceCache extends LruCache<Key, Resource<?>> implements MemoryCache {
    public MemoryCache.ResourceRemovedListener removedListener;

    public MemoryResourceCache(long maxSize) {
        super(maxSize);
    }

    /**
     * The listener is called only when one is set and the evicted value is not null.
     */
    @Override
    public void onItemEvicted(@NonNull Key key, @Nullable Resource<?> resource) {
        if (removedListener != null && resource != null) {
            removedListener.onResourceRemoved(resource);
        }
    }

    @Nullable
    @Override
    public Resource get(@NonNull Key key) {
        return super.get(key);
    }

    @Override
    public void setResourceRemovedListener(@NonNull MemoryCache.ResourceRemovedListener listener) {
        this.removedListener = listener;
    }

    /**
     * A null entry falls back to the base cache's size rule instead of calling getSize on null.
     */
    @Override
    public int getSize(@Nullable Resource<?> item) {
        return item == null ? super.getSize(null) : item.getSize();
    }

    @Override
    @SuppressLint("InlinedApi")
    public void trimMemory(int level) {
        // Background and stronger levels empty the cache completely, reporting each evicted
        // resource to the listener.
        if (level >= ComponentCallbacks2.TRIM_MEMORY_BACKGROUND) {
            clearMemory();
        } else if (level >= ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN || level == ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL) {
            trimToSize(getCurrentSize() / 2);
        }
    }
}
