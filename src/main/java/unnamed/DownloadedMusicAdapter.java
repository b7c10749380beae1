/*
 * Shows music items in a RecyclerView, binds each item's title, formatted duration and album to a
 * row, and passes row clicks to a listener. The adapter displays displayedList, which is the
 * caller's own list object, so removeItem, insertItem and filter change that list in place.
 * Searching needs makeSearchList first: it copies the current rows into originalList. filter then
 * rebuilds displayedList from that copy and reports through onSearchResult whether any rows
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

import com.ui.obLogger.ObLogger;
import com.video.editor.converter.R;

import java.util.ArrayList;
import java.util.List;

public class DownloadedMusicAdapter extends RecyclerView.Adapter<DownloadedMusicAdapter.SongViewHolder> {
    /**
     * Snapshot filled by makeSearchList. filter reads only from it, so if the snapshot was never
     * filled, any query, even an empty one, leaves no rows.
     */
    public List<MusicItem> originalList=new ArrayList<>();
    public List<MusicItem> displayedList;
    public OnMusicClickListener listener;

    /**
     * The context argument is neither stored nor used. The list is kept by reference, so a null
     * list throws on the size call in the log line below.
     */
    public DownloadedMusicAdapter(List<MusicItem> downloadedList, Context context){
        this.displayedList=downloadedList;
        ObLogger.info("DownloadedMusicAdapter","SIZE-->  "+displayedList.size());
        ObLogger.info("DownloadedMusicAdapter","MUSIC LIST-->"+displayedList);
    }
    @Override
    public SongViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_mymusic_download, parent, false);
        return new SongViewHolder(view);    }
    @Override
    public void onBindViewHolder(SongViewHolder holder, int position) {
        MusicItem musicItem=displayedList.get(position);
        String duration = MediaUtils.normalizeDuration(musicItem.getDuration());
        holder.getTitleView().setText(musicItem.getTitle());
        holder.getTimeView().setText(duration);
        holder.getAlbumView().setText(musicItem.getAlbum_name());
        // The listener is read when the row is clicked, not when it is bound, so a listener set
        // after binding still gets clicks; the item passed is the one captured at bind time.
        holder.itemView.setOnClickListener((v)->{
            ObLogger.info("DownloadedMusicAdapter","onClick()"+musicItem.getData());
            if (listener!=null){
                ObLogger.info("DownloadedMusicAdapter","setOnClickListener()"+musicItem.getData());
                listener.onMusicClick(v,musicItem.getData(),musicItem.getTitle(),musicItem.getDuration());}
        });
    }

    @Override
    public int getItemCount() {
        return displayedList.size();
    }

    public void setListener(OnMusicClickListener listener) {
        this.listener=listener;
    }

    public class SongViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public TextView timeView;
        public TextView albumView;
        public CardView backgroundView;
        public CardView foregroundView;

        public SongViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.Title);
            timeView = (TextView) itemView.findViewById(R.id.Time);
            albumView = (TextView) itemView.findViewById(R.id.Album);
            backgroundView = (CardView) itemView.findViewById(R.id.viewBackground);
            foregroundView = (CardView) itemView.findViewById(R.id.viewForeground);
        }

        public TextView getTitleView() {
            return titleView;
        }
        public TextView getTimeView() {
            return timeView;
        }
        public TextView getAlbumView() {
            return albumView;
        }

    }

    /**
     * Removing and notifying the same position lets RecyclerView update just that row. The
     * position must be in 0..size-1, or List.remove throws.
     */
    public void removeItem(int position){
        displayedList.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * The position may range from 0 to size; inserting at size appends.
     */
    public void insertItem(MusicItem musicItem,int position){
        displayedList.add(position,musicItem);
        notifyItemInserted(position);

    }

    /**
     * Clears the snapshot before copying into it, so a second call does not duplicate rows. Call
     * it before filter, and again after removeItem or insertItem if the snapshot should include
     * those changes.
     */
    public void makeSearchList(){
        ObLogger.info("DownloadedMusicAdapter","[makeSearchList] downloadedList.size():"+displayedList.size());
        ObLogger.info("DownloadedMusicAdapter","[makeSearchList] originalList.size():"+originalList.size());
        originalList.clear();
        originalList.addAll(displayedList);
        ObLogger.info("DownloadedMusicAdapter","[makeSearchList] originalList.size():"+originalList.size());

    }

    public void filter(String query){
        // Lowercasing both the query and each title makes the match case-insensitive; for example,
        // "Love" matches a title "Lovely Day". A null query throws here.
        query = query.toLowerCase();
        ObLogger.info("DownloadedMusicAdapter","keyword: "+query);
        displayedList.clear();
        if (query.length() == 0) {
            displayedList.addAll(originalList);
            ObLogger.info("DownloadedMusicAdapter","[searchItem] Keyword empty");
        }
        else {
            for (MusicItem item : originalList) {
                // Null items are skipped, but a non-null item must have a non-null title.
                if (item!=null&&item.getTitle().toLowerCase().contains(query))
                    displayedList.add(item);
            }
        }
        // Refreshes the whole list, since any number of rows may have changed.
        notifyDataSetChanged();

        // check empty
        if (displayedList.size() > 0){
            if (listener!=null){
                listener.onSearchResult(null,0L,"","");}
        }else {
            if (listener!=null){
                listener.onSearchResult(null,1L,"","");}
        }
    }
}
