/*
 * Runnable that sends Action.STATUS to the stored purchase-acknowledgement listener each time it
 * runs.
 */
package unnamed;

public final class StatusNotifierTask implements Runnable {
    public final AcknowledgePurchaseListener listener;

    public StatusNotifierTask(BillingContext billingContext, AcknowledgePurchaseListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        this.listener.onAction(Action.STATUS);
    }
}
