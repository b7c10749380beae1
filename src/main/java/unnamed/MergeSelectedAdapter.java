/*
 * RecyclerView adapter over a list of MusicItem rows, each showing a title and duration with a
 * delete button and a drag button. Delete asks for confirmation in an AlertDialog, then passes the
 * holder's current position to the MergeActionListener, which does the removal. Touching the drag
 * handle hands the holder to the DragListener so a drag can start. As a TransferCallback it
 * applies moves and removals to the shared list, notifies the view, and forwards moves and drag
 * completion to the DragListener. Both listeners are optional and null-checked at each use.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.ui.obLogger.ObLogger;
import com.video.editor.converter.R;

import java.util.ArrayList;
import java.util.Collections;

public class MergeSelectedAdapter extends RecyclerView.Adapter<MergeSelectedAdapter.MergeViewHolder> implements TransferCallback {

    /**
     * Held by reference, so moves and removals made here also change the caller's list.
     */
    public ArrayList<MusicItem> items;
    public Context context;
    public MergeActionListener cancelListener;
    public DragListener dragListener;

    public MergeSelectedAdapter(Context context, ArrayList<MusicItem> items) {
        this.context = context;
        this.items = items;
    }

    @NonNull
    @Override
    public MergeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ObLogger.c("MergeSelectedAdapter", "[onCreateViewHolder] ");
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.add_music_merge, parent, false);
        return new MergeViewHolder(view);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onBindViewHolder(@NonNull final MergeViewHolder holder, final int position) {
        ObLogger.c("MergeSelectedAdapter", "[onBindViewHolder] ");
        MusicItem musicFile = items.get(position);
        holder.titleView.setText(musicFile.getTitle());
        holder.durationView.setText(musicFile.getDuration());
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("Delete Audio?");
                builder.setMessage("Are you sure you want to delete this?");
                builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        // If no cancel listener is set, confirming the dialog does nothing.
                        if (cancelListener != null) {
                            ObLogger.c("MergeSelectedAdapter", "[onClick] delete position" + holder.getAdapterPosition());
                            // The holder's current position: rows may have been dragged since
                            // this one was bound.
                            cancelListener.cancelItem(holder.getAdapterPosition());
                        }
                    }
                });
                builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                builder.show();
            }
        });
        holder.moveButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only ACTION_DOWN starts a drag. Returning false leaves the event for other
                // handlers.
                if (event.getAction() == MotionEvent.ACTION_DOWN && dragListener != null) {
                    dragListener.onDragStart(holder);
                }
                return false;
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setDragListener(DragListener dragListener) {
        this.dragListener = dragListener;
    }

    public void setCancelListener(MergeActionListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    /**
     * Caches the title, duration, delete and drag-handle views, found once for each inflated row.
     */
    public class MergeViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public TextView durationView;
        public ImageView deleteButton;
        public ImageView moveButton;

        public MergeViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.txt_merge_Title);
            durationView = itemView.findViewById(R.id.txt_merge_duration);
            deleteButton = itemView.findViewById(R.id.delete);
            moveButton = itemView.findViewById(R.id.change_music_pos);
        }
    }

    @Override
    public void onUpdate(int fromPosition, int toPosition) {
        ObLogger.c("MergeSelectedAdapter", "[onItemMove]fromPosition: " + fromPosition + "\ttoPosition " + toPosition);
        // An empty list returns before the view is told of any move.
        if (items.size() == 0) return;
        try {
            // Moves one item by adjacent swaps, so the items between shift by one place. For
            // example, from 1 to 3 on [A,B,C,D] swaps 1-2 and then 2-3, giving [A,C,D,B].
            if (fromPosition < toPosition) {
                for (int i = fromPosition; i < toPosition; i++) {
                    Collections.swap(items, i, i + 1);
                }
            } else {
                // The downward case mirrors this: from 3 to 1 on [A,B,C,D] gives [A,D,B,C].
                for (int i = fromPosition; i > toPosition; i--) {
                    Collections.swap(items, i, i - 1);
                }
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        // notifyItemMoved animates one row from its old slot to its new one, which matches the
        // shifted list.
        notifyItemMoved(fromPosition, toPosition);
        if (dragListener != null)
            dragListener.onItemMove(fromPosition, toPosition);
    }

    @Override
    public void onProgress(int position) {
        ObLogger.c("MergeSelectedAdapter", "[onItemDismiss] " + position);
        // Removes first and then notifies, so the view's count matches items.size(). The position
        // must be inside the list or remove throws.
        items.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public void onComplete() {
        ObLogger.c("MergeSelectedAdapter", "[onDragFinish] ");
        if(dragListener != null) {
            ObLogger.c("MergeSelectedAdapter", "[onDragFinish] ");
            dragListener.onDragFinish();
        }
    }

    /**
     * Implemented by the host to start a drag for a holder, follow each move, and learn when the
     * drag ends.
     */
    public interface DragListener {
        void onDragStart(RecyclerView.ViewHolder viewHolder);
        void onItemMove(int fromPosition, int toPosition);
        void onDragFinish();
    }
}
