/*
 * A RecyclerView adapter for a list of audio tracks that mixes three row kinds: track rows,
 * loading rows for null entries, and tap-to-load-more rows for tracks whose image id is -11. A
 * scroll listener in the constructor reports to pageAppendListener whether the view has scrolled
 * past about twenty rows. When canLoadMore has been set false through disableLoadMore and the end
 * is within ten rows, it asks loadMoreListener for the next page. Track taps go to
 * itemClickListener, either with a local file path built by buildFileName for downloaded tracks or
 * with the remote file when online. page and loading are owned by the caller through their setters
 * and are only passed along in callbacks.
 */
package unnamed;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.ui.obLogger.ObLogger;
import com.video.editor.converter.R;

import java.io.File;
import java.util.ArrayList;

public class CategoryMusicListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public ValueChangeListener pageAppendListener;
    public LoadMoreListener2 loadMoreListener;
    public OnItemClickListener itemClickListener;
    /**
     * The constructor replaces this with the caller's list reference, so changes the caller makes
     * to that list show up here after a notify call.
     */
    public ArrayList<AudioTrack> items = new ArrayList<>();
    /**
     * The scroll listener asks for more only while this is false and resets it to true after
     * asking. Each disableLoadMore call therefore allows one more load request.
     */
    public Boolean canLoadMore = true;
    public Boolean loading = false;
    public Integer page = 1;
    public int totalItemCount;
    public int lastVisiblePosition;
    public String category;

    public CategoryMusicListAdapter(final Activity activity, RecyclerView recyclerView, ArrayList<AudioTrack> jsonList, String category) {
        this.items = jsonList;
        this.category = category;
        ObLogger.c("CatyMusicListAdapter", "jsonList: " + items.size());

        if (recyclerView != null) {
            // The cast requires a LinearLayoutManager. A null layout manager means no scroll
            // listener is added, so paging and the append callback never fire.
            final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            if (layoutManager != null) {
                recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                        int visibleItemCount = layoutManager.getChildCount();
                        // The true/false signal is sent on every scroll event. With 8 rows visible
                        // starting at position 12, 8 + 12 = 20 reaches the threshold and true is
                        // reported.
                        if ((visibleItemCount + layoutManager.findFirstVisibleItemPosition()) >= 20) {
                            if (pageAppendListener != null)
                                pageAppendListener.onBooleanChanged(true);
                        } else {
                            if (pageAppendListener != null)
                                pageAppendListener.onBooleanChanged(false);
                        }
                        totalItemCount = layoutManager.getItemCount();
                        lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
                        // With 30 items and the last visible row at 20, 30 <= 20 + 10 holds and
                        // the load is requested. Setting canLoadMore back to true stops repeat
                        // requests until disableLoadMore is called again.
                        if (!canLoadMore && totalItemCount <= (lastVisiblePosition + 10)) {
                            if (loadMoreListener != null)
                                loadMoreListener.onLoadMore(getPage(), getLoading());
                            canLoadMore = true;
                        }
                    }


                });
            }
        } else {
            ObLogger.c("CatyMusicListAdapter", "recyclerView getting Null ");
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Null entries act as loading rows (type 1). A track whose image id is exactly -11 becomes
        // a load-more row (type 2). Every other track is a normal row (type 0).
        if (items.get(position) == null)
            return 1;
        if (items.get(position) != null && items.get(position).getImgId() != null && items.get(position).getImgId() == -11)
            return 2;
        return 0;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView view) {
        ObLogger.c("CatyMusicListAdapter", "onAttachedToRecyclerView");
        super.onAttachedToRecyclerView(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MusicViewHolder) {
            final MusicViewHolder musicViewHolder = (MusicViewHolder) holder;
            final AudioTrack data = items.get(position);
            // Null or empty titles and tags become empty strings, so recycled views never keep
            // text from an earlier item.
            musicViewHolder.titleView.setText((data.getTitle() != null && data.getTitle().length() > 0) ? data.getTitle() : "");
            musicViewHolder.albumView.setText((data.getTag() != null && data.getTag().length() > 0) ? data.getTag() : "");
            ObLogger.c("CatyMusicListAdapter", "isDownloaded()" + data.isDownloaded());
            if (data.isDownloaded()) {
                musicViewHolder.downloadButton.setImageResource(R.drawable.ic_add_music);
                ObLogger.c("CatyMusicListAdapter", "CHANGE DOWNLOAD IMAGE");
            } else {
                musicViewHolder.downloadButton.setImageResource(R.drawable.obaudiopicker_ic_downlod);
                ObLogger.c("CatyMusicListAdapter", "DOWNLOAD IMAGE");
            }
            ObLogger.c("CatyMusicListAdapter", "DATA AUDIO FILE: " + data.getAudioFile());
            // The listener reads getAdapterPosition when tapped rather than using the bound
            // position, so it reports the row's current place even after items shift.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A downloaded track with a file and title is handed over as a path in the
                    // image folder, using the same name buildFileName produces. Any other track
                    // needs a network connection and is passed with its original audio file
                    // reference.
                    if (data.isDownloaded() && data.getAudioFile() != null && data.getTitle() != null) {
                        if (itemClickListener != null) {

                            String fileName = buildFileName(data.getAudioFile(), data.getTitle(), category);
                            String pathToSDCARD = SlideShowUtility.getImageFolder().concat(File.separator).concat(fileName);
                            ObLogger.c("CatyMusicListAdapter", "setOnClickListener() PATH: " + pathToSDCARD);
                            itemClickListener.onItemClick(musicViewHolder.getAdapterPosition(), pathToSDCARD, data.getTitle(), data.isDownloaded(), data.getDuration(), data.getCreditNote());
                        }
                    } else {
                        if (NetworkUtils.isOnline()) {
                            if (itemClickListener != null) {
                                ObLogger.c("CatyMusicListAdapter", "setOnClickListener()");
                                itemClickListener.onItemClick(musicViewHolder.getAdapterPosition(), data.getAudioFile(), data.getTitle(), data.isDownloaded(), data.getDuration(), data.getCreditNote());
                            }
                        } else {
                            // Offline taps on tracks that are not downloaded only show this
                            // snackbar. The click listener is not called.
                            Snackbar.make(musicViewHolder.downloadButton, R.string.obaudiopicker_err_no_internet, Snackbar.LENGTH_LONG).show();
                        }
                    }
                }
            });
            musicViewHolder.downloadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        // The download button always forwards the whole track object, whatever its
                        // download state.
                        itemClickListener.onItemSelected(musicViewHolder.getAdapterPosition(), data);
                    }
                }
            });
        } else if (holder instanceof LoadMoreViewHolder) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (pageAppendListener != null) {
                        // Tapping the load-more row reports the current page number. The listener
                        // decides what to fetch.
                        pageAppendListener.onIntChanged(getPage());
                    } else {
                        ObLogger.c("CatyMusicListAdapter", "pageAppendListener getting null.");
                    }
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each view type from getItemViewType maps to its own layout and holder. Any other type
        // returns null.
        if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recycler_category_music_list, parent, false);
            return new MusicViewHolder(view);
        } else if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_loading_item, parent, false);
            return new LoadingViewHolder(view);
        } else if (viewType == 2) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_refresh_item, parent, false);
            return new LoadMoreViewHolder(view);
        }
        return null;
    }

    public Integer getPage() {
        return page;
    }

    public Boolean getLoading() {
        return loading;
    }

    public void disableLoadMore() {
        canLoadMore = false;
    }

    public void setItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setPageAppendListener(ValueChangeListener listener) {
        this.pageAppendListener = listener;
    }

    public void setLoadMoreListener(LoadMoreListener2 loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public void setPage(Integer page) {
        this.page = page;
    }

    public void setLoading(Boolean loading) {
        this.loading = loading;
    }

    /**
     * Only spaces are replaced with underscores, and other characters are kept. For example, title
     * "My Song", category "Pop Hits" and a getFileName result of "track.mp3" give
     * "My_Song_Pop_Hits_track.mp3".
     */
    public final String buildFileName(String data, String title, String categoryName) {

        String FINAL_FILE_NAME = "";
        String fileName = MediaUtils.getFileName(data);
        String changedTitle = title.replace(" ", "_");
        String changedCatName = categoryName.replace(" ", "_");
        FINAL_FILE_NAME += changedTitle + "_" + changedCatName + "_" + fileName;
        ObLogger.c("CatyMusicListAdapter", "FILE NAME: --> " + FINAL_FILE_NAME);
        return FINAL_FILE_NAME;
    }


    /**
     * Looks up the title, tag and download views once per holder, so binding does not search the
     * layout again.
     */
    public class MusicViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public TextView albumView;
        public ImageView downloadButton;


        public MusicViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.downloadTitle);
            albumView = itemView.findViewById(R.id.downloadAlbum);
            downloadButton = itemView.findViewById(R.id.btnDownloadMusic);
        }
    }

    public class LoadingViewHolder extends RecyclerView.ViewHolder {
        public LoadingViewHolder(View itemView) {
            super(itemView);
            ProgressBar loadMore = itemView.findViewById(R.id.loadMore);
        }
    }

    public class LoadMoreViewHolder extends RecyclerView.ViewHolder {
        public LoadMoreViewHolder(View itemView) {
            super(itemView);
            ImageView btnLoadMore = itemView.findViewById(R.id.btnLoadMore);
        }
    }
}
