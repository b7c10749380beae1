// Stand-in for Play Billing's PurchasesUpdatedListener (com.android.billingclient.api), under the name this
// app uses. Receives the outcome of a purchase flow and purchases reported later.
package unnamed;

import java.util.List;

public interface PurchaseUpdateListener {
    void onPurchasesUpdated(BillingResult billingResult, List<PurchaseInfo> purchases);
}
