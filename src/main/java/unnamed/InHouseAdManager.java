package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.FragmentActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.ui.obLogger.ObLogger;
import com.video.editor.converter.R;

import java.util.ArrayList;

/**
 * The in-house ads (the maker's own apps): loads the ads of the app's category from the server
 * into AdsStorage, hands them to the splash, home pager, share screen and native ad views,
 * counts clicks on the server, and shows the "More apps" screen.
 */
public class InHouseAdManager {
    private static final String TAG = "InHouseAdManager";
    private static InHouseAdManager instance;

    private Context context;
    private AdsStorage adsStorage;
    private int adCategory = 0;
    private int textColor = 0;
    private int fontRes = 0;

    public static synchronized InHouseAdManager getInstance() {
        if (instance == null) {
            instance = new InHouseAdManager();
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
        AppPreferences.getInstance().init(this.context);
        this.adsStorage = new AdsStorage(this.context);
    }

    public void setAdCategory(int categoryId) {
        this.adCategory = categoryId;
    }

    public int getAdCategory() {
        return adCategory;
    }

    public void setTextColor(int color) {
        this.textColor = color;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setFont(int fontRes) {
        this.fontRes = fontRes;
    }

    /**
     * The font set with setFont, or null when none is set or it can't be loaded.
     */
    public Typeface getTypeface(Context context) {
        if (fontRes == 0) return null;
        try {
            return ResourcesCompat.getFont(context, fontRes);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * Asks the server for the ads of the category ({"category_id","platform"}) and stores them;
     * their images are then cached.
     */
    public void loadAds() {
        if (context == null) return;
        CategoryPlatform categoryPlatform = new CategoryPlatform();
        categoryPlatform.setCategoryId(adCategory);
        categoryPlatform.setPlatform(Integer.valueOf(context.getString(R.string.plateform_id)));
        String json = new Gson().toJson(categoryPlatform, CategoryPlatform.class);
        ApiRequest<ResultResponse> request = new ApiRequest<>(Request.Method.POST, ApiConfig.adsUrl, json,
                ResultResponse.class, null, new Response.Listener<ResultResponse>() {
            @Override
            public void onResponse(ResultResponse response) {
                if (response == null || response.getData() == null || response.getData().getResults() == null) {
                    return;
                }
                adsStorage.saveAds(response.getData().getResults());
                AppPreferences.getInstance().setAdvertiseLastSync(String.valueOf(System.currentTimeMillis()));
                AdsCacheManager cacheManager = new AdsCacheManager(context);
                for (AppModel ad : adsStorage.getNonCachedAds()) {
                    cacheManager.cacheAd(ad);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ObLogger.error(TAG, "loadAds failed: " + error);
            }
        });
        request.addParam("api_name", ApiConfig.adsUrl);
        request.addParam("request_json", json);
        request.setShouldCache(false);
        request.setRetryPolicy(new DefaultRetryPolicy(ApiConfig.requestTimeout, ApiConfig.retryCount, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleyManager.getInstance(context).addToRequestQueue(request);
    }

    /**
     * The stored ads of the category, as a new list the caller may reorder.
     */
    public ArrayList<AppModel> getAds() {
        if (adsStorage == null) return new ArrayList<>();
        return adsStorage.getAdsOfCategory(adCategory);
    }

    /**
     * Every stored ad, as a new list.
     */
    public ArrayList<AppModel> getAllAds() {
        if (adsStorage == null) return new ArrayList<>();
        return adsStorage.getAllAds();
    }

    public ArrayList<AppModel> getAppList() {
        return getAds();
    }

    /**
     * Counts a click on an ad on the server: where it was tapped (a screen number) and whether
     * from the featured ("More apps") list.
     */
    public void trackClick(Integer adsId, int source, boolean isFeatured) {
        if (context == null || adsId == null) return;
        AdClickRequest click = new AdClickRequest(adsId, source, isFeatured ? 1 : 0,
                AppPreferences.getInstance().getAppId());
        String json = new Gson().toJson(click, AdClickRequest.class);
        ApiRequest<ResultResponse> request = new ApiRequest<>(Request.Method.POST, ApiConfig.adClickUrl, json,
                ResultResponse.class, null, new Response.Listener<ResultResponse>() {
            @Override
            public void onResponse(ResultResponse response) {
                ObLogger.info(TAG, "click counted for ad " + click.adsId + ": " + response.getMessage());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ObLogger.error(TAG, "click count failed: " + error);
            }
        });
        request.setShouldCache(false);
        VolleyManager.getInstance(context).addToRequestQueue(request);
    }

    public void updateAdsCount(Integer adsId, int source, boolean isFeatured) {
        trackClick(adsId, source, isFeatured);
    }

    public void recordClick(Integer adsId, int source, boolean isFeatured) {
        trackClick(adsId, source, isFeatured);
    }

    /**
     * Opens the "More apps" screen: the featured in-house ads from the server.
     */
    public void show(Activity activity) {
        if (!(activity instanceof FragmentActivity) || !AppUtils.isContextAlive(activity)) return;
        MoreAppsDialog dialog = new MoreAppsDialog();
        dialog.show(((FragmentActivity) activity).getSupportFragmentManager(), MoreAppsDialog.TAG);
    }

    /**
     * Body of a click count: {"ads_id":..,"source":..,"is_featured":..,"app_id":..}.
     */
    public static class AdClickRequest {
        @com.google.gson.annotations.SerializedName("ads_id")
        public final int adsId;
        @com.google.gson.annotations.SerializedName("source")
        public final int source;
        @com.google.gson.annotations.SerializedName("is_featured")
        public final int isFeatured;
        @com.google.gson.annotations.SerializedName("app_id")
        public final int appId;

        public AdClickRequest(int adsId, int source, int isFeatured, int appId) {
            this.adsId = adsId;
            this.source = source;
            this.isFeatured = isFeatured;
            this.appId = appId;
        }
    }
}
