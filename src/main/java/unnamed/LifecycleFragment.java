package unnamed;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;

public class LifecycleFragment extends Fragment {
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

    /**
     * Adds at most one instance per activity, found by tag. executePendingTransactions runs the
     * add at once, so the fragment is attached before this method returns.
     */
    public static void injectIfNeeded(Activity activity) {
            android.app.FragmentManager manager = activity.getFragmentManager();
            if (manager.findFragmentByTag(REPORT_FRAGMENT_TAG) == null) {
                manager.beginTransaction().add(new LifecycleFragment(), REPORT_FRAGMENT_TAG).commit();
                manager.executePendingTransactions();
            }
    }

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
        // The plain callbacks get onCreate before the ON_CREATE lifecycle event. onStart and
        // onResume keep the same order.
        dispatchEvent(callbacks);
        dispatchLifecycleEvent(Callbacks.Event.ON_CREATE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dispatchLifecycleEvent(Callbacks.Event.ON_DESTROY);
        // Cleared after ON_DESTROY so the fragment stops holding the callbacks.
        this.callbacks = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        dispatchLifecycleEvent(Callbacks.Event.ON_PAUSE);
    }

    @Override
    public void onResume() {
        super.onResume();
        dispatchOnResume(callbacks);
        dispatchLifecycleEvent(Callbacks.Event.ON_RESUME);
    }

    @Override
    public void onStart() {
        super.onStart();
        dispatchOnStart(callbacks);
        dispatchLifecycleEvent(Callbacks.Event.ON_START);
    }

    @Override
    public void onStop() {
        super.onStop();
        dispatchLifecycleEvent(Callbacks.Event.ON_STOP);
    }
    public final void dispatchEvent(ActivityCallbacks activityCallbacks) {
        if (activityCallbacks != null) {
            activityCallbacks.onCreate();
        }
    }

    /**
     * With no activity attached, getActivity returns null and nothing is dispatched. A
     * LifecycleOwner wins and returns early. A LifecycleHost is reached only when its lifecycle is
     * a LifecycleRegistry.
     */
    public final void dispatchLifecycleEvent(Callbacks.Event event) {
        Activity activity = getActivity();
        if (activity instanceof LifecycleOwner) {
            ((LifecycleOwner) activity).getLifecycle().handleLifecycleEvent(event);
            return;
        }

        if (activity instanceof LifecycleHost) {
            Callbacks lifecycle = ((LifecycleHost) activity).getLifecycle();
            if (lifecycle instanceof LifecycleRegistry) {
                ((LifecycleRegistry) lifecycle).handleLifecycleEvent(event);
            }
        }
    }
}
