package unnamed;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.video.editor.converter.R;

/**
 * Base of the audio picker's bottom-sheet dialogs. Keeps the host activity in {@link #activity}
 * while attached and owns a "please wait" progress dialog.
 */
public class BaseDialogFragment2 extends BottomSheetDialogFragment {

    public Activity activity;
    public ProgressDialog waitDialog;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
    }

    @Override
    public void onDetach() {
        hideProgressBar();
        activity = null;
        super.onDetach();
    }

    /** Shows the spinner dialog (made once, reused); needs an attached activity. */
    public void showProgressBarWithoutHide() {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (waitDialog == null) {
            waitDialog = new ProgressDialog(activity, R.style.AppCompatAlertDialogStyle);
            waitDialog.setMessage(activity.getString(R.string.obaudiopicker_please_wait));
            waitDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            waitDialog.setIndeterminate(true);
            waitDialog.setCancelable(false);
        }
        if (!waitDialog.isShowing()) {
            waitDialog.show();
        }
    }

    public void hideProgressBar() {
        if (waitDialog != null && waitDialog.isShowing()) {
            try {
                waitDialog.dismiss();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    }
}
