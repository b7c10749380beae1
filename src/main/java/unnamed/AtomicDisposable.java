/*
 * Holds one Cancellable and cancels it at most once, on the first dispose; the object counts as
 * disposed once its slot is empty, so one built with null starts out disposed. Errors from cancel
 * go to RxJavaPlugins.onError, unless Exceptions.throwIfFatal rethrows them.
 */
package unnamed;

import io.reactivex.disposables.Disposable;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.functions.Cancellable;
import io.reactivex.plugins.RxJavaPlugins;

import java.util.concurrent.atomic.AtomicReference;

public final class AtomicDisposable extends AtomicReference<Cancellable> implements Disposable {
    /**
     * Serial version UID
     */
    public static final long serialVersionUID = 5718521705281392066L;

    /**
     * Construct with the initial resource.
     *
     * @param initialResource the resource
     */
    public AtomicDisposable(Cancellable initialResource) {
        super(initialResource);
    }

    @Override
    public void dispose() {
        if (get() != null) {
            // getAndSet lets only one of several racing callers take the resource. The get check
            // above skips the swap when the slot is already empty.
            Cancellable d = getAndSet(null);
            if (d != null) {
                try {
                    d.cancel();
                } catch (Exception e) {
                    Exceptions.throwIfFatal(e);
                    RxJavaPlugins.onError(e);
                }
            }
        }
    }

    public boolean isDisposed() {
        return get() == null;
    }
}
