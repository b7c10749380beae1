package unnamed;

import com.video.editor.converter.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows `recordings`; `allRecordings` is the unfiltered snapshot that `filterRecordings` rebuilds
 * `recordings` from.
 */
public class RecordingAdapter extends RecyclerView.Adapter<RecordingAdapter.RecordingViewHolder> {

  public List<AudioItem2> recordings = new ArrayList<>();
  public List<AudioItem2> allRecordings = new ArrayList<>();
  public ItemClickListener2 listener;

  public class RecordingViewHolder extends RecyclerView.ViewHolder {
    public TextView titleView;

    public TextView dateView;

    public TextView durationView;
    public CardView foregroundCard;

    public RecordingViewHolder(View root) {
      super(root);
      titleView = root.findViewById(R.id.Title);
      dateView = root.findViewById(R.id.Date);
      durationView = root.findViewById(R.id.Duration);
      CardView backgroundCard = root.findViewById(R.id.viewBackground);
      foregroundCard = root.findViewById(R.id.viewForeground);
    }
  }

  public RecordingAdapter(List<AudioItem2> MusicList, Context context) {
    // Keeps the caller's list itself, so removals, inserts and filtering change that list too.
    // `allRecordings` stays empty until `snapshotRecordings` runs, so filtering before that shows
    // no items.
    recordings = MusicList;
    String sizeMessage = "SIZE-->  " + recordings.size();
    String listMessage = "MUSIC LIST-->" + recordings;
  }

  /**
   * Removes the item at the given position.
   *
   */
  public void removeItem(int position) {
    // Only the shown list changes. The snapshot still holds the item, so the next filter brings it
    // back.
    recordings.remove(position);
    // notify the item removed by position
    // to perform recycler view delete animations
    // NOTE: don't call notifyDataSetChanged()
    notifyItemRemoved(position);
  }

  /**
   * Copies the current items into the unfiltered list that filtering starts from.
   *
   */
  public void snapshotRecordings() {
    allRecordings.clear();
    allRecordings.addAll(recordings);
  }

  @Override
  public int getItemCount() {
    return recordings.size();
  }

  public void setListener(ItemClickListener2 listener) {
    this.listener = listener;
  }

  @Override
  public RecordingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View itemLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.obaudiopicker_item_recording, parent, false);
    return new RecordingViewHolder(itemLayoutView);
  }

  @Override
  public void onBindViewHolder(final RecordingViewHolder holder, int position) {
    final AudioItem2 item = recordings.get(position);
    holder.titleView.setText(item.getTitle());
    holder.dateView.setText(item.getCreateTime());
    holder.durationView.setText(item.getDuration());

    // passes the clicked item on to the listener
    holder.itemView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        String clickMessage = "onClick()" + item.getData();
        if (RecordingAdapter.this.listener != null) {
          String listenerMessage = "setOnClickListener()" + item.getData();
          RecordingAdapter.this.listener.onItemClick(view, item.getData(), item.getTitle(), item.getDuration());
        }
      }
    });
  }

  public void insertItem(AudioItem2 item, int position) {
    // `position` may equal the current size to append at the end.
    recordings.add(position, item);
    // notify item added by position
    notifyItemInserted(position);
  }

  public void filterRecordings(String keyword) {
    // Both keyword and title are lowercased, so matching ignores case; a null keyword throws here.
    keyword = keyword.toLowerCase();
    String keywordMessage = "keyword: " + keyword;

    // The two lists must be distinct objects, or this clear would also empty the source being
    // copied below.
    recordings.clear();

    if (keyword.length() == 0) {
      // Don't contain any elements just reset the original list
      recordings.addAll(allRecordings);
    } else {
      // keyword is not empty, run a foreach over all list items
      for (AudioItem2 item : allRecordings) {
        // If current item contains keyword
        if (item != null && item.getTitle().toLowerCase().contains(keyword)) {
          // Add current item to filtered list
          recordings.add(item);
        }
      }
    }

    // Filtering can replace any number of rows, so the whole list is reported as changed.
    notifyDataSetChanged();
    // The listener is told the outcome with a null view: 0L when something matched, 1L when
    // nothing did.
    if (recordings.size() > 0) {
      if (listener != null)
        listener.onItemClickById(null, 0L, "", "");
    } else {
      if (listener != null)
        listener.onItemClickById(null, 1L, "", "");
    }
  }
}
