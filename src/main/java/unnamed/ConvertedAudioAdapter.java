/*
 * Binds a list of saved audio items to rows and reports row taps and deletions to one host
 * listener. The adapter removes rows from the list object it was given, so the host and the
 * adapter share that list. After any change the host learns, through onItemChecked, whether rows
 * remain.
 */
package unnamed;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.video.editor.converter.R;

import java.util.ArrayList;

/**
 * Rows of one ConvertedAudioFragment tab: title, duration and size of each saved audio file. A tap
 * reports the file's path to the host (onItemClick); Delete removes the row and the file
 * (ConvertAudioDao.deleteAudio) and reports the change (onItemChecked).
 */
public class ConvertedAudioAdapter extends RecyclerView.Adapter<ConvertedAudioAdapter.AudioViewHolder> {

    public final Activity activity;
    /**
     * The caller's own list is kept, not a copy, so removals made here are visible to the host.
     */
    public final ArrayList<AudioItem> items;
    /**
     * The tab position of the host fragment (0 Mix ... 4 Trim).
     */
    public final int tabType;
    /**
     * Built from the activity, this is used only to delete an item's stored record and file when
     * its row is deleted.
     */
    public final ConvertAudioDao audioDao;
    public OnItemClickListener listener;

    public ConvertedAudioAdapter(Activity activity, ArrayList<AudioItem> items, int tabType) {
        this.activity = activity;
        this.items = items;
        this.tabType = tabType;
        this.audioDao = new ConvertAudioDao(activity);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Tells the host whether any rows remain, after it has changed the list.
     */
    public void onDataChanged() {
        if (listener != null) {
            // The position -1 tells the host that no single row caused the change.
            listener.onItemChecked(-1, !items.isEmpty());
        }
    }

    @Override
    public AudioViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_converted_audio, parent, false);
        return new AudioViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final AudioViewHolder holder, int position) {
        AudioItem item = items.get(position);
        // Without a stored title, the file name taken from the audio path is shown.
        holder.txtTitle.setText(item.getAudioTitle() != null ? item.getAudioTitle() : MediaUtils.getFileName(item.getAudioPath()));
        StringBuilder info = new StringBuilder();
        if (item.getAudioDuration() != null) {
            info.append(item.getAudioDuration());
        }
        if (item.getAudioSize() != null) {
            // With duration "03:20" and size "4.1 MB" this gives "03:20 (4.1 MB)"; with the size
            // alone it gives "(4.1 MB)"; with neither the line is empty.
            info.append(info.length() > 0 ? " (" : "(").append(item.getAudioSize()).append(")");
        }
        holder.txtInfo.setText(info.toString());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, because earlier deletions shift rows; the
                // position passed to onBindViewHolder would be stale by then. NO_POSITION means
                // the row is gone or still pending a layout pass.
                int pos = holder.getAdapterPosition();
                if (pos != RecyclerView.NO_POSITION && listener != null) {
                    listener.onItemClick(pos, items.get(pos).getAudioPath());
                }
            }
        });
        holder.btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = holder.getAdapterPosition();
                if (pos == RecyclerView.NO_POSITION) {
                    return;
                }
                // The record is deleted while the item is still in the list, and only then removed
                // from the list.
                audioDao.deleteAudio(items.get(pos));
                items.remove(pos);
                // Notifying only this row keeps the other rows bound; their positions are read
                // again on their next click.
                notifyItemRemoved(pos);
                if (listener != null) {
                    // The listener gets the removed position and whether any rows are left.
                    listener.onItemChecked(pos, !items.isEmpty());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class AudioViewHolder extends RecyclerView.ViewHolder {
        public final TextView txtTitle;
        public final TextView txtInfo;
        public final View btnDelete;

        public AudioViewHolder(View itemView) {
            super(itemView);
            txtTitle = itemView.findViewById(R.id.txtAudioTitle);
            txtInfo = itemView.findViewById(R.id.txtAudioInfo);
            btnDelete = itemView.findViewById(R.id.btnDeleteAudio);
        }
    }
}
