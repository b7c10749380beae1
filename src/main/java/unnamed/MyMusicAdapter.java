/*
 * RecyclerView adapter that lists MusicItem rows with title, raw duration and album, and logs
 * through ObLogger. It reports taps and search outcomes to an OnMusicClickListener. Search uses
 * two lists: makeSearchList copies musicList into originalList, and filter refills musicList from
 * that copy. The copy must be taken after the data is loaded and before the first search.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ui.obLogger.ObLogger;
import com.video.editor.converter.R;

import java.util.ArrayList;
import java.util.List;

public class MyMusicAdapter extends RecyclerView.Adapter<MyMusicAdapter.MusicViewHolder> {
    /**
     * The caller's list, shared with this adapter and changed in place by filter.
     */
    public ArrayList<MusicItem> musicList;
    public List<MusicItem> originalList = new ArrayList<>();
    public OnMusicClickListener listener;

    public MyMusicAdapter(Context ctx, ArrayList<MusicItem> musicList) {
        this.musicList = musicList;
        ObLogger.info("MyMusicAdapter", "SIZE-->  " + musicList.size());
        ObLogger.info("MyMusicAdapter", "MUSIC LIST-->" + musicList);
    }

    public void setListener(OnMusicClickListener listener) {
        this.listener = listener;
    }

    public void makeSearchList() {
        ObLogger.info("MyMusicAdapter", "[makeSearchList] originalList.size():" + originalList.size());
        // Clearing first keeps repeated calls from doubling the copy.
        originalList.clear();
        originalList.addAll(musicList);
        ObLogger.info("MyMusicAdapter", "[makeSearchList]MusicList.toString(): " + musicList.toString());

    }

    @Override
    public int getItemCount() {
        return musicList.size();
    }

    @Override
    public void onBindViewHolder(MusicViewHolder holder, int position) {
        final MusicItem item = musicList.get(position);
        // The duration string is shown as stored, without the formatting DownloadedMusicAdapter2
        // applies.
        String time = "" + item.getDuration();
        holder.titleView.setText(item.getTitle());
        holder.timeView.setText(time);
        holder.albumView.setText(item.getAlbum_name());
        // The lambda captures this bind's item, so a recycled holder's old listener is replaced.
        holder.itemView.setOnClickListener(view -> {
            ObLogger.info("MyMusicAdapter", "onClick()" + item.getData());
            if (listener != null) {
                ObLogger.info("MyMusicAdapter", "setOnClickListener()" + item.getData());
                listener.onMusicClick(view, item.getData(), item.getTitle(), item.getDuration());
            }
        });
    }

    @Override
    public MusicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is not attached to parent here because RecyclerView adds it.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mymusic_download, parent, false);
        return new MusicViewHolder(view);
    }

    /**
     * Case-insensitive substring match on titles from originalList; with keyword "love", both
     * "Love Story" and "Endless Love" remain. Empty text restores the whole copy, including any
     * null items that the matching branch skips.
     */
    public void filter(String text) {
        String keyword = text.toLowerCase();
        ObLogger.info("MyMusicAdapter", "keyword: " + keyword);
        if (text.length() == 0) {
            musicList.clear();
            musicList.addAll(originalList);
        } else {
            musicList.clear();
            for (MusicItem item : originalList) {
                if (item != null && item.getTitle().toLowerCase().contains(keyword))
                    musicList.add(item);
            }
        }
        notifyDataSetChanged();
        // 0 reports a non-empty result, 1 an empty one
        if (musicList.size() > 0) {
            if (listener != null) {
                // onSearchResult carries the status in its position argument, with a null view and
                // empty strings.
                listener.onSearchResult(null, 0, "", "");
            }
        } else {
            if (listener != null) {
                listener.onSearchResult(null, 1, "", "");
            }
        }
    }

    /**
     * Provides a reference to the views for each data item.
     * Complex data labels may need more than one view per item, and
     * you provide access to all the views for a data item in a view holder
     */
    public class MusicViewHolder extends RecyclerView.ViewHolder {

        public TextView titleView;
        public TextView timeView;
        public TextView albumView;


        public MusicViewHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.Title);
            timeView = view.findViewById(R.id.Time);
            albumView = view.findViewById(R.id.Album);

        }
    }


}
