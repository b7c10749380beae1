/*
 * Feeds a RecyclerView with audio tracks and shows each list entry as one of three rows: a track
 * row, a loading row for null entries, or a refresh row for tracks whose image id is -11. A scroll
 * listener added in the constructor tells the loading listener whether the first visible position
 * plus the visible child count has reached 20. The same listener asks the load-more listener for
 * the page in currentPage, together with the reload flag. Track rows pass clicks to the item click
 * listener. For downloaded tracks they send a local path built by makeFileName, for other tracks
 * the raw audio file reference, and they show a snackbar when offline.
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
import com.video.editor.converter.R;

import java.io.File;
import java.util.ArrayList;

public class AudioListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Null entries are allowed and render as loading rows. The constructor replaces this initial
     * list with the caller's list, so the adapter and the caller share one instance.
     */
    public ArrayList<AudioTrack> audioList = new ArrayList<>();
    public ItemClickListener3 itemClickListener;
    public LoadMoreListener2 loadMoreListener;
    public LoadingListener loadingListener;
    public String categoryName;
    /**
     * Both values are rewritten from the layout manager on every scroll event and are read only by
     * the load-more check.
     */
    public int totalItemCount;
    public int lastVisiblePosition;
    /**
     * A load-more request fires only while hasMore is false, and the listener sets it back to true
     * right away, so each call to disableLoadMore allows at most one request.
     */
    public Boolean hasMore = true,
        reloadFlag = false;
    /**
     * This page number goes to onLoadMore and onRefreshClick. The adapter never changes it, so
     * callers must advance it through setCurrentPage.
     */
    public Integer currentPage = 1;

    public Integer getCurrentPage() {
        return currentPage;
    }

    public Boolean getReloadFlag() {
        return reloadFlag;
    }

    public void disableLoadMore() {
        hasMore = false;
    }

    public AudioListAdapter(Activity activity, RecyclerView recyclerView, ArrayList<AudioTrack> audioList, String categoryName) {
        this.audioList = audioList;
        this.categoryName = categoryName;
        String sizeLog = "jsonList: " + this.audioList.size();

        if (recyclerView != null) {
            // The cast requires a LinearLayoutManager, and any other manager type throws
            // ClassCastException here. A null manager skips the scroll listener entirely, so no
            // paging or limit callbacks ever fire.
            final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

            if (linearLayoutManager != null) {
                recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                        int dataCount = linearLayoutManager.getChildCount();

                        // For example, 8 children with the first visible item at 12 sum to 20 and
                        // report true, while a first visible item at 11 sums to 19 and reports
                        // false. The check runs on every scroll event, so the listener receives
                        // repeated values.
                        if (dataCount + linearLayoutManager.findFirstVisibleItemPosition() >= 20) {
                            if (loadingListener != null)
                                loadingListener.onScrolledPastLimit(true);
                        } else {
                            if (loadingListener != null)
                                loadingListener.onScrolledPastLimit(false);
                        }

                        totalItemCount = linearLayoutManager.getItemCount();
                        // For example, 50 items with the last visible position at 40 meets 50 <=
                        // 50 and triggers the request when hasMore is false. At position 39 it
                        // does not trigger.
                        lastVisiblePosition = linearLayoutManager.findLastVisibleItemPosition();

                        // Request the next page when close to the end of the list
                        if (!hasMore && totalItemCount <= (lastVisiblePosition + 10)) {
                            if (loadMoreListener != null) {
                                loadMoreListener.onLoadMore(getCurrentPage(), getReloadFlag());
                            }

                            // This blocks requests from later scroll events until disableLoadMore
                            // is called again.
                            hasMore = true;
                        }
                    }
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        return audioList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry maps to 1 (loading), an image id of -11 maps to 2 (refresh), and everything
        // else maps to 0 (track), including a null image id. These codes must match the branches
        // in onCreateViewHolder.
        if (audioList.get(position) == null) {
            return 1;
        } else if (audioList.get(position) != null && audioList.get(position).getImgId() != null) {
            if (audioList.get(position).getImgId() == -11) {
                return 2;
            } else {
                return 0;
            }
        }

        return 0;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    public void setItemClickListener(ItemClickListener3 itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setLoadingListener(LoadingListener loadingListener) {
        this.loadingListener = loadingListener;
    }

    public void setLoadMoreListener(LoadMoreListener2 loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public void setCurrentPage(Integer currentPage) {
        this.currentPage = currentPage;
    }

    public void setReloadFlag(Boolean reloadFlag) {
        this.reloadFlag = reloadFlag;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MusicViewHolder) {
            final MusicViewHolder musicHolder = (MusicViewHolder) holder;

            final AudioTrack track = audioList.get(position);

            // A null or empty title or tag is shown as empty text, so a recycled row never keeps
            // stale text.
            musicHolder.titleView.setText(track.getTitle() != null && track.getTitle().length() > 0 ? track.getTitle() : "");
            musicHolder.albumView.setText(track.getTag() != null && track.getTag().length() > 0 ? track.getTag() : "");

            String downloadedLog = "isDownloaded()" + track.isDownloaded();
            // Downloaded tracks show the add icon, and the rest show the download icon.
            if (track.isDownloaded()) {
                musicHolder.downloadButton.setImageResource(R.drawable.obaudiopicker_ic_add_music);
            } else {
                musicHolder.downloadButton.setImageResource(R.drawable.obaudiopicker_ic_downlod);
            }

            String audioFileLog = "DATA AUDIO FILE: " + track.getAudioFile();

            musicHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A downloaded track with a null audio file or title falls through to the
                    // network branch below.
                    if (track.isDownloaded() && track.getAudioFile() != null && track.getTitle() != null) {
                        if (itemClickListener != null) {
                            String audioFile = track.getAudioFile();
                            String cleanFileName = makeFileName(audioFile, track.getTitle(), categoryName);
                            // For example, a file name of a.mp3 becomes the audio directory
                            // followed by the platform separator and a.mp3.
                            String audioFilePath = AppConfig.getInstance().getAudioDirPath().concat(File.separator).concat(cleanFileName);
                            // getAdapterPosition gives the row's current position rather than the
                            // position at bind time. It can be RecyclerView.NO_POSITION (-1) if
                            // the row is being removed.
                            itemClickListener.onItemClick(musicHolder.getAdapterPosition(), audioFilePath, track.getTitle(), track.isDownloaded(), track.getDuration(), track.getCreditNote());
                        }
                    } else {
                        // Tracks that are not downloaded pass their audio file reference
                        // unchanged, and only when a network is available.
                        if (NetworkUtils.isNetworkAvailable()) {
                            if (itemClickListener != null) {
                                itemClickListener.onItemClick(musicHolder.getAdapterPosition(), track.getAudioFile(), track.getTitle(), track.isDownloaded(), track.getDuration(), track.getCreditNote());
                            }
                        } else {
                            Snackbar.make(musicHolder.downloadButton, R.string.obaudiopicker_err_no_internet, Snackbar.LENGTH_LONG).show();
                        }
                    }
                }
            });

            musicHolder.downloadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (itemClickListener != null) {
                        // The whole track object is passed, with no network check, so the listener
                        // decides how the download proceeds.
                        itemClickListener.onDownloadClick(musicHolder.getAdapterPosition(), track);
                    }
                }
            });
        } else if (holder instanceof RefreshViewHolder) {
            RefreshViewHolder refreshViewHolder = (RefreshViewHolder) holder;

            refreshViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A refresh row retries with the same page number that load-more would use.
                    if (loadingListener != null)
                        loadingListener.onRefreshClick(getCurrentPage());
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Returns null for any view type other than 0, 1 or 2.
        if (viewType == 0) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.obaudiopicker_item_recycler_category_music_list, parent, false);

            return new MusicViewHolder(v);
        } else if (viewType == 1) {
            View v2 = LayoutInflater.from(parent.getContext()).inflate(R.layout.obaudiopicker_view_loading_item, parent, false);

            return new LoadingViewHolder(v2);
        } else if (viewType == 2) {
            View v3 = LayoutInflater.from(parent.getContext()).inflate(R.layout.obaudiopicker_view_refresh_item, parent, false);

            return new RefreshViewHolder(v3);
        }

        return null;
    }

    public class MusicViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView, albumView;
        public ImageView downloadButton;

        public MusicViewHolder(View itemView) {
            super(itemView);
            // All three ids must exist in the track row layout, or these fields stay null and
            // binding fails.
            titleView = (TextView) itemView.findViewById(R.id.downloadTitle);
            albumView = (TextView) itemView.findViewById(R.id.downloadAlbum);
            downloadButton = (ImageView) itemView.findViewById(R.id.btnDownloadMusic);
        }
    }

    public class LoadingViewHolder extends RecyclerView.ViewHolder {
        public LoadingViewHolder(View view) {
            super(view);
            ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.loadMore);
        }
    }

    public class RefreshViewHolder extends RecyclerView.ViewHolder {
        public RefreshViewHolder(View view) {
            super(view);
            ImageView btnLoadMore = (ImageView) view.findViewById(R.id.btnLoadMore);
        }
    }

    /**
     * When the file name mode is set, title and categoryName must be non-null, because replace is
     * called on both. For example, title "My Song", category "Rock Hits" and file a.mp3 give
     * My_Song_Rock_Hits_a.mp3. When the mode is null or empty, only the file name taken from
     * audioFile is returned.
     */
    public final String makeFileName(String audioFile, String title, String categoryName) {
        String originalFileName =  AppUtils.getFileName(audioFile);

        // When the option is set, the file name is built as title_category_original
        if (AppConfig.getInstance().getFileNameMode() != null && !AppConfig.getInstance().getFileNameMode().isEmpty()) {
            // Only spaces are replaced, and any other characters in the title or category are kept
            // in the name.
            final String trackTitle = title.replace(" ", "_");
            final String title2 = categoryName.replace(" ", "_");
            final StringBuilder sb = new StringBuilder();
            sb.append(trackTitle);
            sb.append("_");
            sb.append(title2);
            sb.append("_");
            sb.append(originalFileName);
            String fileNameLog = "FILE NAME: --> " + sb.toString();
            return sb.toString();
        } else {
            String fileNameLog = "FILE NAME: Original: --> " + originalFileName;
            return originalFileName;
        }
    }
}
