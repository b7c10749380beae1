/*
 * RecyclerView adapter that shows a mutable list of MusicItem rows with title, formatted duration
 * and album, and forwards row taps to an ItemClickListener2. Search uses two lists: makeSearchList
 * copies the displayed list into originalList, and filter rebuilds the displayed list from that
 * copy. makeSearchList must therefore run after the data is loaded and before the first filter.
 * After each filter the listener's onItemClickById receives a code that says whether any rows
 * matched.
 */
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

public class DownloadedMusicAdapter2 extends RecyclerView.Adapter<DownloadedMusicAdapter2.DownloadedViewHolder> {
    /**
     * Held by reference, so removeItem, insertItem and filter change the caller's list in place.
     */
    public List<MusicItem> downloadedList;
    /**
     * Source list for filter; it stays empty until makeSearchList runs, so filtering before that
     * empties the display.
     */
    public List<MusicItem> originalList = new ArrayList<>();
    public ItemClickListener2 listener;
    public DownloadedMusicAdapter2(List<MusicItem> mDownloadedList, Context ctx) {
        this.downloadedList = mDownloadedList;
        String message="SIZE-->  " + downloadedList.size();
        String message1="MUSIC LIST-->" + downloadedList;
    }
    /**
     * position must be in 0..size-1 or List.remove throws; notifyItemRemoved updates only the
     * removed row.
     */
    public void removeItem(int position) {
        downloadedList.remove(position);
        notifyItemRemoved(position);
    }

    public void makeSearchList() {
        String message="[makeSearchList] downloadedList.size():" + downloadedList.size();
        String message1="[makeSearchList] originalList.size():" + originalList.size();

        // Clearing first makes repeated calls replace the copy instead of appending duplicates.
        originalList.clear();
        originalList.addAll(downloadedList);

        String message2="[makeSearchList] originalList.size():" + originalList.size();
    }

    @Override
    public int getItemCount() {
        return downloadedList.size();
    }
    public class DownloadedViewHolder extends RecyclerView.ViewHolder {

        public TextView titleView;
        public TextView timeView;
        public TextView albumView;
        public CardView foregroundView;


        public DownloadedViewHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.Title);
            timeView = view.findViewById(R.id.Time);
            albumView = view.findViewById(R.id.Album);
            CardView viewBackground = view.findViewById(R.id.viewBackground);
            foregroundView = view.findViewById(R.id.viewForeground);

        }
    }
    public void setListener(ItemClickListener2 listener) {
        this.listener = listener;
    }
    @Override
    public DownloadedMusicAdapter2.DownloadedViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.obaudiopicker_item_mymusic_download, parent, false);
        return new DownloadedMusicAdapter2.DownloadedViewHolder(view);
    }


    @Override
    public void onBindViewHolder(DownloadedMusicAdapter2.DownloadedViewHolder holder, int position) {
        final MusicItem item = downloadedList.get(position);
        // The display text goes through AppUtils, while the click passes the raw duration string
        // on.
        String time = AppUtils.formatDurationMusic(item.getDuration());

        holder.titleView.setText(item.getTitle());
        holder.timeView.setText(time);
        holder.albumView.setText(item.getAlbum_name());
        // A new listener is set on each bind so that a recycled holder reports the item now at
        // this position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String message="onClick()" + item.getData();
                if (listener != null) {
                    String message1="setOnClickListener()" + item.getData();
                    listener.onItemClick(view, item.getData(), item.getTitle(), item.getDuration());
                }
            }
        });

    }


   /**
    * position may equal the current size to append, and only the inserted row is notified.
    */
   public void insertItem(MusicItem musicItem, int position) {
        downloadedList.add(position, musicItem);
        notifyItemInserted(position);
    }

    /**
     * Keeps items whose title contains the lowercased text in any case; for example "rock" keeps
     * "Soft Rock Hits". Empty text restores the full copy, and null items are skipped while
     * filtering.
     */
    public  void filter(String text){
        String keyword = text.toLowerCase();
        String message="keyword: " + keyword;
        if(text.length()==0){
            downloadedList.clear();
            downloadedList.addAll(originalList);
        }else{
            downloadedList.clear();
           for(MusicItem item : originalList){
                if(item != null && item.getTitle().toLowerCase().contains(keyword))
                    downloadedList.add(item);
            }
        }
        // A full refresh is used because the filtered list can differ at any position.
        notifyDataSetChanged();
        // 0 reports a non-empty result, 1 an empty one
        if (downloadedList.size() > 0) {
            if (listener != null) {
                // The status travels in the position argument; the view is null and both strings
                // are empty.
                listener.onItemClickById(null, 0, "", "");
            }
        } else {
            if (listener != null) {
                listener.onItemClickById(null, 1, "", "");
            }
        }
    }

}
