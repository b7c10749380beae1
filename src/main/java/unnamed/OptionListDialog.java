/*
 * Shows a list of strings in an alert dialog and passes the tapped entry, or a Cancel press, to
 * the base dialog's onOptionSelected. newInstance stores the options, title and cancelable flag in
 * the arguments bundle. onCreateDialog reads them back under the same keys, so the dialog needs
 * arguments built that way.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;

import com.ui.obLogger.ObLogger;

import java.util.ArrayList;

public class OptionListDialog extends AppDialog {

    public ArrayList<String> options;
    public String title;
    public boolean cancelable = true;


    @Override
    public Dialog onCreateDialog(final Context context) {
        Bundle mArgs = getArguments();
        // With no arguments or no options, null is returned instead of a dialog; the reason is
        // only logged.
        if (mArgs == null) {
            ObLogger.b("OptionListDialog", "show: bundle getting null.");
            return null;
        }

        this.options = (ArrayList<String>) mArgs.getSerializable("stockOptions");
        this.title = mArgs.getString("title");
        this.cancelable = getArguments().getBoolean("cancelable");

        if(options == null || options.size() <= 0){
            ObLogger.b("OptionListDialog", "show: option list size getting null.");
            return null;
        }

        AlertDialog.Builder builder;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            builder = new AlertDialog.Builder(context, android.R.style.Theme_Material_Light_Dialog_Alert);
        }
        else
        {
            builder = new AlertDialog.Builder(context);
        }

        builder.setTitle(title);
        String[] stockArr = new String[options.size()];
        for(int i = 0; i < options.size(); i++){
            stockArr[i] = options.get(i);
        }

        // The dialog handles clicks on both the list items and Cancel, so onClick tells them apart
        // by index.
        builder.setItems(stockArr, this);
        builder.setNegativeButton("Cancel", this);
        builder.setCancelable(cancelable);

        return builder.create();

    }

    /**
     * Used to create new instance of the dialog.*/
    public static OptionListDialog newInstance(ArrayList<String> options, String title, boolean cancelable) {
        OptionListDialog dialog = new OptionListDialog();
        Bundle bdl = new Bundle();
        bdl.putSerializable("stockOptions", options);
        bdl.putSerializable("title", title);
        bdl.putSerializable("cancelable", cancelable);
        dialog.setArguments(bdl);
        return dialog;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int itemIndex) {
        // List taps give indexes from 0 to size minus one. Cancel gives BUTTON_NEGATIVE, which is
        // negative, so the two cases never overlap; Cancel passes a null option.
        if(itemIndex > -1 && itemIndex < options.size()) {
            super.onOptionSelected(dialogInterface, itemIndex, options.get(itemIndex));
        }
        else if(itemIndex == DialogInterface.BUTTON_NEGATIVE){
            super.onOptionSelected(dialogInterface, itemIndex, null);
        }
    }
}
