package unnamed;

import android.content.Context;

import java.lang.ref.WeakReference;

public class ContextHolder {

    public static WeakReference<Context> appContext;

    /**
     * Stores a weak reference to the given context.
     */
    public static void init(Context context) {
        appContext = new WeakReference<>(context);
    }

    /**
     * Returns the application context of the stored context.
     *
     * @return the application context
     */
    public static Context getContext() {
        // Throws until init has been called.
        if (appContext == null) {
            throw new IllegalArgumentException("Initialize BaseUtils with invoke init()");
        }
        // The context is held weakly. Once it has been collected, get() returns null and this line
        // throws NullPointerException.
        return appContext.get().getApplicationContext();
    }
}
