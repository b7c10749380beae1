// Stand-in for Play Billing's AcknowledgePurchaseResponseListener (com.android.billingclient.api), under the
// name this app uses.
package unnamed;

public interface AcknowledgePurchaseListener {
    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
