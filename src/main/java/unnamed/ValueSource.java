package unnamed;

public interface ValueSource<T> {
    /**
     * Because of ? super T, an observer of a broader type can subscribe.
     */
    void subscribe(ValueObserver<? super T> subscriber);
}
