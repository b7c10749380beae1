/*
 * Runnable that reports a failed purchase consumption. It logs the exception under the
 * "BillingClient" tag through the Play Billing logging helper, then tells the listener
 * Action.ERROR along with the purchase token.
 */
package unnamed;

import com.google.android.gms.internal.play_billing.zzb;

public final class ConsumeFailureTask implements Runnable {

    public final Exception exception;
    public final ItemSelectionListener listener;
    public final String purchaseToken;

    public ConsumeFailureTask(BillingContext billingContext, Exception exception, ItemSelectionListener listener, String purchaseToken) {
        this.exception = exception;
        this.listener = listener;
        this.purchaseToken = purchaseToken;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // String.valueOf turns a null exception into "null", so logging still works; the builder's
        // capacity is the message length plus 30, the length of the fixed prefix.
        String valueOf = String.valueOf(this.exception);
        int length = valueOf.length();
        zzb.zzb("BillingClient", new StringBuilder(length + 30).append("Error consuming purchase; ex: ").append(valueOf).toString());
        this.listener.onItemSelected(Action.ERROR, this.purchaseToken);
    }
}
