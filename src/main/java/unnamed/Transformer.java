/*
 * Single-method function type that maps a value of T to an R.
 */
package unnamed;

public interface Transformer<T,R> {

    R apply(T t);
}
