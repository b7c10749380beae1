/*
 * Runnable that builds a RequestContext from a stored row's name and extras and passes it, with
 * the row's attempt count, to the host SearchTask's listener.
 */
package unnamed;

public final class RequestRunnable implements Runnable {

    public final SearchTask host;
    public final RowStore.Row request;

    public RequestRunnable(SearchTask host, RowStore.Row request) {
        this.host = host;
        this.request = request;
    }

    @Override
    public final void run() {
        RequestListener listener = host.listener;
        RequestContext.Builder builder = RequestContext.builder();
        builder.set(request.getName());
        builder.set(request.getExtras());
        listener.onRequest(builder.build(), request.getAttempt());
    }
}
