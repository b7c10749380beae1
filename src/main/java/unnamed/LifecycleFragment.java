/*
 * Attaches a headless fragment to an activity and turns the fragment's lifecycle callbacks into
 * lifecycle events on that activity's LifecycleRegistry. It also makes optional create, start and
 * resume calls to an ActivityCallbacks object. injectIfNeeded adds the fragment only when no
 * fragment with the fixed tag is present. On create, start and resume, the callbacks run before
 * the registry event; pause, stop and destroy send only the registry event.
 */
package unnamed;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.LifecycleRegistryOwner;

public class LifecycleFragment extends Fragment {
    /**
     * injectIfNeeded finds an existing instance by this tag. Any fragment already holding the tag,
     * of whatever class, stops a new one from being added.
     */
    private static final String REPORT_FRAGMENT_TAG = "androidx.lifecycle.LifecycleDispatcher"
            + ".report_fragment_tag";

    /**
     * Callbacks forwarded from this fragment's lifecycle.
     */
    public interface ActivityCallbacks {
        void onCreate();
        void onStart();
        void onResume();
    };

    public static void injectIfNeeded(Activity activity) {
            android.app.FragmentManager manager = activity.getFragmentManager();
            if (manager.findFragmentByTag(REPORT_FRAGMENT_TAG) == null) {
                manager.beginTransaction().add(new LifecycleFragment(), REPORT_FRAGMENT_TAG).commit();
                // Runs the add at once, so a second call right after this one finds the fragment
                // by tag instead of adding another.
                manager.executePendingTransactions();
            }
    }

    /**
     * Must be set before onActivityCreated to receive onCreate, and before onStart or onResume to
     * receive those. It is set to null in onDestroy.
     */
    public ActivityCallbacks callbacks;

    public final void dispatchOnResume(ActivityCallbacks callbacks) {
        if (callbacks != null) {
            callbacks.onResume();
        }
    }

    public final void dispatchOnStart(ActivityCallbacks callbacks) {
        if (callbacks != null) {
            callbacks.onStart();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The callback runs first and the registry event second; onStart and onResume keep the
        // same order.
        dispatchEvent(callbacks);
        dispatchLifecycleEvent(Lifecycle.Event.ON_CREATE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dispatchLifecycleEvent(Lifecycle.Event.ON_DESTROY);
        // Cleared after the destroy event, so the fragment stops holding the callback object.
        this.callbacks = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        dispatchLifecycleEvent(Lifecycle.Event.ON_PAUSE);
    }

    @Override
    public void onResume() {
        super.onResume();
        dispatchOnResume(callbacks);
        dispatchLifecycleEvent(Lifecycle.Event.ON_RESUME);
    }

    @Override
    public void onStart() {
        super.onStart();
        dispatchOnStart(callbacks);
        dispatchLifecycleEvent(Lifecycle.Event.ON_START);
    }

    @Override
    public void onStop() {
        super.onStop();
        dispatchLifecycleEvent(Lifecycle.Event.ON_STOP);
    }
    public final void dispatchEvent(ActivityCallbacks activityCallbacks) {
        if (activityCallbacks != null) {
            activityCallbacks.onCreate();
        }
    }

    /**
     * With no activity attached, getActivity returns null and nothing is dispatched. A
     * LifecycleRegistryOwner wins and returns early. A LifecycleOwner is reached only when its lifecycle is
     * a LifecycleRegistry.
     */
    public final void dispatchLifecycleEvent(Lifecycle.Event event) {
        Activity activity = getActivity();
        if (activity instanceof LifecycleRegistryOwner) {
            ((LifecycleRegistryOwner) activity).getLifecycle().handleLifecycleEvent(event);
            return;
        }

        if (activity instanceof LifecycleOwner) {
            Lifecycle lifecycle = ((LifecycleOwner) activity).getLifecycle();
            if (lifecycle instanceof LifecycleRegistry) {
                ((LifecycleRegistry) lifecycle).handleLifecycleEvent(event);
            }
        }
    }
}
