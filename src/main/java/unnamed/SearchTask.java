/*
 * Wraps a search on a BillingContext as a Callable. call runs owner.search with the stored type,
 * id list and extra string, then posts a SearchResultTask holding this task and the returned row
 * through BillingContext.postResult. call itself always returns null, so the row reaches others
 * only through that posted task.
 */
package unnamed;

import java.util.List;
import java.util.concurrent.Callable;

public final class SearchTask implements Callable {
    public final BillingContext owner;
    public final String type;
    public final List ids;
    public final String extra;
    public final ActionCallback callback;

    public SearchTask(BillingContext owner, String type, List ids, String extra, ActionCallback callback) {
        this.owner = owner;
        this.type = type;
        this.ids = ids;
        this.extra = extra;
        this.callback = callback;
    }

    @Override
    public final Object call() {
        // Runs the search and hands the result back through the owner.
        SkuDetails.Row row = this.owner.search(type, ids, extra);
        BillingContext.postResult(owner, new SearchResultTask(this, row));
        return null;
    }
}
