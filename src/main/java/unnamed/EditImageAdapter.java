/*
 * Shows a list of MediaItem thumbnails in a RecyclerView, highlights one selected row, and reports
 * selections to an optional ClipListener as the item's path. Each bound row gets a delete
 * listener, which goes through a confirmation dialog and ConfirmDeleteListener. Each row also gets
 * a tap handler that stores the new selection and rebinds every row, so only that row stays
 * highlighted. The static accessors at the end let those helper listeners read and change the list
 * and the selection.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ui.obLogger.ObLogger;
import com.video.editor.converter.R;

import java.util.ArrayList;

/*
 * onBindViewHolder : Bind Value to particular view holder with the known position
 */
public class EditImageAdapter extends RecyclerView.Adapter<EditImageAdapter.ViewHolder> {

    public Context mContext;
    public ClipListener listener;
    /**
     * The list is held directly, not copied, so removals made through getItems change what
     * getItemCount reports.
     */
    public ArrayList<MediaItem> myMovieIems;
    /**
     * -1 means no row is selected, so no row matches it in onBindViewHolder until a tap or a
     * deletion sets it.
     */
    public int selectedPosition = -1;

    //to pass the context and the array to the constructor
    public EditImageAdapter(Context context, ArrayList<MediaItem> movies) {
        myMovieIems = movies;
        mContext = context;
    }

    @Override
    public int getItemCount() {
        return myMovieIems.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is just the adapter position, so it changes when items shift after a removal.
        return position;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public View rootView;

        public ImageView videoIcon;


        public ImageView deleteButton;
        public RelativeLayout container;

        /**
         * Looks up the child views once per holder, so binding only sets their content.
         */
        public ViewHolder(View root) {
            super(root);
            rootView = root;

            videoIcon = (ImageView) root.findViewById(R.id.icn_video);
            deleteButton = (ImageView) root.findViewById(R.id.btnDel);
            CardView imgthum_cardView = (CardView) root.findViewById(R.id.imgthum_card);
            container = (RelativeLayout) root.findViewById(R.id.relative);

        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_edit_image, parent, false);
        return new ViewHolder(rootView);
    }

    /**
     * Returns the listener it stores; null turns off selection callbacks, since every use checks
     * for null.
     */
    public ClipListener setListener(ClipListener listener) {
        return this.listener = listener;
    }


    @Override
    public void onBindViewHolder(final ViewHolder holder, @SuppressLint("RecyclerView") final int position) {

        final MediaItem item = myMovieIems.get(position);

        ObLogger.c("MyAdapter", "onBindViewHolder: selectd item is --->> " + String.valueOf(myMovieIems.get(position)));

        /*
         * Highlighting the selected item
         */
        if (selectedPosition == position) {

            holder.container.setBackgroundColor(Color.parseColor("#ff6e16"));

        } else {
            holder.container.setBackgroundColor(Color.WHITE);
        }

        /*
         * Load the clip thumbnail
         */
        Glide.with(mContext)
                .load(item.getThumbnail())
                .into(holder.videoIcon);
        // The delete listener keeps this bind-time position, while the tap handler below reads the
        // holder's live layout position.
        holder.deleteButton.setOnClickListener(new DeleteClickListener(this,position,holder));

        /*
         * Set the selected movie when a user clicks on recyclerView item.
         */
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ObLogger.c("MyAdapter", "onClick: movie.isSelected() : " + item.isSelected());

                ObLogger.c("MyAdapter", "onClick: Item Click --->>> " + position);
                // getLayoutPosition reflects the row's current place even if items have moved
                // since binding.
                selectedPosition = holder.getLayoutPosition();
                holder.container.setBackgroundColor(Color.parseColor("#ff6e16"));

                // Rebinding every row is what removes the highlight from the previously selected
                // row.
                notifyDataSetChanged();

                if (listener != null) {
                    // Reads the path through the static accessors; the cast is needed because
                    // getItems returns a raw ArrayList.
                    listener.onClipSelected(((MediaItem) getItems(EditImageAdapter.this).get(getSelectedPosition(EditImageAdapter.this))).getPath());
                }
            }
        });
    }

    /**
     * Static helpers that take the adapter as an argument; ConfirmDeleteListener uses them to edit
     * the list and the selection from outside.
     */
    public static ArrayList getItems(EditImageAdapter adapter) {
        return adapter.myMovieIems;
    }

    public static int getSelectedPosition(EditImageAdapter adapter) {
        return adapter.selectedPosition;
    }

    public static int setSelectedPosition(EditImageAdapter adapter, int position) {
        // Returns the value just stored.
        return adapter.selectedPosition = position;
    }
}
