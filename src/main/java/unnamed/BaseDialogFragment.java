package unnamed;

import androidx.fragment.app.DialogFragment;

/**
 * Base of the app's full-screen dialog fragments (PurchaseSuccessDialog): an AndroidX DialogFragment.
 */
public class BaseDialogFragment extends DialogFragment {
}
