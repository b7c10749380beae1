/*
 * Shows a list of app promotions as cards, each with an icon, name, description, rating and a
 * call-to-action button. onBindViewHolder fills a holder from the AppModel at its position, starts
 * an icon load through the shared ImageLoader and styles the button from the model's colors. Taps
 * on the card or the button go through onAdClicked, which passes the ad at the holder's current
 * position to the optional listener. When a row is recycled, the loader is asked to clear its icon
 * before the holder is reused.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.video.editor.converter.R;

import java.util.ArrayList;

/**
 * Adapter to display more app card icons with name, description, rating and install button
 */
public class AdCardAdapter extends RecyclerView.Adapter<AdCardAdapter.AdViewHolder> {
    /**
     * Backing list read by position. The adapter keeps the given reference rather than a copy, so
     * any change to that list needs a matching notify call.
     */
    public ArrayList<AppModel> ads;
    public ImageLoader adLoader;
    public AdClickListener listener;

    public AdCardAdapter(Activity activity, ImageLoader adLoader, ArrayList<AppModel> ads) {
        this.adLoader = adLoader;
        this.ads = ads;
    }

    @Override
    public AdViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView attaches the item view itself.
        return new AdViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.ob_ads_card_vertical_item, parent, false));
    }

    public void setListener(AdClickListener listener) {
        this.listener = listener;
    }



    @Override
    public void onBindViewHolder(final AdViewHolder holder, int position) {
        final AppModel app = ads.get(position);
        holder.nameView.setText(app.getName() != null ? app.getName() : "");
        holder.ratingBar.setRating(app.getRating() != 0 ? app.getRating() : 0);
        holder.installButton.setText(app.getCtaText() != null ? app.getCtaText() : "Install");
        holder.descView.setText(app.getAppDescription() != null ? app.getAppDescription() : "");
        // The spinner stays visible until one of the load callbacks in loadIcon hides it.
        holder.progressBar.setVisibility(View.VISIBLE);
        holder.loadIcon(app.getAppLogoThumbnailImg());
        try {
          ((GradientDrawable) holder.installButton.getBackground().getCurrent()).setColor(Color.parseColor(app.getCtaBgColor() != null ? app.getCtaBgColor() : "#5FCE4E"));
          holder.installButton.setTextColor(Color.parseColor(app.getCtaTextColor() != null ? app.getCtaTextColor() : "#FFFFFF"));
        } catch (Throwable fb) {
          fb.printStackTrace();
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the position captured at bind time; `onAdClicked` looks the ad up again by
                // the holder's current adapter position.
                onAdClicked(app, position, holder);

            }
        });

        // Only a flag of exactly 1 shows the button; 0 or any other value removes it from the
        // layout.
        if(app.getCtaIsVisible() == 1)
        holder.installButton.setVisibility(View.VISIBLE);
        else holder.installButton.setVisibility(View.GONE);
        holder.installButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAdClicked(app, position, holder);
            }
        });
    }

    public final void onAdClicked(AppModel app, int position, AdViewHolder holder) {

        // NO_POSITION means the holder has been removed or its position is still pending, so the
        // click is dropped.
        int current = holder.getAdapterPosition();
        if (listener != null && current != RecyclerView.NO_POSITION) {
            listener.onAdClick(ads.get(current));
        }
    }

    @Override
    public int getItemCount() {
        return ads.size();
    }

    @Override
    public void onViewRecycled(AdViewHolder holder) {
        super.onViewRecycled(holder);
        // Asks the loader to clear the icon view before the holder is bound to another ad.
        adLoader.clear(holder.icon);
    }

    public class AdViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView nameView;
        public TextView descView;
        public Button installButton;
        public RatingBar ratingBar;
        public ProgressBar progressBar;

        public AdViewHolder(View view) {
            super(view);
            progressBar = view.findViewById(R.id.imgLoadProgress);
            icon = view.findViewById(R.id.icNewAppItem);
            nameView = view.findViewById(R.id.txtNewAppName);
            descView = view.findViewById(R.id.txtNewAppDesc);
            installButton = view.findViewById(R.id.btnInstall);
            ratingBar = view.findViewById(R.id.ratingBar);
        }

        public void loadIcon(String url) {

            // Loads at Priority.IMMEDIATE. Both callbacks only hide the spinner and return false,
            // so Glide still puts the image or error drawable on the target as usual.
            adLoader.loadImage(icon, url, new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target,
                                boolean isFirstResource) {
                    progressBar.setVisibility(View.GONE);
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                                DataSource dataSource, boolean isFirstResource) {
                    progressBar.setVisibility(View.GONE);
                    return false;
                }
            }, Priority.IMMEDIATE);
        }

    }
}
