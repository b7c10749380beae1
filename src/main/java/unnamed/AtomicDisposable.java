package unnamed;

import java.util.concurrent.atomic.AtomicReference;

public final class AtomicDisposable extends AtomicReference<CancelAction> implements Disposable {
    /**
     * Serial version UID
     */
    public static final long serialVersionUID = 5718521705281392066L;

    /**
     * Construct with the initial resource.
     *
     * @param initialResource the resource
     */
    public AtomicDisposable(CancelAction initialResource) {
        super(initialResource);
    }

    @Override
    public void dispose() {
        // The plain read skips the swap once disposed, and getAndSet lets only one caller run
        // cancel.
        if (get() != null) {
            CancelAction d = getAndSet(null);
            if (d != null) {
                try {
                    d.cancel();
                } catch (Exception e) {
                    // Fatal errors are rethrown; others are reported instead of escaping dispose.
                    ExceptionHelper.throwIfFatal(e);
                    ErrorReporter.report(e);
                }
            }
        }
    }

    /**
     * A null reference means disposed.
     */
    public boolean isDisposed() {
        return get() == null;
    }
}
