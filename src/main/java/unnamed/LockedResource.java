/*
 * Wraps a Glide Resource so that recycling can wait while the wrapper is locked, and puts wrappers
 * back into a shared pool for reuse. obtain takes a wrapper from the pool and locks it; recycle
 * either recycles at once or only marks the wrapper; unlock finishes a pending recycle. Example:
 * obtain, then recycle while locked, sets isRecycled only; a later unlock clears the lock and
 * calls recycle again, which now recycles the wrapped resource and returns the wrapper to the
 * pool.
 */
package unnamed;

import androidx.annotation.NonNull;
import androidx.core.util.Pools.Pool;

import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.util.Preconditions;
import com.bumptech.glide.util.pool.FactoryPools;
import com.bumptech.glide.util.pool.FactoryPools.Poolable;
import com.bumptech.glide.util.pool.StateVerifier;

/**
 * A wrapper for a {@link Resource} that defers recycling while it is locked and returns
 * itself to a pool once the wrapped resource is recycled.
 */
@SuppressWarnings("rawtypes")
public final class LockedResource<Z> implements Resource<Z>, Poolable {
    /**
     * Thread-safe pool of at most 20 spare wrappers, creating a fresh empty one when the pool has
     * none.
     */
    public static final Pool<LockedResource<?>> POOL = FactoryPools.threadSafe(20, new FactoryPools.Factory<LockedResource<?>>() {
        @NonNull
        @Override
        public LockedResource<?> create() {
            return new LockedResource();
        }
    });

    @NonNull
    public final StateVerifier stateVerifier = StateVerifier.newInstance();

    public Resource<Z> resource;
    public boolean isLocked;
    public boolean isRecycled;

    /**
     * Every wrapper handed out starts locked, so a recycle before unlock is always deferred.
     */
    public static <Z> LockedResource<Z> obtain(Resource<Z> resource) {
        LockedResource<Z> result = Preconditions.checkNotNull((LockedResource<Z>) POOL.acquire());
        // This is unsafe in theory. In practice, we should always get an object with the correct generic type.
        result.init(resource);
        return result;
    }

    /**
     * Resets both flags because pooled wrappers keep the values from their last use.
     */
    public final void init(Resource<Z> resource) {
        isRecycled = false;
        isLocked = true;
        this.resource = resource;
    }

    @NonNull
    @Override
    public StateVerifier getVerifier() {
        return stateVerifier;
    }


    /**
     * Must run only after the wrapped resource has been recycled, since it drops the reference
     * before the wrapper re-enters the pool.
     */
    public final void reset() {
        resource = null;
        POOL.release(this);
    }

    /**
     * Calling unlock twice without a new obtain throws, as the first call already cleared the
     * lock.
     */
    public synchronized void unlock() {
        stateVerifier.throwIfRecycled();
        if (!isLocked) {
            throw new IllegalStateException("Already unlocked");
        }
        isLocked = false;

        if (isRecycled) {
            recycle();
        }
    }

    @NonNull
    @Override
    public Z get() {
        return resource.get();
    }

    @NonNull
    @Override
    public Class<Z> getResourceClass() {
        return resource.getResourceClass();
    }

    @Override
    public int getSize() {
        return resource.getSize();
    }

    /**
     * The state verifier check runs before the flag is set, on each call.
     */
    @Override
    public synchronized void recycle() {
        stateVerifier.throwIfRecycled();
        isRecycled = true;
        // While locked, only the flag is set; unlock later sees it and repeats this call, when the
        // wrapped resource is recycled and the wrapper reset.
        if (!isLocked) {
            resource.recycle();
            reset();
        }
    }
}
