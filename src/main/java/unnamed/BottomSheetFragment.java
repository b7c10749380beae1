package unnamed;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

/**
 * The app's bottom sheet dialog fragment: a Material BottomSheetDialogFragment.
 */
public class BottomSheetFragment extends BottomSheetDialogFragment {
}
