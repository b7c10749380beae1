package unnamed;

import android.annotation.SuppressLint;
import android.content.ComponentCallbacks2;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * An in memory cache for storing resources of type {@link DataWrapper}.
 */
public class MemoryResourceCache extends LruCache<CacheKey, DataWrapper<?>> implements ResourceCache {
    public ResourceRemovedListener removedListener;

    public MemoryResourceCache(long maxSize) {
        super(maxSize);
    }

    @Override
    public void onResourceRemoved(@NonNull CacheKey key, @Nullable DataWrapper<?> resource) {
        // The listener hears only about non-null resources, and only after one has been set.
        if (removedListener != null && resource != null) {
            removedListener.onResourceRemoved(resource);
        }
    }

    @Nullable
    @Override
    public DataWrapper get(@NonNull CacheKey key) {
        return super.get(key);
    }

    @Override
    public void setResourceRemovedListener(@NonNull ResourceRemovedListener listener) {
        this.removedListener = listener;
    }

    @Override
    public int getItemSize(@Nullable DataWrapper<?> item) {
        // Entries are weighed by their resource's own size, so maxSize is in the units that
        // getSize() returns.
        return item == null ? super.getItemSize(null) : item.getSize();
    }

    @Override
    @SuppressLint("InlinedApi")
    public void trimMemory(int level) {
        // Background level or higher clears everything. UI-hidden levels and running-critical
        // halve the current size, for example from 40 units to 20. Lower running levels leave the
        // cache unchanged.
        if (level >= ComponentCallbacks2.TRIM_MEMORY_BACKGROUND) {
            clearMemory();
        } else if (level >= ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN || level == ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL) {
            trimToSize(getCurrentSize() / 2);
        }
    }
}
