package unnamed;

/**
 * Simple implementation of {@code ValueSource} that just holds
 * the reference directly.
 */
public final class ValueHolder<T> implements ValueSource<T>, Lazy<T> {
    static {
        new ValueHolder<>(null);
    }

    public final T value;

    /**
     * Returns an instance of {@code ValueSource} of the given value.
     *
     * @param instance must not be null
     */
    public static <T> ValueSource<T> of(T instance) {
        // Only this factory rejects null. The public constructor accepts null, and get then
        // returns null.
        Preconditions2.checkNotNull(instance, "instance cannot be null");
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
