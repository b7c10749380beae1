// Part of the Google Mobile Ads 19.x stand-in: delivers the outcome of every ad load. No ad network is
// reachable here, so each load ends, on the main thread as the SDK delivers it, with a no-fill failure.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

final class AdLoadSimulator {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private AdLoadSimulator() {
    }

    /** Runs onFinished, then tells the listener (read when the load ends) that no ad was served. */
    static void failLater(final ListenerSource source, final Runnable onFinished) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (onFinished != null) {
                    onFinished.run();
                }
                AdListener listener = source.currentListener();
                if (listener != null) {
                    listener.onAdFailedToLoad(LoadAdError.noFill());
                }
            }
        });
    }

    interface ListenerSource {
        AdListener currentListener();
    }
}
