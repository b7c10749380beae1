/*
 * Handles a tap on a row's delete button by showing a Yes/No confirmation dialog. Confirming hands
 * this listener, with its adapter, bind-time position and holder, to ConfirmDeleteListener, which
 * does the removal.
 */
package unnamed;

import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

public class DeleteClickListener implements View.OnClickListener {
    public final EditImageAdapter.ViewHolder holder;
    public final int position;
    public final EditImageAdapter adapter;

    public DeleteClickListener(EditImageAdapter adapter, int position, EditImageAdapter.ViewHolder holder) {
        this.adapter = adapter;
        this.position = position;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {

        // Read at tap time, before any removal, and passed on so the confirm step compares against
        // the count the dialog was shown for.
        final int size = adapter.getItems(adapter).size();

        AlertDialog.Builder builder = new AlertDialog.Builder(adapter.mContext);
        builder.setTitle("Delete the Clip?");
        builder.setMessage("Are you sure you want to delete this?");

        builder.setPositiveButton("Yes", new ConfirmDeleteListener(this, size));

        // The No button does nothing beyond the dialog closing itself.
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        builder.show();


    }
}
