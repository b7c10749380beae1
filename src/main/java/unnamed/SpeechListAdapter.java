package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.video.editor.converter.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Saved text-to-speech texts. Shows the caller's list itself; refresh() keeps an unfiltered copy
 * that filter() rebuilds the shown list from.
 */
public class SpeechListAdapter extends RecyclerView.Adapter<SpeechListAdapter.SpeechViewHolder> {

    public List<TextToSpeechTextFile> speechList;
    public List<TextToSpeechTextFile> allSpeeches = new ArrayList<>();
    public ItemClickListener2 listener;
    public Context context;

    public class SpeechViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public TextView dataView;
        public TextView dateView;
        public CardView cardView;

        public SpeechViewHolder(View root) {
            super(root);
            titleView = root.findViewById(R.id.Title);
            dataView = root.findViewById(R.id.Album);
            dateView = root.findViewById(R.id.Time);
            cardView = root.findViewById(R.id.viewForeground);
        }
    }

    public SpeechListAdapter(List<TextToSpeechTextFile> speechList, Context context) {
        this.speechList = speechList;
        this.context = context;
    }

    public void setItemClickListener(ItemClickListener2 listener) {
        this.listener = listener;
    }

    @Override
    public SpeechViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.obaudiopicker_item_mymusic_download, parent, false);
        return new SpeechViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SpeechViewHolder holder, int position) {
        final TextToSpeechTextFile item = speechList.get(position);
        holder.titleView.setText(item.getTitle());
        holder.dataView.setText(item.getData());
        holder.dateView.setText(item.getUpdatedTime());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tells the listener the text, id and title of the tapped speech.
                if (listener != null) {
                    listener.onItemClickById(view, item.getId(), item.getData() != null ? item.getData() : "", item.getTitle());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return speechList.size();
    }

    /** Takes the current list as the unfiltered list. */
    public void refresh() {
        allSpeeches.clear();
        allSpeeches.addAll(speechList);
    }

    /** Removes the swiped row from the shown list (the stored text stays until confirmed). */
    public void onItemSwiped(int position) {
        speechList.remove(position);
        notifyItemRemoved(position);
    }

    /** Puts a swiped row back at its position when its deletion is cancelled. */
    public void removeItem(TextToSpeechTextFile item, int position) {
        if (position < 0 || position > speechList.size()) {
            position = speechList.size();
        }
        speechList.add(position, item);
        notifyItemInserted(position);
    }

    /** Shows the texts whose title contains the keyword (any case); tells the listener whether none matched. */
    public void filter(String keyword) {
        String query = keyword.toLowerCase();
        speechList.clear();
        if (query.length() == 0) {
            speechList.addAll(allSpeeches);
        } else {
            for (TextToSpeechTextFile item : allSpeeches) {
                if (item != null && item.getTitle() != null && item.getTitle().toLowerCase().contains(query)) {
                    speechList.add(item);
                }
            }
        }
        notifyDataSetChanged();
        if (listener != null) {
            listener.onItemClick(null, "", "", speechList.size() > 0 ? "false" : "true");
        }
    }
}
