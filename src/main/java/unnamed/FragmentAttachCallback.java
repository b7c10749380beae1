package unnamed;

import androidx.fragment.app.Fragment;

/**
 * A host told about each fragment attached to it (FragmentActivity.onAttachFragment), so it can
 * wire itself to the fragments it knows.
 */
public interface FragmentAttachCallback {
    void onAttachFragment(Fragment fragment);
}
