/*
 * Tracks the latest progress dialog in a static volatile field. showLoading dismisses one that is
 * showing, builds a new dialog with the given message and cancel flag, and shows it unless the
 * activity is finishing. dismissLoading hides the dialog and drops it. Both methods are
 * synchronized on the class, and an IllegalArgumentException from show or dismiss is printed
 * rather than thrown.
 */
package unnamed;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.lang.ref.WeakReference;

public class LoadingDialog extends ProgressDialog
        implements DialogInterface.OnCancelListener{
    public WeakReference<Context> contextRef;
    public static volatile LoadingDialog instance;

    public LoadingDialog(Context context) {
        this(context, -1);
    }

    public LoadingDialog(Context context, int theme) {
        super(context, theme);
        contextRef = new WeakReference<>(context);
        this.setOnCancelListener(this);
    }

    public synchronized static void showLoading(Context context, CharSequence message, boolean cancelable) {
        try {
            if (instance != null && instance.isShowing() && !((Activity) context).isFinishing()) {
                instance.dismiss();
            }
            instance = new LoadingDialog(context);
            instance.setMessage(message);
            instance.setCancelable(cancelable);
            if (instance != null && !instance.isShowing() && context != null && !((Activity) context).isFinishing()) {
                instance.show();
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    public synchronized static void dismissLoading() {
        try {
            if (instance != null && instance.isShowing()) {
                instance.dismiss();
            }
            // Cleared whether or not the dialog was showing, so later calls see no current dialog.
            instance = null;
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        Context context = contextRef.get();
    }
}
