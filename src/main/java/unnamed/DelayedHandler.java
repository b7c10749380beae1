package unnamed;

import android.os.Handler;
import android.os.Looper;

/**
 * A Handler on the main thread, for the in-house ads slider's timed page changes.
 */
public class DelayedHandler extends Handler {
    public DelayedHandler() {
        super(Looper.getMainLooper());
    }
}
