package unnamed;

/**
 * Reports a result without data to the supplied callback.
 */
public final class CallbackRunnable implements Runnable {
    public final ActionCallback callback;


    /**
     * billingContext is accepted but not stored.
     */
    public CallbackRunnable(BillingContext billingContext, ActionCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        // callback must be non-null. It always receives NO_RESULT with null data.
        callback.onResult(Action.NO_RESULT, null );
    }
}
