/*
 * A deferred SKU query that BillingManager.executeWhenReady runs: it builds query params from the
 * stored SKU list and item type and sends them to the manager's client, with a SkuDetailsCallback
 * that wraps this task.
 */
package unnamed;

import java.util.List;

public class SkuDetailsQueryTask implements Runnable {
    public final BillingManager manager;
    public final List skuList;
    public final String itemType;
    public final ActionCallback callback;

    public SkuDetailsQueryTask(BillingManager manager, List skuList, String itemType, ActionCallback callback) {
        this.manager = manager;
        this.skuList = skuList;
        this.itemType = itemType;
        this.callback = callback;
    }

    @Override
    public void run() {
        // The client is checked at run time, since the manager may have been destroyed before the
        // deferred action runs.
        if (BillingManager.getBillingClient(manager) == null) {
            if (BillingManager.getListener(manager) != null) {
                BillingManager.getListener(manager).onBillingUnavailable();
            }
        } else {
            SkuDetailsParams.Builder queryParam = SkuDetailsParams.newBuilder();
            queryParam.setSkusList(skuList);
            queryParam.setType(this.itemType);
            BillingManager.getBillingClient(manager).querySkuDetailsAsync(queryParam.build(), new SkuDetailsCallback(this));
        }
    }
}
