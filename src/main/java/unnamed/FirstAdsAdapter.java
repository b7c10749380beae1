/*
 * Each row binds one AppModel: its name goes into a text view, and its logo thumbnail is loaded
 * through the shared ImageLoader. A progress bar stays visible until that load finishes or fails.
 * A tap sends the row's model to the AdClickListener, and a recycled row has its icon cleared
 * through the loader.
 */
package unnamed;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.video.editor.converter.R;

import java.util.ArrayList;

/**
 * The horizontal row of the first featured apps: logo and name; a tap goes to the listener.
 */
public class FirstAdsAdapter extends RecyclerView.Adapter<FirstAdsAdapter.AppViewHolder> {
    /**
     * The caller's list is kept as given; the count and the rows follow it.
     */
    private final ArrayList<AppModel> ads;
    private final ImageLoader imageLoader;
    private AdClickListener listener;

    /**
     * The activity argument is accepted but not kept.
     */
    public FirstAdsAdapter(Activity activity, ImageLoader imageLoader, ArrayList<AppModel> ads) {
        this.imageLoader = imageLoader;
        this.ads = ads;
    }

    public void setListener(AdClickListener listener) {
        this.listener = listener;
    }

    @Override
    public AppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AppViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.ob_ads_first_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final AppViewHolder holder, int position) {
        final AppModel app = ads.get(position);
        // A null name shows as empty text, so a reused row never keeps the previous app's name.
        holder.nameView.setText(app.getName() != null ? app.getName() : "");
        // Shown again on every bind, because a recycled row may have hidden it during an earlier
        // load.
        holder.progressBar.setVisibility(View.VISIBLE);
        imageLoader.loadImage(holder.icon, app.getAppLogoThumbnailImg(), new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                holder.progressBar.setVisibility(View.GONE);
                // Returning false leaves Glide's own handling in place, so it still updates the
                // target after this callback.
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                holder.progressBar.setVisibility(View.GONE);
                return false;
            }
        }, false);
        // The click captures the model bound here, so a tap reports the app shown at bind time.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // A tap with no listener set does nothing.
                    listener.onAdClick(app);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return ads.size();
    }

    @Override
    public void onViewRecycled(AppViewHolder holder) {
        super.onViewRecycled(holder);
        // The icon is cleared through the loader before the row is bound to another app, so a late
        // image meant for the old app is not shown there.
        imageLoader.clear(holder.icon);
    }

    /**
     * The three views are looked up once per holder and reused on every bind.
     */
    public static class AppViewHolder extends RecyclerView.ViewHolder {
        public final ImageView icon;
        public final TextView nameView;
        public final ProgressBar progressBar;

        public AppViewHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.imgFirstAppLogo);
            nameView = view.findViewById(R.id.txtFirstAppName);
            progressBar = view.findViewById(R.id.firstAppProgress);
        }
    }
}
