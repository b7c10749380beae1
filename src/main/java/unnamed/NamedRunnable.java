package unnamed;

import okhttp3.internal.Util;

/**
 * A {@link Runnable} that gives the current thread its own name while it runs
 * and restores the previous name afterwards.
 */
public abstract class NamedRunnable implements Runnable {
    public final String threadName;

    public NamedRunnable(String threadName, Object... args) {
        // The name is formatted once, here, not on every run.
        this.threadName = Util.format(threadName, args);
    }

    @Override
    public final void run() {
        // Save the old name first. The finally block restores it even when execute throws, so a
        // reused thread never keeps this name.
        String previousThreadName = Thread.currentThread().getName();
        Thread.currentThread().setName(threadName);
        try {
            execute();
        } finally {
            Thread.currentThread().setName(previousThreadName);
        }
    }

    public abstract void execute();
}
