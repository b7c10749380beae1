package unnamed;

import dagger.Lazy;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Simple implementation of {@code Factory} that just holds
 * the reference directly.
 */
public final class ValueHolder<T> implements Factory<T>, Lazy<T> {
    static {
        new ValueHolder<>(null);
    }

    public final T value;

    /**
     * Returns an instance of {@code Factory} of the given value.
     *
     * @param instance must not be null
     */
    public static <T> Factory<T> of(T instance) {
        // Only this factory rejects null. The public constructor accepts null, and get then
        // returns null.
        Preconditions.checkNotNull(instance, "instance cannot be null");
        return new ValueHolder<>(instance);
    }

    public ValueHolder(T value) {
        this.value = value;
    }

    @Override
    public T get() {
        return value;
    }
}
