/*
 * Supplies the pages of a ViewPager from a list of in-house ads, inflating one page per position
 * when the pager asks for it and removing it when the pager lets it go. Each page loads its banner
 * through the shared ImageLoader, using the file that AdsStorage has cached for the ad when it
 * exists and the ad's compressed image URL otherwise. A spinner stays visible until the load
 * succeeds or fails. A tap opens the ad's URL and records a click with InHouseAdManager.
 */
package unnamed;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.video.editor.converter.R;

import java.io.File;
import java.util.ArrayList;

/**
 * Pages of the "More apps" slider: each shows an ad's feature graphic (from the ads cache when it
 * is there) and opens the ad's link when tapped, counting the click.
 */
public class SliderAdsAdapter extends PagerAdapter {
    private final Activity activity;
    /**
     * The pager's page count follows this list, so it must not change without notifying the
     * adapter.
     */
    private final ArrayList<AppModel> ads;
    private final ImageLoader imageLoader;
    private final AdsStorage adsStorage;

    public SliderAdsAdapter(Activity activity, ArrayList<AppModel> ads, ImageLoader imageLoader) {
        this.activity = activity;
        this.ads = ads;
        this.imageLoader = imageLoader;
        // Used only to find the local banner file for each ad.
        this.adsStorage = new AdsStorage(activity);
    }

    @Override
    public int getCount() {
        return ads.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key, so comparing the two by
        // identity is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final AppModel ad = ads.get(position);
        View page = LayoutInflater.from(container.getContext()).inflate(R.layout.ob_ads_slider_item, container, false);
        ImageView banner = page.findViewById(R.id.imgSliderBanner);
        final ProgressBar progressBar = page.findViewById(R.id.sliderProgressBar);
        File cached = adsStorage.getBannerFile(ad);
        // A cached banner is preferred over the network image; the choice is made each time the
        // page is built, so a banner cached later is picked up when the page is next created.
        String source = cached.exists() ? cached.getAbsolutePath() : ad.getFgCompressedImg();
        progressBar.setVisibility(View.VISIBLE);
        imageLoader.loadImage(banner, source, new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                progressBar.setVisibility(View.GONE);
                // Returning false in either callback lets Glide go on with its default handling,
                // so it still shows the error image or sets the loaded drawable.
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                progressBar.setVisibility(View.GONE);
                return false;
            }
        }, true);
        page.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Links that are null or only one character long are ignored, and no click is
                // recorded for them.
                if (ad.getUrl() != null && ad.getUrl().length() > 1) {
                    AppUtils.openUrl(activity, ad.getUrl());
                    InHouseAdManager.getInstance().recordClick(ad.getAdsId(), 7, true);
                }
            }
        });
        // PagerAdapter expects instantiateItem to add its page to the container itself.
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the same view that instantiateItem returned as the key.
        container.removeView((View) object);
    }
}
