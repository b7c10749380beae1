/*
 * Base fragment that keeps a reference to its host BaseActivity from attach to detach and manages
 * two progress dialogs for subclasses. The indeterminate `progress` dialog is built once on first
 * show, then reused: later show calls only re-show it when hidden, and hide calls dismiss it but
 * keep the instance. `progressPer` is never created here; it is only reset and dismissed. Toolbar
 * helpers forward to the host activity, so they work only while a BaseActivity host is attached.
 */
package unnamed;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.Fragment;

import com.ui.activity.BaseActivity;
import com.ui.obLogger.ObLogger;
import com.video.editor.converter.R;

public class BaseFragment extends Fragment implements FragmentProvider {
    private static final String TAG = "BaseFragment";
    public BaseActivity baseActivity;
    public ProgressDialog progress;
    public ProgressDialog progressPer;

    /**
     * Sets the bar back to zero before dismissing, so a reused dialog does not reopen at its old
     * percentage; does nothing when no such dialog was assigned.
     */
    public final void dismissProgressPer() {
        ProgressDialog progressDialog = this.progressPer;
        if (progressDialog != null) {
            progressDialog.setProgress(0);
            this.progressPer.dismiss();
        }
    }

    /**
     * Each of the two steps skips its dialog when it is null, so this is harmless to call when
     * nothing was ever shown.
     */
    public void hideDefaultProgressBar() {
        ObLogger.info(TAG, "[hideDefaultProgressBar] ");
        hideProgressBar_();
        dismissProgressPer();
    }

    /**
     * Uses the decor view's window token, so any focused field in the window loses the keyboard;
     * getActivity() returns null when the fragment is not attached, and the call then throws a
     * NullPointerException.
     */
    public void hideKeyBoard() {
        ObLogger.info(TAG, "hideKeyBoard() ...");
        ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), 0);
    }

    /**
     * Same as hideProgressBar_ but with logging; the dialog object is kept, so the show methods
     * reuse it rather than building a new one.
     */
    public void hideProgressBar() {
        if (this.progress != null) {
            ObLogger.info(TAG, "hideProgressBar: ");
            this.progress.dismiss();
        }
    }

    public void hideProgressBar_() {
        ProgressDialog progressDialog = this.progress;
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * baseActivity is null before attach, after onDetach, or when the host is not a BaseActivity,
     * and this call then throws a NullPointerException.
     */
    public void hideToolbar() {
        this.baseActivity.hideActionBar();
    }

    /**
     * Always returns null here, so a FragmentProvider caller gets no fragment unless a subclass
     * overrides this.
     */
    @Override
    public BaseFragment createFragment(Bundle bundle) {
        return null;
    }

    /**
     * On API 23 and later this overload sets baseActivity, and the Activity overload skips those
     * versions. A host that is not a BaseActivity leaves the field null.
     */
    @Override
    @TargetApi(23)
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof BaseActivity) {
            this.baseActivity = (BaseActivity) context;
        }
    }

    @Override
    public void onDestroy() {
        ObLogger.info(TAG, "onDestroy: /////");
        hideProgressBar();
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        // Cleared so the fragment stops referencing the detached activity; unchecked uses of
        // baseActivity after this point throw.
        this.baseActivity = null;
        super.onDetach();
    }

    public void setToolbarTitle(String title) {
        this.baseActivity.setActionBarTitle(title);
    }

    /**
     * The first call builds a non-cancelable spinner with the given message. Later calls update
     * the message and re-show it only if it is hidden, so a dialog that is already showing keeps
     * its old text. Nothing happens while baseActivity is null.
     */
    public void showDefaultProgressBarWithoutHide(String message) {
        ObLogger.info(TAG, "[showDefaultProgressBarWithoutHide] " + message);
        if (this.baseActivity != null) {
            ProgressDialog progressDialog = this.progress;
            if (progressDialog == null) {
                ObLogger.info(TAG, "[showDefaultProgressBarWithoutHide] " + message);
                this.progress = new ProgressDialog(this.baseActivity);
                this.progress.setMessage(message);
                // 0 is ProgressDialog.STYLE_SPINNER, which matches the indeterminate setting on
                // the next line.
                this.progress.setProgressStyle(0);
                this.progress.setIndeterminate(true);
                this.progress.setCancelable(false);
                this.progress.show();
            } else if (!progressDialog.isShowing()) {
                ObLogger.info(TAG, "[showDefaultProgressBarWithoutHide] else");
                this.progress.setMessage(message);
                this.progress.show();
            }
        }
    }

    /**
     * When an existing dialog is shown again, its old message is kept and message is ignored.
     */
    public void showProgressBarWithoutHide(String message) {
        // This is a liveness check through AppIntentUtils rather than a plain null test; when it
        // fails, no dialog is created or shown.
        if (AppIntentUtils.isActivityAlive(this.baseActivity)) {
            ProgressDialog progressDialog = this.progress;
            if (progressDialog == null) {
                this.progress = new ProgressDialog(this.baseActivity);
                this.progress.setMessage(message);
                this.progress.setProgressStyle(0);
                this.progress.setIndeterminate(true);
                this.progress.setCancelable(false);
                this.progress.show();
            } else if (!progressDialog.isShowing()) {
                this.progress.show();
            }
        }
    }

    /**
     * The resource id goes to setActionBarMode, not to setActionBarTitle as in the String
     * overload.
     */
    public void setToolbarTitle(int titleRes) {
        this.baseActivity.setActionBarMode(titleRes);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // This path applies only before API 23, where the Context overload's assignment does not
        // apply.
        if (Build.VERSION.SDK_INT < 23 && (activity instanceof BaseActivity)) {
            this.baseActivity = (BaseActivity) activity;
        }
    }

    /**
     * Same flow as the message overload but uses the please_wait string resource; a reused dialog
     * keeps whatever message it was built with.
     */
    public void showProgressBarWithoutHide() {
        if (AppIntentUtils.isActivityAlive(this.baseActivity)) {
            ProgressDialog progressDialog = this.progress;
            if (progressDialog == null) {
                this.progress = new ProgressDialog(this.baseActivity);
                this.progress.setMessage(getString(R.string.please_wait));
                this.progress.setProgressStyle(0);
                this.progress.setIndeterminate(true);
                this.progress.setCancelable(false);
                this.progress.show();
            } else if (!progressDialog.isShowing()) {
                this.progress.show();
            }
        }
    }

    /**
     * Unlike the other show methods, this one does no activity check. After the spinner is shown
     * it dismisses `progressPer`, so that dialog is not left on screen alongside it.
     */
    public void showDefaultProgressBarWithoutHide() {
        ProgressDialog progressDialog = this.progress;
        if (progressDialog == null) {
            this.progress = new ProgressDialog(this.baseActivity);
            this.progress.setMessage(getString(R.string.please_wait));
            this.progress.setProgressStyle(0);
            this.progress.setIndeterminate(true);
            this.progress.setCancelable(false);
            this.progress.show();
        } else if (!progressDialog.isShowing()) {
            this.progress.show();
        }
        dismissProgressPer();
    }
}
