/*
 * Shows each recording in the list as one inflated row, with its title and duration filled in when
 * the row is bound. Taps on a row or its play button are forwarded to the two optional listeners,
 * which are looked up at tap time, so they can be set or replaced after binding. The row position
 * is read again when the tap happens and the item is fetched from the live list, so a tap always
 * reports whatever is at that row at that moment. Any change to the list must be followed by a
 * notify call so the positions stay in step.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.video.editor.converter.R;

import java.io.File;
import java.util.List;

/**
 * Rows of the recordings list: name and duration. A tap on the row goes to the click listener, a
 * tap on the play button to the play listener. The caller's list is shown as it is (not copied).
 */
public class RecordAdapter extends RecyclerView.Adapter<RecordAdapter.RecordViewHolder> {
    public List<RecordItem> recordings;
    public Context context;
    /**
     * Both listeners may stay null; taps are then ignored rather than failing.
     */
    public OnRecordClickListener onRecordClickListener;
    public OnRecordPlayListener onRecordPlayListener;

    public RecordAdapter(List<RecordItem> recordings, Context context) {
        this.recordings = recordings;
        this.context = context;
    }

    public void setOnRecordClickListener(OnRecordClickListener listener) {
        this.onRecordClickListener = listener;
    }

    public void setOnRecordPlayListener(OnRecordPlayListener listener) {
        this.onRecordPlayListener = listener;
    }

    @Override
    public RecordViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_record_audio, parent, false);
        return new RecordViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecordViewHolder holder, int position) {
        RecordItem item = recordings.get(position);
        holder.titleView.setText(item.getTitle());
        holder.durationView.setText(item.getDuration());
        // The listeners are set again on every bind because a recycled holder keeps the lambdas
        // from its previous item.
        holder.itemView.setOnClickListener(v -> {
            // The current adapter position is used instead of the bound position because rows may
            // have moved since binding; NO_POSITION means the row is being removed or relaid out,
            // so the tap is dropped.
            int pos = holder.getAdapterPosition();
            if (onRecordClickListener != null && pos != RecyclerView.NO_POSITION) {
                onRecordClickListener.onRecordClick(pos, recordings.get(pos));
            }
        });
        holder.playView.setOnClickListener(v -> {
            int pos = holder.getAdapterPosition();
            if (onRecordPlayListener != null && pos != RecyclerView.NO_POSITION) {
                RecordItem record = recordings.get(pos);
                String uri = Uri.fromFile(new File(record.getData())).toString();
                onRecordPlayListener.onRecordPlay(v, uri, record.getTitle(), record.getData());
            }
        });
    }

    @Override
    public int getItemCount() {
        // Reads the size of the shared list each time, so it reflects the caller's latest changes.
        return recordings.size();
    }

    public class RecordViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public TextView durationView;
        public ImageView playView;

        /**
         * The three views are looked up once per holder, not on each bind.
         */
        public RecordViewHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.record_title);
            durationView = view.findViewById(R.id.record_duration);
            playView = view.findViewById(R.id.record_play);
        }
    }
}
