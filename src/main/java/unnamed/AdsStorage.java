package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the last in-house ad list received from the server (as JSON in the in-house ads
 * preferences), with a flag per ad telling whether its banner and logo images are cached on the
 * device (files under the cache folder "ob_ads").
 */
public class AdsStorage {
    private static final String PREFS_NAME = "ob_ads_storage";
    private static final String KEY_ADS = "ads_json";

    private final Context context;
    private final SharedPreferences prefs;
    private final Gson gson = new Gson();

    public AdsStorage(Context context) {
        this.context = context.getApplicationContext();
        this.prefs = this.context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Replaces the stored list with the server's, keeping the cache flags of ads already stored
     * whose images did not change.
     */
    public synchronized void saveAds(List<AppModel> ads) {
        ArrayList<AppModel> old = getAllAds();
        ArrayList<AppModel> merged = new ArrayList<>();
        for (AppModel ad : ads) {
            if (ad == null || ad.getAdsId() == null) continue;
            AppModel previous = find(old, ad.getAdsId());
            if (previous != null && same(previous.getFgCompressedImg(), ad.getFgCompressedImg())
                    && same(previous.getAppLogoThumbnailImg(), ad.getAppLogoThumbnailImg())) {
                ad.setIsBannerCache(previous.getIsBannerCache());
                ad.setIsLogoCache(previous.getIsLogoCache());
            } else {
                ad.setIsBannerCache(0);
                ad.setIsLogoCache(0);
            }
            merged.add(ad);
        }
        write(merged);
    }

    /**
     * Every stored ad, in the server's order.
     */
    public synchronized ArrayList<AppModel> getAllAds() {
        String json = prefs.getString(KEY_ADS, null);
        if (json == null) return new ArrayList<>();
        ArrayList<AppModel> list = gson.fromJson(json, new TypeToken<ArrayList<AppModel>>() {}.getType());
        return list != null ? list : new ArrayList<AppModel>();
    }

    /**
     * The stored ads of one category.
     */
    public synchronized ArrayList<AppModel> getAdsOfCategory(int categoryId) {
        ArrayList<AppModel> result = new ArrayList<>();
        for (AppModel ad : getAllAds()) {
            if (ad.getCategoryId() != null && ad.getCategoryId() == categoryId) result.add(ad);
        }
        return result;
    }

    /**
     * The ads whose banner is cached on the device, ready for the slider.
     */
    public synchronized ArrayList<AppModel> getAds() {
        ArrayList<AppModel> result = new ArrayList<>();
        for (AppModel ad : getAllAds()) {
            if (ad.getIsBannerCache() != null && ad.getIsBannerCache() == 1 && getBannerFile(ad).exists()) {
                result.add(ad);
            }
        }
        return result;
    }

    /**
     * The ads whose banner or logo is not cached yet.
     */
    public synchronized ArrayList<AppModel> getNonCachedAds() {
        ArrayList<AppModel> result = new ArrayList<>();
        for (AppModel ad : getAllAds()) {
            boolean banner = ad.getIsBannerCache() != null && ad.getIsBannerCache() == 1;
            boolean logo = ad.getIsLogoCache() != null && ad.getIsLogoCache() == 1;
            if (!banner || !logo) result.add(ad);
        }
        return result;
    }

    public synchronized void markCached(int adsId, boolean bannerCached, boolean logoCached) {
        ArrayList<AppModel> all = getAllAds();
        AppModel ad = find(all, adsId);
        if (ad == null) return;
        ad.setIsBannerCache(bannerCached ? 1 : 0);
        ad.setIsLogoCache(logoCached ? 1 : 0);
        write(all);
    }

    public File getCacheDir() {
        return new File(context.getCacheDir(), "ob_ads");
    }

    public File getBannerFile(AppModel ad) {
        return new File(getCacheDir(), ad.getAdsId() + "_banner");
    }

    public File getLogoFile(AppModel ad) {
        return new File(getCacheDir(), ad.getAdsId() + "_logo");
    }

    private void write(ArrayList<AppModel> ads) {
        prefs.edit().putString(KEY_ADS, gson.toJson(ads)).apply();
    }

    private static AppModel find(List<AppModel> list, int adsId) {
        for (AppModel ad : list) {
            if (ad != null && ad.getAdsId() != null && ad.getAdsId() == adsId) return ad;
        }
        return null;
    }

    private static boolean same(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
