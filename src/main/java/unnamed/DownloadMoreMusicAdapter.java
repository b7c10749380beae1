/*
 * Shows a list of catalog items as RecyclerView rows, each with the item's name over one of eight
 * background drawables chosen by row position. onBindViewHolder sets the shared backgroundIndex
 * from the position, and bindBackground then reads and advances it, so the two must run in that
 * order on the same thread. A row tap passes the holder's current adapter position, the catalog id
 * and the name to the listener, if one has been set.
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

public class DownloadMoreMusicAdapter extends RecyclerView.Adapter<DownloadMoreMusicAdapter.CategoryViewHolder> {

    public CatalogItemListener listener;
    public int backgroundIndex = 0;
    public int[] backgroundResIds = new int[] {
            R.drawable.obaudiopicker_music_cat_1,
            R.drawable.obaudiopicker_music_cat_2,
            R.drawable.obaudiopicker_music_cat_3,
            R.drawable.obaudiopicker_music_cat_4,
            R.drawable.obaudiopicker_music_cat_5,
            R.drawable.obaudiopicker_music_cat_6,
            R.drawable.obaudiopicker_music_cat_7,
            R.drawable.obaudiopicker_music_cat_8,
    };

    public ArrayList<CatalogItem2> items;

    public DownloadMoreMusicAdapter(Context context, ArrayList<CatalogItem2> list) {
        this.items = list;
        ObLogger.info("DownloadMoreMusic", "DownloadMoreMusicAdapter(): size : " + list.size());
    }


    public void setListener(CatalogItemListener listener) {
        this.listener = listener;
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_recycler_category_display, parent, false);
        return new CategoryViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final CategoryViewHolder holder, int position) {

        final CatalogItem2 item = items.get(position);

        holder.titleView.setText((item.getName() != null) ? item.getName() : "");
        // Position 10 gives 10 % 8 = 2, so that row gets the third drawable; the pattern repeats
        // every eight rows.
        backgroundIndex = position % backgroundResIds.length;
        bindBackground(holder);

        // The position is read with getAdapterPosition at tap time instead of being captured here,
        // so the index reported to the listener follows later inserts or removals. It can be -1 if
        // the row has already been removed.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    int id = item.getCatalogId();
                    String name = item.getName();
                    listener.onItemClick(holder.getAdapterPosition(), id, name);
                }
            }
        });
    }

    // cycles through the category backgrounds
    public final void bindBackground(CategoryViewHolder holder) {
        ObLogger.info("DownloadMoreMusic", "setImage" + backgroundResIds.length);

        holder.titleView.setBackgroundResource(backgroundResIds[backgroundIndex]);

        // This advance is overwritten by the next onBindViewHolder, which recomputes the index
        // from its own position.
        backgroundIndex++;
        if (backgroundIndex == backgroundResIds.length) {
            backgroundIndex = 0;
        }
    }

    @Override
    public long getItemId(int position) {
        // The stable id of each row is the catalog id of its item.
        return items.get(position).getCatalogId();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class CategoryViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.txtSelectMusicCat);
        }
    }


}
