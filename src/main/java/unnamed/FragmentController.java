/*
 * Facade that forwards an owner's lifecycle, configuration, menu and saved-state calls to the
 * FragmentManager2 held by a FragmentHost. It keeps only the host reference and returns the
 * manager's results unchanged. Beyond forwarding, its only checks are the null check in create and
 * the ViewModelStoreOwner type check in restoreSaveState.
 */
package unnamed;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.fragment.app.Fragment;

public class FragmentController {
    /**
     * Final and set once; each method reads host.fragmentManager at call time rather than caching
     * the manager.
     */
    public final FragmentHost<?> host;

    public static FragmentController create(FragmentHost<?> callbacks) {
        // Only create validates the host through Preconditions.checkNotNull; the public
        // constructor accepts whatever it is given.
        Preconditions.checkNotNull(callbacks, "callbacks == null");
        return new FragmentController(callbacks);
    }

    public FragmentController(FragmentHost<?> callbacks) {
        host = callbacks;
    }


    public FragmentManager2 getSupportFragmentManager() {
        return host.fragmentManager;
    }

    public void noteStateNotSaved() {
        host.fragmentManager.noteStateNotSaved();
    }

    public Parcelable saveAllState() {
        return host.fragmentManager.saveAllState();
    }

    public Fragment findFragmentByWho(String who) {
        return host.fragmentManager.findFragmentByWho(who);
    }

    public void dispatchMultiWindowModeChanged(boolean isInMultiWindowMode) {
        host.fragmentManager.dispatchMultiWindowModeChanged(isInMultiWindowMode);
    }

    public void dispatchPictureInPictureModeChanged(boolean b) {
        host.fragmentManager.dispatchPictureInPictureModeChanged(b);
    }

    public void dispatchConfigurationChanged(Configuration newConfig) {
        host.fragmentManager.dispatchConfigurationChanged(newConfig);
    }

    public void dispatchCreate() {
        host.fragmentManager.dispatchCreate();
    }

    public void dispatchActivityCreated() {
        host.fragmentManager.dispatchActivityCreated();
    }

    public void dispatchStart() {
        host.fragmentManager.dispatchStart();
    }

    public void dispatchResume() {
        host.fragmentManager.dispatchResume();
    }

    public void dispatchPause() {
        host.fragmentManager.dispatchPause();
    }

    public void dispatchStop() {
        host.fragmentManager.dispatchStop();
    }

    public void dispatchDestroy() {
        host.fragmentManager.dispatchDestroy();
    }

    public boolean execPendingActions() {
        return host.fragmentManager.execPendingActions();
    }

    public void attachFragment(Fragment f) {
        FragmentHost<?> host = this.host;
        // The same host object fills both of attachController's first two parameters, with f as
        // the third.
        host.fragmentManager.attachController(host, host, f);
    }

    /**
     * The menu dispatch methods pass the manager's boolean back as is, without combining it with
     * anything of their own.
     */
    public boolean dispatchCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        return host.fragmentManager.dispatchCreateOptionsMenu(menu, menuInflater);
    }

    public boolean dispatchPrepareOptionsMenu(Menu menu) {
        return host.fragmentManager.dispatchPrepareOptionsMenu(menu);
    }

    public boolean dispatchOptionsItemSelected(MenuItem item) {
        return host.fragmentManager.dispatchOptionsItemSelected(item);
    }

    public boolean dispatchContextItemSelected(MenuItem item) {
        return host.fragmentManager.dispatchContextItemSelected(item);
    }

    public void dispatchLowMemory() {
        host.fragmentManager.dispatchLowMemory();
    }

    public void dispatchOptionsMenuClosed(Menu menu) {
        host.fragmentManager.dispatchOptionsMenuClosed(menu);
    }

    public void restoreSaveState(Parcelable state) {
        // Restoring state requires the host to implement ViewModelStoreOwner; any other host makes
        // this throw IllegalStateException before the manager is touched.
        if (!(host instanceof ViewModelStoreOwner)) {
            throw new IllegalStateException("Your FragmentHostCallback must implement "
                    + "ViewModelStoreOwner to call restoreSaveState(). Call "
                    + "restoreAllState() "
                    + " if you're still using retainNestedNonConfig().");
        }
        host.fragmentManager.restoreSaveState(state);
    }

    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        // Routes view creation through the fragment manager, passing the parent, tag name, context
        // and attributes unchanged.
        return host.fragmentManager.onCreateView(parent, name, context, attrs);
    }
}
