package unnamed;

/**
 * Passes a result built from the given code and message to the owner's listener.
 */
public final class DeliverMessageTask implements Runnable {

    public final LogChannel owner;
    public final int code;
    public final String message;

    public DeliverMessageTask(LogChannel owner, int code, String message) {
        this.owner = owner;
        this.code = code;
        this.message = message;
    }

    /**
     * The listener is read from owner each time this runs, not when the task is built.
     */
    @Override
    public final void run() {
        owner.listener.onAcknowledged(BillingResult.newBuilder().setResponseCode(code).setDebugMessage(message).build());
    }
}
