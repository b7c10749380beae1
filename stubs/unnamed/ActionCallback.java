// Stand-in for Play Billing's SkuDetailsResponseListener (com.android.billingclient.api), under the name this
// app uses.
package unnamed;

import java.util.List;

public interface ActionCallback {
    void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList);
}
