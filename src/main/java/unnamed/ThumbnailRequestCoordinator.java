/*
 * Runs a full request and a thumbnail request under one shared lock, tracking a State for each and
 * answering the parent coordinator on behalf of the pair. begin starts the thumbnail before the
 * full request. The thumbnail may set the image only until the full request succeeds, and at that
 * point a still-incomplete thumbnail is cleared. Only the full request's success or failure
 * reaches the parent. isRunning, isCleared and isComplete reflect the full request alone.
 * setRequests must be called before begin, clear or pause, since those call both requests
 * unchecked.
 */
package unnamed;

/**
 * Coordinates a full request and a thumbnail request that run side by side.
 */
public class ThumbnailRequestCoordinator implements RequestCoordinator, Request2 {

    /**
     * Every state read and write, except in isEquivalentTo, is done while holding this
     * caller-supplied lock.
     */
    public final Object requestLock;
    public final RequestCoordinator parent;
    public volatile Request2 full;
    public volatile Request2 thumb;
    public RequestCoordinator.State fullState;
    public RequestCoordinator.State thumbState;
    /**
     * True only inside begin, which reads it again after starting the thumbnail.
     */
    public boolean isBeginning;

    public ThumbnailRequestCoordinator(Object requestLock, RequestCoordinator parent) {
        this.requestLock = requestLock;
        this.parent = parent;
        // Both states start CLEARED, so the first begin starts both requests.
        thumbState = fullState = RequestCoordinator.State.CLEARED;
    }

    public void setRequests(Request2 full, Request2 thumb) {
        this.full = full;
        this.thumb = thumb;
    }

    @Override
    public void begin() {
        synchronized (requestLock) {
            isBeginning = true;
            try {
                // Start the thumbnail only while the full request has not succeeded yet.
                if (fullState != RequestCoordinator.State.SUCCESS && thumbState != RequestCoordinator.State.RUNNING) {
                    thumbState = RequestCoordinator.State.RUNNING;
                    thumb.begin();
                }

                // The lock is reentrant, so if thumb.begin() calls clear() on this coordinator on
                // the same thread, isBeginning is false here and the full request is not started.
                if (isBeginning && fullState != RequestCoordinator.State.RUNNING) {
                    fullState = RequestCoordinator.State.RUNNING;
                    full.begin();
                }
            } finally {
                // Reset in finally so that an exception from either begin call cannot leave the
                // flag set.
                isBeginning = false;
            }
        }
    }

    @Override
    public void clear() {
        synchronized (requestLock) {
            isBeginning = false;
            // The states are set to CLEARED before the children are cleared, so callbacks made
            // during those clears see the cleared state.
            fullState = RequestCoordinator.State.CLEARED;
            thumbState = RequestCoordinator.State.CLEARED;
            thumb.clear();
            full.clear();
        }
    }

    @Override
    public void pause() {
        synchronized (requestLock) {
            // Each request is paused only if its state is not already complete. A finished request
            // keeps its final state.
            if (!thumbState.isComplete()) {
                thumbState = RequestCoordinator.State.PAUSED;
                thumb.pause();
            }
            if (!fullState.isComplete()) {
                fullState = RequestCoordinator.State.PAUSED;
                full.pause();
            }
        }
    }

    @Override
    public boolean isAnyResourceSet() {
        synchronized (requestLock) {
            // True if either request has a resource set, so a loaded thumbnail alone makes this
            // true.
            return thumb.isAnyResourceSet() || full.isAnyResourceSet();
        }
    }

    @Override
    public boolean isRunning() {
        synchronized (requestLock) {
            return fullState == RequestCoordinator.State.RUNNING;
        }
    }

    @Override
    public boolean isCleared() {
        synchronized (requestLock) {
            return fullState == RequestCoordinator.State.CLEARED;
        }
    }

    @Override
    public boolean isComplete() {
        synchronized (requestLock) {
            return fullState == RequestCoordinator.State.SUCCESS;
        }
    }

    @Override
    public boolean canNotifyStatusChanged(Request2 request) {
        synchronized (requestLock) {
            // Only the full request may report status changes, if the parent allows it.
            return parentCanNotifyStatusChanged() && request.equals(full);
        }
    }

    public final boolean parentCanNotifyStatusChanged() {
        // A null parent means this coordinator is the top, and it grants the permission itself.
        return parent == null || parent.canNotifyStatusChanged(this);
    }

    @Override
    public boolean canSetImage(Request2 request) {
        synchronized (requestLock) {
            // The full request may set the image while not paused. The thumbnail may set it only
            // until the full request succeeds.
            return parentCanSetImage() && (request.equals(full)
                    ? fullState != RequestCoordinator.State.PAUSED
                    : fullState != RequestCoordinator.State.SUCCESS);
        }
    }

    public final boolean parentCanSetImage() {
        return parent == null || parent.canSetImage(this);
    }

    @Override
    public boolean canNotifyCleared(Request2 request) {
        synchronized (requestLock) {
            // The cleared notification is allowed only for the full request and only while neither
            // request has a resource set.
            return parentCanNotifyCleared() && request.equals(full) && !isAnyResourceSet();
        }
    }

    public final boolean parentCanNotifyCleared() {
        return parent == null || parent.canNotifyCleared(this);
    }

    @Override
    public void onRequestSucceeded(Request2 request) {
        synchronized (requestLock) {
            // A thumbnail success is recorded but not reported to the parent.
            if (request.equals(thumb)) {
                thumbState = RequestCoordinator.State.SUCCESS;
                return;
            }

            fullState = RequestCoordinator.State.SUCCESS;
            if (parent != null) {
                parent.onRequestSucceeded(this);
            }

            // Once the full request succeeds, a thumbnail that has not completed is cleared,
            // because canSetImage already refuses it.
            if (!thumbState.isComplete()) {
                thumb.clear();
            }
        }
    }

    @Override
    public void onRequestFailed(Request2 request) {
        synchronized (requestLock) {
            // Any request other than full counts as the thumbnail. Its failure is not passed up,
            // so the full request can still succeed.
            if (!request.equals(full)) {
                thumbState = RequestCoordinator.State.FAILED;
                return;
            }

            fullState = RequestCoordinator.State.FAILED;
            if (parent != null) {
                parent.onRequestFailed(this);
            }
        }
    }

    @Override
    public RequestCoordinator getRoot() {
        synchronized (requestLock) {
            if (parent != null) {
                // Walks up the parents, so the root is the topmost coordinator in the chain.
                return parent.getRoot();
            }
            return this;
        }
    }

    @Override
    public boolean isEquivalentTo(Request2 other) {
        if (other instanceof ThumbnailRequestCoordinator) {
            ThumbnailRequestCoordinator that = (ThumbnailRequestCoordinator) other;
            // Compares full with full and thumb with thumb, without the lock and ignoring states.
            // Two coordinators whose requests are both null are equivalent.
            return (full == null ? that.full == null : full.isEquivalentTo(that.full))
                    && (thumb == null ? that.thumb == null : thumb.isEquivalentTo(that.thumb));
        }
        return false;
    }
}
