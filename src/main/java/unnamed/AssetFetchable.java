/*
 * Marker interface that extends BaseContract with the same type parameter and declares nothing
 * more.
 */
package unnamed;

public interface AssetFetchable<T> extends BaseContract<T> {
}
