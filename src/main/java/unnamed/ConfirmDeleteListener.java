/*
 * Runs when the user confirms a clip deletion. It removes the clip at the row position captured by
 * the DeleteClickListener it receives, then picks a new selected row in that listener's
 * EditImageAdapter and tells the adapter's ClipListener. The size passed in is the item count read
 * before the dialog opened, so every comparison below uses the pre-removal count.
 */
package unnamed;

import android.content.DialogInterface;

import com.ui.obLogger.ObLogger;

public class ConfirmDeleteListener implements DialogInterface.OnClickListener {
    public final DeleteClickListener deleteListener;
    public final int size;

    public ConfirmDeleteListener(DeleteClickListener deleteListener, int size) {
        this.deleteListener = deleteListener;
        this.size = size;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ObLogger.c("MyAdapter", "onClick: " + deleteListener.adapter.getSelectedPosition(deleteListener.adapter));

        //delete item
        deleteListener.adapter.getItems(deleteListener.adapter).remove(deleteListener.position); //removes the clip
        // Uses the pre-removal count as the range length; the notifyDataSetChanged call further
        // down rebinds every row anyway.
        deleteListener.adapter.notifyItemRangeRemoved(0, size);


        // The holder's current layout position becomes the new selection, so the row that held the
        // deleted clip counts as selected.
        deleteListener.adapter.setSelectedPosition(deleteListener.adapter, deleteListener.holder.getLayoutPosition());
        ObLogger.c("MyAdapter", "onClick: item selected  " + deleteListener.adapter.getSelectedPosition(deleteListener.adapter));


        // With size 3 and the deleted row at layout position 2, the selection equals size - 1 and
        // is reset to row 0, and no onClipSelected call is made. With the deleted row at 0 or 1,
        // the listener instead gets the path of the clip that moved into that index.
        if (deleteListener.adapter.getSelectedPosition(deleteListener.adapter) == size - 1 && size != 0) {
            deleteListener.adapter.setSelectedPosition(deleteListener.adapter, 0);
        } else {
            if (deleteListener.adapter.listener != null) {
                deleteListener.adapter.listener.onClipSelected(((MediaItem) deleteListener.adapter.getItems(deleteListener.adapter).get(deleteListener.adapter.getSelectedPosition(deleteListener.adapter))).getPath());
            }
        }

        deleteListener.adapter.notifyDataSetChanged();
        // Every clearing path needs a listener and a non-null list, and onClipCleared fires only
        // once the list is empty.
        if (deleteListener.adapter.listener != null && deleteListener.adapter.getItems(deleteListener.adapter) != null && deleteListener.adapter.getItems(deleteListener.adapter).size() == 0) {
            // Skipped when no listener is set. This call runs when the last clip is removed.
            deleteListener.adapter.listener.onClipCleared();
        }
    }
}
