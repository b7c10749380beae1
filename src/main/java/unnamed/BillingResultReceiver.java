package unnamed;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import com.google.android.gms.internal.play_billing.zzb;

import java.util.List;

/**
 * Result callback, delivered on the given handler, that turns a billing result bundle into a
 * BillingResult and a purchase list.
 */
public final class BillingResultReceiver extends ResultReceiver {

    /**
     * The {@link BillingContext} whose purchases listener gets the result.
     */
    public final BillingContext billingClient;

    /**
     * Creates a new {@link BillingResultReceiver}.
     * @param billingClient The {@link BillingContext}.
     * @param handler The Android {@link Handler}.
     */
    public BillingResultReceiver(BillingContext billingClient, Handler handler) {
        super(handler);
        this.billingClient = billingClient;
    }
    
    /**
     * Sends the {@link PurchaseInfo} list created from the {@code resultData} to the purchases listener along
     * with the {@code resultCode}.
     * @param resultCode The result code.
     * @param resultData The result data; containing the list of purchases made.
     */
    @Override
    public final void onReceiveResult(int resultCode, Bundle resultData) {
        PurchasesUpdatedListener purchasesUpdatedListener = BillingContext.getListenerHolder(billingClient).getPurchasesUpdatedListener();
        // With no listener registered, the result is logged and dropped, and the bundle is never
        // parsed.
        if (purchasesUpdatedListener == null) {
            zzb.zzb("BillingClient", "PurchasesUpdatedListener is null - no way to return the response.");
            return;
        }
        List<PurchaseInfo> purchases = zzb.zza(resultData);
        BillingResult.LogMessageBuilder result = BillingResult.newBuilder();
        // The result code is passed through unchanged as the response code.
        result.setResponseCode(resultCode);
        result.setDebugMessage(zzb.zzb(resultData, "BillingClient"));
        purchasesUpdatedListener.onPurchasesUpdated(result.build(), purchases);
    }
}
