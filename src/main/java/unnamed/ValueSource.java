/*
 * Source of values of type T, delivered to an RxJava Observer.
 */
package unnamed;

import io.reactivex.Observer;

public interface ValueSource<T> {
    void subscribe(Observer<? super T> subscriber);
}
