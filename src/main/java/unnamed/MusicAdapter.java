package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.video.editor.converter.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The device's songs in the picker's local music tab. Shows the caller's list itself;
 * onDataChanged() keeps an unfiltered copy that filter() rebuilds the shown list from. A tap hands
 * path, title and duration to ItemClickListener2.onItemClick; after filtering, onItemClickById is
 * told 1 when nothing matched and 0 otherwise.
 */
public class MusicAdapter extends RecyclerView.Adapter<MusicAdapter.MusicViewHolder> {

    public Context context;
    public List<MusicItem> musicList;
    public List<MusicItem> allMusic = new ArrayList<>();
    public ItemClickListener2 listener;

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

    public MusicAdapter(Context context, List<MusicItem> musicList) {
        this.context = context;
        this.musicList = musicList;
    }

    public void setItemClickListener(ItemClickListener2 listener) {
        this.listener = listener;
    }

    /** Takes the current list as the unfiltered list. */
    public void onDataChanged() {
        allMusic.clear();
        allMusic.addAll(musicList);
    }

    @Override
    public MusicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.obaudiopicker_item_mymusic_download, parent, false);
        return new MusicViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MusicViewHolder holder, int position) {
        final MusicItem item = musicList.get(position);
        holder.titleView.setText(item.getTitle());
        holder.timeView.setText(item.getDuration());
        holder.albumView.setText(item.getAlbum_name());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onItemClick(view, item.getData(), item.getTitle(), item.getDuration());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return musicList.size();
    }

    /** Shows the songs whose title or album contains the keyword (any case). */
    public void filter(String keyword) {
        String query = keyword.toLowerCase();
        musicList.clear();
        if (query.length() == 0) {
            musicList.addAll(allMusic);
        } else {
            for (MusicItem item : allMusic) {
                if ((item.getTitle() != null && item.getTitle().toLowerCase().contains(query))
                        || (item.getAlbum_name() != null && item.getAlbum_name().toLowerCase().contains(query))) {
                    musicList.add(item);
                }
            }
        }
        notifyDataSetChanged();
        if (listener != null) {
            listener.onItemClickById(null, musicList.size() > 0 ? 0L : 1L, "", "");
        }
    }
}
