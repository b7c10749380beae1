/*
 * Binds VideoItem rows into the item_converted_video layout for one output tab and hands row
 * events to an OnItemClickListener. onBindViewHolder fills the title, the duration and size line
 * and the thumbnail, then attaches two click handlers per row. Each handler reads the row's
 * current adapter position when clicked. A tap on the row only reports the path. Delete goes
 * through VideoFileLoader first and only then changes the shared items list, so the list and the
 * stored rows stay in step. The items list is the caller's own list, changed in place on delete.
 */
package unnamed;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.video.editor.converter.R;

import java.io.File;
import java.util.ArrayList;

/**
 * Rows of one ConvertedVideoFragment tab: thumbnail (a frame of the video or the GIF, through
 * Glide; a music icon for the to-mp3 tab), title, duration and size. A tap reports the path to the
 * host (onItemClick); Delete removes the row and the file (VideoFileLoader.deleteVideo) and reports
 * the change (onItemChecked).
 */
public class VideoListAdapter extends RecyclerView.Adapter<VideoListAdapter.VideoViewHolder> {

    /**
     * Tab position of the "Video To Mp3" tab in ConvertedVideoActivity, whose files are audio.
     */
    public static final int TAB_VIDEO_TO_MP3 = 6;

    public final Activity activity;
    public final ArrayList<VideoItem> items;
    public final int tabType;
    /**
     * One loader per adapter, built from the host activity; used only by the Delete handler.
     */
    public final VideoFileLoader videoFileLoader;
    /**
     * May stay null; every callback checks it before use, so the adapter also works without a host
     * listener.
     */
    public OnItemClickListener listener;

    public VideoListAdapter(Activity activity, ArrayList<VideoItem> items, int tabType) {
        this.activity = activity;
        this.items = items;
        this.tabType = tabType;
        this.videoFileLoader = new VideoFileLoader(activity);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Tells the host whether any rows remain, after it has changed the list.
     */
    public void refreshItems() {
        if (listener != null) {
            // -1 stands for "no particular row", as opposed to the removed position passed after a
            // delete.
            listener.onItemChecked(-1, !items.isEmpty());
        }
    }

    @Override
    public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_converted_video, parent, false);
        return new VideoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final VideoViewHolder holder, int position) {
        VideoItem item = items.get(position);
        // A null title falls back to the file name taken from the stored path.
        holder.txtTitle.setText(item.getVideoTitle() != null ? item.getVideoTitle() : MediaUtils.getFileName(item.getVideoPath()));
        // Builds "duration (size)": "00:00:02" and "1.2 MB" give "00:00:02 (1.2 MB)"; size alone
        // gives "(1.2 MB)"; neither gives an empty line.
        StringBuilder info = new StringBuilder();
        if (item.getVideoDuration() != null) {
            info.append(item.getVideoDuration());
        }
        if (item.getVideoSize() != null) {
            info.append(info.length() > 0 ? " (" : "(").append(item.getVideoSize()).append(")");
        }
        holder.txtInfo.setText(info.toString());
        // Audio files have no frame to show, so the to-mp3 tab uses a fixed icon and never calls
        // Glide.
        if (tabType == TAB_VIDEO_TO_MP3) {
            holder.imgThumb.setImageResource(R.drawable.ic_play_button);
        } else if (AppIntentUtils.isActivityAlive(activity)) {
            Glide.with(activity).load(new File(item.getVideoPath())).placeholder(R.drawable.app_img_loader).into(holder.imgThumb);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, not captured at bind time, because deletes
                // shift later rows; NO_POSITION means the row is being removed or is not laid out.
                int pos = holder.getAdapterPosition();
                if (pos != RecyclerView.NO_POSITION && listener != null) {
                    listener.onItemClick(pos, items.get(pos).getVideoPath());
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
                // The item is read while it is still in the list, so the loader deletes the right
                // file and row before the list entry goes.
                videoFileLoader.deleteVideo(items.get(pos));
                items.remove(pos);
                // notifyItemRemoved, rather than a full refresh, lets RecyclerView shift the
                // remaining rows, which is why the click handlers must read positions afresh.
                notifyItemRemoved(pos);
                if (listener != null) {
                    // Passes the removed position and whether any rows are left, so the host can
                    // show its empty view after the last delete.
                    listener.onItemChecked(pos, !items.isEmpty());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class VideoViewHolder extends RecyclerView.ViewHolder {
        public final ImageView imgThumb;
        public final TextView txtTitle;
        public final TextView txtInfo;
        public final View btnDelete;

        public VideoViewHolder(View itemView) {
            super(itemView);
            imgThumb = itemView.findViewById(R.id.imgVideoThumb);
            txtTitle = itemView.findViewById(R.id.txtVideoTitle);
            txtInfo = itemView.findViewById(R.id.txtVideoInfo);
            btnDelete = itemView.findViewById(R.id.btnDeleteVideo);
        }
    }
}
