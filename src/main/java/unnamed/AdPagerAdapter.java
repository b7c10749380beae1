/*
 * Builds one page per AppModel in the list it was given. ViewPager calls instantiateItem to
 * inflate, fill and attach a page, and the page view itself is returned as the key object, so
 * isViewFromObject compares by identity and destroyItem removes that same view. Each banner is
 * loaded through ImageLoader, with a spinner shown until the load ends either way.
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

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.video.editor.converter.R;

import java.util.List;

/**
 * Pages of the home screen's in-house ad pager: each shows an app's feature graphic and name;
 * tapping a page opens the app's link and counts the click (source 2, the home pager).
 */
public class AdPagerAdapter extends PagerAdapter {
    /**
     * Passed to trackClick as the click source, marking taps that came from this pager.
     */
    public static final int CLICK_SOURCE_HOME_PAGER = 2;

    private final Activity activity;
    private final List<AppModel> ads;
    private final ImageLoader imageLoader;

    public AdPagerAdapter(Activity activity, List<AppModel> ads, ImageLoader imageLoader) {
        this.activity = activity;
        this.ads = ads;
        this.imageLoader = imageLoader;
    }

    @Override
    public int getCount() {
        // The page count follows the list's size, so an empty list shows no pages.
        return ads.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view as its key, so an identity check is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final AppModel ad = ads.get(position);
        // Inflated with attachToRoot false because the page is attached once, by the explicit
        // addView below.
        View page = LayoutInflater.from(container.getContext()).inflate(R.layout.ob_ads_home_pager_item, container, false);
        ImageView banner = page.findViewById(R.id.imgAdBanner);
        TextView name = page.findViewById(R.id.txtAdName);
        final ProgressBar progressBar = page.findViewById(R.id.adBannerProgress);
        name.setText(ad.getName() != null ? ad.getName() : "");
        // The spinner stays visible until one of the two listener callbacks hides it.
        progressBar.setVisibility(View.VISIBLE);
        imageLoader.loadImage(banner, ad.getFgCompressedImg(), new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                progressBar.setVisibility(View.GONE);
                // Returning false lets Glide go on with its default handling of the failed load.
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                progressBar.setVisibility(View.GONE);
                // Returning false lets Glide put the loaded image into the view as usual.
                return false;
            }
        }, true);
        page.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a null or empty URL the tap does nothing and no click is counted.
                if (ad.getUrl() != null && ad.getUrl().length() > 0) {
                    AppIntentUtils.openWebLink(activity, ad.getUrl());
                    InHouseAdManager.getInstance().trackClick(ad.getAdsId(), CLICK_SOURCE_HOME_PAGER, false);
                }
            }
        });
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the page view that instantiateItem added and returned.
        container.removeView((View) object);
    }
}
