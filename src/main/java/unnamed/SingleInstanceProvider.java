package unnamed;

import javax.inject.Provider;

import dagger.Lazy;
import dagger.internal.Preconditions;

/**
 * Caches the first instance returned by its delegate {@link Provider provider}, so every later call
 * to {@link #get()} returns that same object.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public final class SingleInstanceProvider<T> implements Provider<T>, Lazy<T> {

    public static final Object UNINITIALIZED = new Object();

    // The delegate is dropped after the first successful get(). Only value is read on later calls.
    public volatile Provider<T> delegate;
    public volatile Object value = UNINITIALIZED;

    public SingleInstanceProvider(Provider<T> delegate) {
        this.delegate = delegate;
    }

    @SuppressWarnings("DoubleCheckedLocking")
    @Override
    public T get() {
        // Double-checked locking. value is volatile, so the unsynchronized first read sees a fully
        // published result.
        Object result = value;
        if (result == UNINITIALIZED) {
            synchronized (this) {
                result = value;
                if (result == UNINITIALIZED) {
                    // If delegate.get() re-entered get() and already stored a value, the outer
                    // result must be that same object.
                    result = delegate.get();
                    value = result = checkSameResult(value, result);
                    // clear reference to delegate to allow GC
                    delegate = null;
                }
            }
        }
        return (T) result;
    }

    /*
     * Comparison is done by "==" and not .equals() because if we have two different objects that
     * are both .equals() together, then circular dependencies might or might not be OK depending
     * on the order in which the objects are created.
     */
    public static Object checkSameResult(Object o1, Object o2) {
        if (o1 != UNINITIALIZED && o1 != o2) {
            throw new IllegalStateException("Scoped provider was invoked recursively returning "
                    + "different results: " + o1 + " & " + o2 + ". This is likely due to a "
                    + "circular dependency.");
        }
        return o2;
    }

    /** Wraps the provider in a SingleInstanceProvider */
    public static <P extends Provider<T>, T> Provider<T> wrap(P provider) {
        Preconditions.checkNotNull(provider);
        // Already-wrapped providers are returned as is, to avoid caching twice.
        return (provider instanceof SingleInstanceProvider) ? provider
                : new SingleInstanceProvider<T>(provider);
    }
}
