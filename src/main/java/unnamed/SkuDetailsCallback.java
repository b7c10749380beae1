/*
 * Receives the asynchronous SKU details result, stores a non-empty list in the manager, and then
 * passes the manager's list to the task's callback.
 */
package unnamed;

import java.util.List;

public class SkuDetailsCallback implements ActionCallback {
    public final SkuDetailsQueryTask task;

    public SkuDetailsCallback(SkuDetailsQueryTask task) {
        this.task = task;
    }

    @Override
    public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
        // A null or empty response keeps the previous list, so the callback can get earlier
        // details alongside a failing result.
        if (skuDetailsList != null && skuDetailsList.size() > 0 && BillingManager.getPurchases(task.manager) != null) {
            BillingManager.getPurchases(task.manager).clear();
            BillingManager.getPurchases(task.manager).addAll(skuDetailsList);
        }
        task.callback.onSkuDetailsResponse(billingResult, BillingManager.getPurchases(task.manager));
    }
}
