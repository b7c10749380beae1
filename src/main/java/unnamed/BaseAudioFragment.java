/*
 * Base fragment that caches its host ObBaseAudioActivity on attach, forwards toolbar changes to
 * it, and manages one lazily created spinner ProgressDialog. The activity reference is set in
 * onAttach and cleared in onDetach, so the toolbar methods, which dereference it directly, must
 * only be called while the fragment is attached. The progress dialog is built once, reused by
 * later show calls, and dismissed in onDestroy.
 */
package unnamed;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.talrono.audiopicker.ui.activity.ObBaseAudioActivity;
import com.video.editor.converter.R;

public class BaseAudioFragment extends Fragment implements FragmentCreator {

    /**
     * Null before attach, after detach, or when the host is not an ObBaseAudioActivity; the
     * progress methods check for null, the toolbar methods do not.
     */
    public ObBaseAudioActivity baseActivity;

    /**
     * Created on the first show call and kept after dismissal, so later show calls reuse the same
     * dialog instead of building a new one.
     */
    public ProgressDialog progress;
    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof ObBaseAudioActivity) {
            ObBaseAudioActivity activity = (ObBaseAudioActivity) context;
            this.baseActivity = activity;
        }
    }






    public void setToolbarTitle(int title) {
        baseActivity.setToolbarTitleRes(title);

    }

    public void setToolbarTitle(String title) {
        baseActivity.setToolbarTitle(title);

    }

    public void hideToolbar() {
        baseActivity.resetActionBar();
    }

    public void setToolbarTitleColor(int color) {
        baseActivity.setToolbarTitleColor(color);
    }


    @SuppressWarnings("deprecation")
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Limited to SDK levels below M, so on newer versions only the Context overload assigns
        // baseActivity.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (activity instanceof ObBaseAudioActivity) {
                ObBaseAudioActivity  activity1 = (ObBaseAudioActivity) activity;
                this.baseActivity = activity1;
            }
        }
    }


    public void showDefaultProgressBarWithoutHide(String message) {
        String logMessage = "[showDefaultProgressBarWithoutHide] " + message;

        if (null != baseActivity) {
            if (null == progress) {
                String createLogMessage = "[showDefaultProgressBarWithoutHide] " + message;
                progress = new ProgressDialog(baseActivity, R.style.AppCompatAlertDialogStyle);
                progress.setMessage(message);
                progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progress.setIndeterminate(true);
                // Not cancelable, so the user cannot dismiss it; only hideProgressBar or onDestroy
                // closes it.
                progress.setCancelable(false);
                progress.show();
            } else if (!progress.isShowing()) {
                progress.setMessage(message);
                progress.show();
            }
        }
    }
    public void showProgressBarWithoutHide() {
        if (null != baseActivity) {
            if (progress == null) {
                progress = new ProgressDialog(baseActivity, R.style.AppCompatAlertDialogStyle);
                progress.setMessage(getString(R.string.obaudiopicker_please_wait));
                progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progress.setIndeterminate(true);
                progress.setCancelable(false);
                progress.show();
            } else if (!progress.isShowing()) progress.show();
        }
    }
    public void hideProgressBar() {
        if (progress != null) {
            // Dismissing leaves the instance in the field, which is why the show methods reach
            // their re-show branch afterwards.
            progress.dismiss();
        }
    }


    @Override
    public void onDestroy() {
        // Dismissed before super.onDestroy so the dialog window does not outlive the fragment.
        hideProgressBar();
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        this.baseActivity = null;
        super.onDetach();
    }


    @Override
    public BaseAudioFragment createFragment(Bundle bundle) {
        return null;
    }
}
