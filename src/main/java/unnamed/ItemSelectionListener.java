/*
 * Callback that receives a billing result together with the id of the item it concerns.
 */
package unnamed;

public interface ItemSelectionListener {
    void onItemSelected(BillingResult billingResult, String itemId);
}
