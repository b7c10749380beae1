/*
 * Binds a copied list of AppModel entries into RecyclerView rows, and every row uses the one card
 * layout chosen by the constructor's viewType. Each bind sets the call-to-action button's colours
 * and text and starts a banner load through ImageLoader. It also wires clicks that open the
 * entry's URL and report the click to InHouseAdManager. The icon and texts are then filled by ad
 * id: three negative ids show fixed local entries, and all other ids load a remote icon and
 * banner. AdViewHolder caches the card views and the icon's layout padding so that recycled rows
 * can be reset.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.ui.obLogger.ObLogger;

import java.util.ArrayList;

public class AudioVideoAdsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The adapter keeps its own list: the constructor copies the given entries in with addAll, so
     * later changes to the caller's list are not seen here.
     */
    public ArrayList<AppModel> items = new ArrayList<>();
    public ImageLoader imageLoader;
    public Activity activity;

    /**
     * Picks the layout for all rows in onCreateViewHolder, where 1, 2 and 3 each select one card
     * layout; the constructor always overwrites this default.
     */
    public int viewType = 1;

    public AudioVideoAdsAdapter(Activity activity, ArrayList<AppModel> advLists,
                                ImageLoader imageLoader, int viewType) {
        items.addAll(advLists);
        this.imageLoader = imageLoader;
        this.activity = activity;

        this.viewType = viewType;

        ObLogger.c("AudioVideoAdsAdapter", "advLists Size :" + advLists.size());
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Any Throwable thrown while binding is caught and printed, and the row is left bound only
        // as far as it got.
        try {
            final AppModel appModel = this.items.get(position);

            // Only AdViewHolder rows are bound; any other holder is left untouched.
            if (holder instanceof AdViewHolder) {
                final AdViewHolder holder1 = (AdViewHolder) holder;

                // Missing values fall back to fixed defaults: white text, the label Install and a
                // fixed background colour. getCurrent() picks the active drawable when the
                // background is a state list. A malformed colour string, or a background that is
                // not a GradientDrawable, throws and is caught below.
                try {
                    holder1.installButton.setTextColor(Color.parseColor(items.get(position).getCtaTextColor() != null ? items.get(position).getCtaTextColor() : "#FFFFFF"));
                    holder1.installButton.setText(items.get(position).getCtaText() != null ? items.get(position).getCtaText() : "Install");
                    ((GradientDrawable) holder1.installButton.getBackground().getCurrent()).setColor(Color.parseColor(items.get(position).getCtaBgColor() != null ? items.get(position).getCtaBgColor() : "#5FCE4E"));
                } catch (Throwable e) {
                    e.printStackTrace();
                }

                // Chooses the banner URL. Content type 2 uses the GIF graphic, and any other type,
                // or a null type, uses the compressed feature graphic. An empty or null string
                // leaves imageUrl null. For example, type 2 with an empty GIF string does not fall
                // back to the compressed image.
                String imageUrl = null;
                if (appModel.getContentType() != null && appModel.getContentType().intValue() == 2) {
                    if (appModel.getFeatureGraphicGif() != null && appModel.getFeatureGraphicGif().length() > 0) {
                        imageUrl = appModel.getFeatureGraphicGif();
                    }
                } else if (appModel.getFgCompressedImg() != null && appModel.getFgCompressedImg().length() > 0) {
                    imageUrl = appModel.getFgCompressedImg();
                }
                // Both callbacks hide the banner spinner; returning false lets Glide go on to set
                // the image or error drawable on the target as it normally would.
                this.imageLoader.loadImage(holder1.bannerImage, imageUrl, new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        holder1.bannerProgress.setVisibility(View.GONE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable drawable, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        holder1.bannerProgress.setVisibility(View.GONE);
                        return false;
                    }
                }, false);

                // Does nothing unless the URL is non-empty; otherwise it opens the link and
                // reports one click for the ad id of the entry at the position this bind was
                // called with.
                holder1.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (appModel.getUrl() != null && appModel.getUrl().length() > 0) {
                            AppIntentUtils.openWebLink(activity, appModel.getUrl());
                            InHouseAdManager.getInstance().updateAdsCount(items.get(position).getAdsId(), 1, false);
                        }
                    }
                });

                // Does the same as the row click, but also requires a non-null ad id before it
                // checks the URL.
                holder1.installButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ObLogger.c("AudioVideoAdsAdapter", "btnInstall Button Click : ");
                        if (appModel.getAdsId() != null) {
                            if (appModel.getUrl() != null && appModel.getUrl().length() > 0) {
                                AppIntentUtils.openWebLink(activity, appModel.getUrl());
                                InHouseAdManager.getInstance().updateAdsCount(items.get(position).getAdsId(), 1, false);
                            }
                        }
                    }
                });

                // The tag lets the async icon target below tell, by identity, whether this row was
                // rebound to another entry before its bitmap arrived.
                holder1.itemView.setTag(appModel);
                // The switch unboxes the ad id, so a null id throws here and the outer handler
                // skips the rest of the bind. Ids -5, -2 and -1 show fixed entries with a local
                // icon, an empty sub-detail, and both spinners and the ad label hidden; any other
                // id is shown as an ad.
                switch (appModel.getAdsId()) {
                    case -5:
                        holder1.appName.setText("Compress");
                        holder1.appIcon.setImageResource(com.video.editor.converter.R.drawable.ic_home_compress);
                        // Only the -5 entry gets a circular background; the other branches clear
                        // it, because a recycled row may still carry it.
                        holder1.appIcon.setBackgroundResource(com.video.editor.converter.R.drawable.bg_circular_gray);
                        // Puts back the layout's own padding, undoing the 10-pixel padding a
                        // recycled -1 row may have set.
                        holder1.restoreIconPadding();
                        holder1.progressBar.setVisibility(View.GONE);
                        holder1.adLabel.setVisibility(View.GONE);
                        holder1.appSubDetail.setText("");
                        holder1.bannerProgress.setVisibility(View.GONE);
                        break;
                    case -2:
                        holder1.appName.setText("Trim");
                        holder1.appIcon.setImageResource(com.video.editor.converter.R.drawable.ic_home_trim);
                        // Colour 0 is fully transparent, which removes any background left from an
                        // earlier bind.
                        holder1.appIcon.setBackgroundColor(0);
                        holder1.restoreIconPadding();
                        holder1.progressBar.setVisibility(View.GONE);
                        holder1.adLabel.setVisibility(View.GONE);
                        holder1.appSubDetail.setText("");
                        holder1.bannerProgress.setVisibility(View.GONE);
                        break;
                    case -1:
                        holder1.appName.setText("GIF");
                        holder1.appIcon.setImageResource(com.video.editor.converter.R.drawable.ic_home_gif);
                        holder1.appIcon.setBackgroundColor(0);
                        // Values are in pixels; every other branch returns to the layout padding
                        // through restoreIconPadding.
                        holder1.appIcon.setPadding(10, 10, 10, 10);
                        holder1.progressBar.setVisibility(View.GONE);
                        holder1.adLabel.setVisibility(View.GONE);
                        holder1.appSubDetail.setText("");
                        holder1.bannerProgress.setVisibility(View.GONE);
                        break;
                    // An ad row shows its name, description and ad label, and keeps the icon
                    // spinner visible until the icon load reports back.
                    default:
                        holder1.appIcon.setBackgroundColor(0);
                        holder1.restoreIconPadding();
                        holder1.appName.setText(appModel.getName());
                        holder1.appSubDetail.setText(appModel.getAppDescription());
                        holder1.progressBar.setVisibility(View.VISIBLE);
                        holder1.adLabel.setVisibility(View.VISIBLE);

                        // The icon goes into a custom target rather than straight into the
                        // ImageView: the listener only hides the icon spinner, and the target sets
                        // the bitmap.
                        this.imageLoader.loadBitmap(holder1.appIcon, appModel.getAppLogoThumbnailImg(), new RequestListener<Bitmap>() {
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                                holder1.progressBar.setVisibility(View.GONE);
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Bitmap bitmap, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                                holder1.progressBar.setVisibility(View.GONE);
                                return false;
                            }
                        }, new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                                // Drops the bitmap if the tag shows that the row now belongs to a
                                // different model.
                                if (holder1.itemView.getTag() != appModel) {
                                    return;
                                }
                                try {
                                    holder1.appIcon.setImageBitmap(bitmap);
                                } catch (Throwable throwable) {
                                    throwable.printStackTrace();
                                }
                            }
                        });

                        // Starts a second banner load, which always uses the compressed feature
                        // graphic whatever the content type, and shows the spinner first so that
                        // its callbacks can hide it.
                        holder1.bannerProgress.setVisibility(View.VISIBLE);
                        this.imageLoader.loadBitmap(holder1.bannerImage, appModel.getFgCompressedImg(), new RequestListener<Bitmap>() {
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                                holder1.bannerProgress.setVisibility(View.GONE);
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Bitmap bitmap, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                                holder1.bannerProgress.setVisibility(View.GONE);
                                return false;
                            }
                        }, new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                                try {
                                    holder1.bannerImage.setImageBitmap(bitmap);
                                } catch (Throwable throwable) {
                                    throwable.printStackTrace();
                                }
                            }
                        });

                        break;
                }

                // Replaces the row click listener set earlier in this method with one that does
                // the same: it opens a non-empty URL and counts one click.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (appModel.getUrl() != null && appModel.getUrl().length() > 0) {
                            AppIntentUtils.openWebLink(activity, appModel.getUrl());
                            InHouseAdManager.getInstance().updateAdsCount(items.get(position).getAdsId(), 1, false);
                        }
                    }
                });

            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * The layout comes from the adapter's viewType field rather than the viewType argument, so
     * every row gets the same layout.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        switch (this.viewType) {
            case 2:
                View inflate = LayoutInflater.from(viewGroup.getContext())
                        .inflate(com.video.editor.converter.R.layout.card_marketing, null);
                return new AdViewHolder(inflate);
            case 3:
                inflate = LayoutInflater.from(viewGroup.getContext())
                        .inflate(com.video.editor.converter.R.layout.card_share_screen_ad, null);
                return new AdViewHolder(inflate);
            case 1:
                inflate = LayoutInflater.from(viewGroup.getContext())
                        .inflate(com.video.editor.converter.R.layout.card_horizontal_ad_slider, null);
                return new AdViewHolder(inflate);
            default:
                return null;
        }
    }

    /**
     * Looks the card views up once per holder; a view that the chosen layout lacks leaves its
     * field null.
     */
    public class AdViewHolder extends RecyclerView.ViewHolder {
        public TextView adLabel;
        public TextView appName;
        public ImageView appIcon;
        public TextView appSubDetail;
        public ImageView bannerImage;
        public ProgressBar bannerProgress;
        public Button installButton;
        public ProgressBar progressBar;
        private int iconPaddingLeft, iconPaddingTop, iconPaddingRight, iconPaddingBottom;

        public AdViewHolder(View view) {
            super(view);
            this.adLabel = (TextView) view.findViewById(com.video.editor.converter.R.id.adLabel);
            this.installButton = (Button) view.findViewById(com.video.editor.converter.R.id.btnInstall);
            this.bannerProgress = (ProgressBar) view.findViewById(com.video.editor.converter.R.id.progressBarBanner);
            this.bannerImage = (ImageView) view.findViewById(com.video.editor.converter.R.id.imgBanner);

            this.progressBar = (ProgressBar) view.findViewById(com.video.editor.converter.R.id.progressBar);
            this.appIcon = (ImageView) view.findViewById(com.video.editor.converter.R.id.curveAppImageView);
            this.appName = (TextView) view.findViewById(com.video.editor.converter.R.id.txtAppName);
            this.appSubDetail = (TextView) view.findViewById(com.video.editor.converter.R.id.txtAppSubDetail);
            // Saves the icon's padding from the inflated layout so that restoreIconPadding can
            // return to it after the -1 branch changes it.
            if (this.appIcon != null) {
                this.iconPaddingLeft = this.appIcon.getPaddingLeft();
                this.iconPaddingTop = this.appIcon.getPaddingTop();
                this.iconPaddingRight = this.appIcon.getPaddingRight();
                this.iconPaddingBottom = this.appIcon.getPaddingBottom();
            }
        }

        /**
         * Restores the padding read in the constructor.
         */
        private void restoreIconPadding() {
            appIcon.setPadding(iconPaddingLeft, iconPaddingTop, iconPaddingRight, iconPaddingBottom);
        }
    }
}
