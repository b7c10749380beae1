/*
 * Keeps one process-wide tracker, created by the first getInstance call, which holds that call's
 * Context only weakly, plus a set of downloaders. Each addRequest builds a downloader through
 * NetworkDownloaderFactory while the context is still alive. It then calls onStart on every
 * downloader in the set, including ones started before. stopAll calls onStop on all of them.
 */
package unnamed;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Set;

public class LifecycleTracker {
    public static final Object lock = new Object();
    public static volatile LifecycleTracker instance;
    public WeakReference<Context> contextRef;
    public Set<Downloader2> listeners = new HashSet<>();

    public LifecycleTracker(Context context) {
        this.contextRef = new WeakReference<>(context);
    }

    /**
     * Double-checked locking on the volatile field; later calls ignore their context argument.
     */
    public static LifecycleTracker getInstance(Context context) {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new LifecycleTracker(context);
                }
            }
        }
        return instance;
    }

    public void stopAll() {
        for (Downloader2 listener : listeners) {
            listener.onStop();
        }
    }

    /**
     * If the context has been collected, nothing is added, but the existing downloaders are still
     * started.
     */
    public void addRequest(int type, Downloader2.DownloadListener downloadListener) {
        Context context = contextRef.get();

        if (context != null) {
            NetworkDownloaderFactory factory = new NetworkDownloaderFactory();
            listeners.add(factory.createDownloader(context, type, downloadListener));
        }

        startAll();
    }


    public void addRequestDefault(Downloader2.DownloadListener downloadListener) {
        addRequest(-1, downloadListener);
    }


    public void startAll() {
        for (Downloader2 listener : listeners) {
            listener.onStart();
        }

        listeners.size();
    }
}
