/*
 * Holds RxJava disposables and disposes them as a group. add, delete and remove first check the
 * volatile disposed flag, then check it again under the object lock. A container that is already
 * disposed rejects new entries by disposing them at once. dispose and clear both detach the
 * backing set under the lock and then run disposeAll outside it. dispose also marks the container
 * as finished, while clear leaves it usable for further adds. The OpenAddressHashSet is created
 * lazily on the first successful add.
 */
package unnamed;

import io.reactivex.disposables.Disposable;
import io.reactivex.exceptions.CompositeException;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.internal.disposables.DisposableContainer;
import io.reactivex.internal.functions.ObjectHelper;
import io.reactivex.internal.util.ExceptionHelper;

import java.util.ArrayList;
import java.util.List;

public final class CompositeDisposable implements Disposable, DisposableContainer {
    public OpenAddressHashSet<Disposable> disposables;
    /**
     * Read without the lock as a fast path and rechecked inside each synchronized block; this
     * class sets it to true only in dispose and never resets it.
     */
    public volatile boolean disposed;

    @Override
    public boolean remove(Disposable disposable) {
        // Disposes the entry only when delete actually found and removed it; calling delete alone
        // drops the entry without disposing it.
        if (!delete(disposable)) {
            return false;
        }
        disposable.dispose();
        return true;
    }

    public boolean isDisposed() {
        return this.disposed;
    }

    @Override
    public boolean delete(Disposable disposable) {
        ObjectHelper.requireNonNull(disposable, "disposables is null");
        if (this.disposed) {
            return false;
        }
        synchronized (this) {
            if (this.disposed) {
                return false;
            }
            OpenAddressHashSet<Disposable> set = this.disposables;
            if (set != null) {
                if (set.remove(disposable)) {
                    return true;
                }
            }
            return false;
        }
    }

    @Override
    public void dispose() {
        OpenAddressHashSet<Disposable> set;
        if (this.disposed) {
            return;
        }
        synchronized (this) {
            if (this.disposed) {
                return;
            }
            this.disposed = true;
            set = this.disposables;
            this.disposables = null;
        }
        disposeAll(set);
    }

    @Override
    public boolean add(Disposable disposable) {
        ObjectHelper.requireNonNull(disposable, "disposable is null");
        if (!this.disposed) {
            synchronized(this) {
                if (!this.disposed) {
                    OpenAddressHashSet set = this.disposables;
                    if (set == null) {
                        set = new OpenAddressHashSet();
                        this.disposables = set;
                    }
                    set.add(disposable);
                    return true;
                }
            }
        }
        // Reached when the container is already disposed: the incoming disposable is disposed
        // right away and false is returned, so nothing is kept.
        disposable.dispose();
        return false;
    }

    public void clear() {
        boolean bl = this.disposed;
        if (bl) {
            return;
        }
        OpenAddressHashSet<Disposable> set;
        synchronized (this) {
            if (this.disposed) {
                return;
            }
            set = this.disposables;
            this.disposables = null;
        }
        disposeAll(set);
    }

    public void disposeAll(OpenAddressHashSet<Disposable> set) {
        Object entry;
        if (set == null) {
            return;
        }
        // toArray hands back the raw hash table, empty slots included, so the instanceof check
        // below also serves to skip the nulls.
        Object[] entries = set.toArray();
        int count = entries.length;
        List<Throwable> errors = null;
        for (int i = 0; i < count; ++i) {
            entry = entries[i];
            if (!(entry instanceof Disposable)) continue;
            try {
                ((Disposable)entry).dispose();
            }
            catch (Throwable throwable) {
                // Fatal errors are rethrown at once. Other errors are collected so every remaining
                // entry still gets disposed. Afterwards a single error is rethrown through
                // wrapOrThrow, and two or more are thrown together as a CompositeException.
                Exceptions.throwIfFatal(throwable);
                if (errors == null) {
                    errors = new ArrayList<>();
                }
                errors.add(throwable);
            }
        }
        if (errors == null) {
            return;
        }
        if (errors.size() == 1) {
            throw ExceptionHelper.wrapOrThrow(errors.get(0));
        }
        throw new CompositeException(errors);
    }
}
