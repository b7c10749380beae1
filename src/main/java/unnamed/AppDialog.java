package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.ui.obLogger.ObLogger;

/**
 * The app's dialog fragment. A subclass builds its dialog in onCreateDialog(Context) and passes
 * clicks to onOptionSelected, which hands them to the DialogClickListener set by the caller.
 * A subclass returning no dialog closes the fragment without showing anything.
 */
public abstract class AppDialog extends DialogFragment implements DialogInterface.OnClickListener {
    public DialogClickListener dialogClickListener;
    public Dialog createdDialog;

    public abstract Dialog onCreateDialog(Context context);

    public void setDialogClickListener(DialogClickListener listener) {
        this.dialogClickListener = listener;
    }

    /**
     * The dialog is built as soon as the fragment is created; with nothing to show (the subclass
     * returned null) the fragment leaves again without opening a window.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        createdDialog = onCreateDialog(getActivity());
        if (createdDialog == null) {
            setShowsDialog(false);
            dismissAllowingStateLoss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return createdDialog;
    }

    /** A button or item click: the button id (or item index) and no data. */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        onOptionSelected(dialog, which, null);
    }

    public void onOptionSelected(DialogInterface dialog, int which, Object data) {
        if (dialogClickListener != null) {
            dialogClickListener.onDialogClick(dialog, which, data);
        }
    }

    /** Shows the dialog over the given activity, which must be a FragmentActivity. */
    public static void show(AppDialog dialog, Activity activity) {
        if (dialog == null || !(activity instanceof FragmentActivity)) {
            ObLogger.b("AppDialog", "show: no dialog or no FragmentActivity to show it on.");
            return;
        }
        dialog.show(((FragmentActivity) activity).getSupportFragmentManager(), dialog.getClass().getName());
    }

    public static void showDialog(AppDialog dialog, Activity activity) {
        show(dialog, activity);
    }
}
