/*
 * Builds a confirm dialog from texts stored in its arguments Bundle under the keys "title",
 * "message", "positive" and "negative". The create methods fill the Bundle, and onCreateDialog
 * reads it back when the dialog is shown. createDialog and createConfirmDialog simply forward to
 * the four-text create.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

/**
 * A title, a message and up to two buttons. The create methods give the dialog its texts; an
 * empty or missing negative text leaves that button out. Clicks reach the DialogClickListener as
 * DialogInterface.BUTTON_POSITIVE / BUTTON_NEGATIVE.
 */
public class ConfirmDialogFactory extends AppDialog {

    /**
     * Keeping the texts in the arguments, not in fields, ties them to the instance through
     * setArguments.
     */
    public static ConfirmDialogFactory create(String title, String message, String positiveText, String negativeText) {
        ConfirmDialogFactory dialog = new ConfirmDialogFactory();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("message", message);
        args.putString("positive", positiveText);
        args.putString("negative", negativeText);
        dialog.setArguments(args);
        return dialog;
    }

    public static ConfirmDialogFactory create(String title, String message, String positiveText) {
        // A null negative text means the dialog has no negative button.
        return create(title, message, positiveText, null);
    }

    public static ConfirmDialogFactory createDialog(String title, String message, String positiveText, String negativeText) {
        return create(title, message, positiveText, negativeText);
    }

    public static ConfirmDialogFactory createConfirmDialog(String title, String message, String positiveText, String negativeText) {
        return create(title, message, positiveText, negativeText);
    }

    @Override
    public Dialog onCreateDialog(Context context) {
        Bundle args = getArguments();
        if (args == null) {
            // An instance not made by a create method has no arguments, so there is nothing to
            // build and null is returned.
            return null;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(args.getString("title"));
        builder.setMessage(args.getString("message"));
        String positive = args.getString("positive");
        // The positive text follows the same rule as the negative one, so an empty or null
        // positive text leaves that button out too; with both left out the dialog has no buttons.
        if (positive != null && positive.length() > 0) {
            // This instance is passed as the click listener for both buttons, so clicks come back
            // to the dialog itself.
            builder.setPositiveButton(positive, this);
        }
        String negative = args.getString("negative");
        if (negative != null && negative.length() > 0) {
            builder.setNegativeButton(negative, this);
        }
        return builder.create();
    }
}
