package unnamed;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * Helper bound to one activity (VideoToolActivity creates one for the home screen). The activity
 * is held weakly so the helper never keeps a closed screen alive.
 */
public class ActivityHelper {
    public final WeakReference<Activity> activity;

    public ActivityHelper(Activity activity) {
        this.activity = new WeakReference<>(activity);
    }
}
