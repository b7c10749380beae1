/*
 * Declares one callback receiving a final int position and a nullable Boolean flag.
 */
package unnamed;

public interface LoadMoreListener2 {
    void onLoadMore(final int position, Boolean isReloadNeeded);
}
