/*
 * Shows promoted apps fetched from a POST endpoint: the first five results go into a horizontal
 * strip, the rest into a vertical list, and ads read from AdsStorage fill an auto-advancing pager.
 * onCreateView binds the views, onViewCreated builds the adapters and starts the first load, and
 * loadAds refills the shared lists in place before notifying the adapters. The pager advances
 * every 2500 ms through a self-reposting Runnable on handler, which onPause cancels and onResume
 * restarts. onDestroyView releases views and adapters through releaseViews, while onDestroy and
 * onDetach both run resetState.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.talrono.obinhouseads.ui.view.ObAdsMyCardView;
import com.talrono.obinhouseads.ui.view.ObAdsMyViewPager;
import com.video.editor.converter.R;

import java.util.ArrayList;

public class FeaturedAdsFragment extends AdsBaseFragment{
    public static String TAG = FeaturedAdsFragment.class.getName();

    /**
     * Taken from baseActivity in onAttach, not from the attached context; used for the helpers,
     * adapters, requests and isContextAlive checks, and nulled by resetState.
     */
    public Activity activity;

    public RelativeLayout sliderContainer;

    public ObAdsMyViewPager sliderViewPager;
    public SliderAdsAdapter sliderAdsAdapter;

    public ObAdsMyCardView frontCardView;

    public RecyclerView firstFiveList;
    public FirstAdsAdapter firstAdsAdapter;
    public RecyclerView otherItemsList;
    public AdCardAdapter otherAdsAdapter;
    public RelativeLayout errorView;
    public RelativeLayout emptyView;
    public ProgressBar progressBar;
    public LinearLayout itemsLayer;

    public SwipeRefreshLayout swipeRefresh;

    /**
     * Results at indices 0 to 4 of the latest response; whether it is empty decides between the
     * empty view and the list.
     */
    public ArrayList<AppModel> firstFiveAds = new ArrayList<AppModel>();
    /**
     * Results from index 5 onward of the latest response.
     */
    public ArrayList<AppModel> otherAds = new ArrayList<AppModel>();
    /**
     * Filled from AdsStorage by showSliderAds; when it is empty on resume or after a response, it
     * is reloaded from storage.
     */
    public ArrayList<AppModel> sliderAds = new ArrayList<AppModel>();
    public AdsStorage adsStorage;
    public AdsCacheManager adsCacheManager;

    /**
     * Page the last auto-slide tick moved to; -1 until the first tick, which uses the pager's
     * current item plus one.
     */
    public int currentSlide =-1;
    public Runnable autoSlideRunnable;
    public DelayedHandler handler = new DelayedHandler();
    /**
     * Set to 1 after the first post of autoSlideRunnable and back to 0 by resetState; the first
     * post happens only while it is 0.
     */
    public int slideScheduled = 0;

    public FeaturedAdsFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.activity = baseActivity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both helpers are built from activity, so onAttach must have run first.
        adsStorage = new AdsStorage(activity);
        adsCacheManager = new AdsCacheManager(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.ob_ads_fragment_apps, container, false);

        frontCardView = rootView.findViewById(R.id.layoutFHostFront);
        sliderViewPager = rootView.findViewById(R.id.pagerAdvertise);
        sliderContainer = rootView.findViewById(R.id.sliderView);
        itemsLayer = rootView.findViewById(R.id.listItemLayer);
        otherItemsList = rootView.findViewById(R.id.listOtherItemFeatured);
        firstFiveList = rootView.findViewById(R.id.listFirstFiveItemFeatured);
        progressBar = rootView.findViewById(R.id.errorProgressBar);
        swipeRefresh = rootView.findViewById(R.id.swipeRefresh);
        // Pull-to-refresh is off; the layout only serves as the spinner toggled by showRefreshing
        // and stopRefreshing.
        swipeRefresh.setEnabled(false);
        errorView = rootView.findViewById(R.id.errorView);
        emptyView = rootView.findViewById(R.id.emptyView);

        TextView errorLabelTxt = rootView.findViewById(R.id.labelError);

        // err_error_list is used as a format string with the app name as its argument.
        errorLabelTxt.setText(String.format(getString(R.string.err_error_list), getString(R.string.app_name)));

        int orientation = LinearLayoutManager.HORIZONTAL;
        boolean reverseLayout = false;
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity, orientation, reverseLayout);

        firstFiveList.setLayoutManager(linearLayoutManager);

        int orientationList = LinearLayoutManager.VERTICAL;

        boolean reverseLayoutList = false;
        LinearLayoutManager linearLayoutManagerList = new LinearLayoutManager(activity, orientationList, reverseLayoutList);

        otherItemsList.setLayoutManager(linearLayoutManagerList);
        // The vertical list does not run its own nested scroll.
        otherItemsList.setNestedScrollingEnabled(false);

        sliderViewPager.setClipChildren(false);

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // resetState also runs in onDetach; its null checks make the second run a no-op.
        resetState();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Views are released here because the fragment can outlive its view; callbacks arriving
        // later find null views and skip UI updates.
        releaseViews();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        resetState();
    }


    @Override
    public void onPause() {
        super.onPause();
        // Stops auto-slide ticks while paused. onResume restarts them, either through
        // showSliderAds when the slider list is empty or directly otherwise.
        if (handler != null && autoSlideRunnable != null){
            handler.removeCallbacks(autoSlideRunnable);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // An empty slider list is reloaded from storage, which also starts auto-slide when ads
        // exist; otherwise an existing runnable is restarted. After resetState sliderAds is null
        // and neither branch runs.
        if(sliderAds!=null && sliderAds.size()==0) showSliderAds();
        else if(sliderAds!=null && autoSlideRunnable!=null) startAutoSlide();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (frontCardView != null) frontCardView.setAspectRatio(2.0f, 1024.0f, 500.0f);

        swipeRefresh.setColorSchemeColors(ContextCompat.getColor(activity, R.color.obAdsColorStart),
                ContextCompat.getColor(activity, R.color.colorAccent),
                ContextCompat.getColor(activity, R.color.obAdsColorEnd));

        // Adapters must exist before loadAds, since the response only notifies adapters that are
        // already set.
        setupAdapters();

        // false shows the swipe spinner rather than the progress bar for the first load.
        loadAds(false);

        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the error view retries with the progress bar instead of the spinner.
                progressBar.setVisibility(View.VISIBLE);
                loadAds(true);
            }
        });
    }

    /**
     * Detaches adapters and click listeners, removes child views and nulls view fields, then
     * empties the three ad lists while keeping the list objects so later loads can refill them.
     */
    public final void releaseViews(){

        //Slider AdsItems
        if(sliderViewPager!=null) sliderViewPager.setAdapter(null);
        if(sliderAdsAdapter!=null) sliderAdsAdapter = null;

        //first-five ads items
        if(firstFiveList!=null) firstFiveList.setAdapter(null);
        if(firstAdsAdapter!=null){
            firstAdsAdapter.setListener(null);
            firstAdsAdapter = null;
        }

        //other ads items
        if(otherItemsList!=null) otherItemsList.setAdapter(null);
        if(otherAdsAdapter!=null){
            otherAdsAdapter.setListener(null);
            otherAdsAdapter = null;
        }
        // Cancels pending ticks; the runnable stays, and its own check stops it once the pager has
        // no adapter.
        if(autoSlideRunnable!=null && handler!=null) handler.removeCallbacks(autoSlideRunnable);
        if(sliderContainer!=null){
            sliderContainer.removeAllViews();
            sliderContainer = null;
        }
        if (emptyView!=null) emptyView = null;
        if(errorView!=null){
            errorView.setOnClickListener(null);
            errorView = null;
        }
        if(progressBar!=null) progressBar = null;
        if(itemsLayer!=null) {
            itemsLayer.removeAllViews();
            itemsLayer = null;
        }
        if(swipeRefresh!=null){
            swipeRefresh.removeAllViews();
            swipeRefresh.setOnRefreshListener(null);
            swipeRefresh = null;
        }
        if(firstFiveAds!=null) firstFiveAds.clear();
        if(otherAds!=null) otherAds.clear();
        if(sliderAds!=null) sliderAds.clear();
    }

    /**
     * Returns early once releaseViews has nulled the views, as when a response arrives after
     * onDestroyView. With no first-five ads it shows emptyView and hides errorView.
     */
    public final void updateEmptyStateView(){
        if(emptyView==null || errorView==null || progressBar==null) return;
        if(firstFiveAds==null || firstFiveAds.size()==0){
            emptyView.setVisibility(View.VISIBLE);
            errorView.setVisibility(View.GONE);
        }else{
            emptyView.setVisibility(View.GONE);
            errorView.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
        }
    }
    /**
     * With an empty first-five list the tappable error view replaces the list; otherwise the list
     * shows and the progress bar hides.
     */
    public final void updateListState(){

        if(itemsLayer==null || errorView==null) return;

        if(firstFiveAds.size()==0){
            errorView.setVisibility(View.VISIBLE);
            itemsLayer.setVisibility(View.GONE);
        }else{
            errorView.setVisibility(View.GONE);
            itemsLayer.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        }
    }
    public final void showProgress(){
        if(progressBar!=null) progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    public final void showRefreshing(){
        if(swipeRefresh!=null) swipeRefresh.setRefreshing(true);
    }

    /**
     * true shows the progress bar, used for retries from the error view; false shows the swipe
     * spinner. The platform id string must parse as an integer, or Integer.valueOf throws before
     * any request is built.
     */
    public final void loadAds(boolean isApiAlreadyCalled){
        if(isApiAlreadyCalled){
            showProgress();
        }else{
            showRefreshing();
        }

        AdsRequest requestObj = new AdsRequest();
        requestObj.setAppId(AppPreferences.getInstance().getAppId());
        requestObj.setPlatform(Integer.valueOf(getResources().getString(R.string.plateform_id)));

        String url = ApiConfig.featuredAdsUrl;

        Gson gson = new Gson();
        String jsonResult = gson.toJson(requestObj, AdsRequest.class);

        String API_TO_CALL = "API_TO_CALL: " + url + "\tRequest: \n" + jsonResult;

        ApiRequest obPostApiRequest = new ApiRequest<>(Request.Method.POST, url, jsonResult, ResultResponse.class,
                null,
                new Response.Listener<ResultResponse>() {
                    @Override
                    public void onResponse(ResultResponse response) {
                        // Both indicators stop before the lifecycle checks, so they clear even
                        // when the result is dropped.
                        hideLoadingBar();
                        stopRefreshing();
                        if (AppUtils.isContextAlive(activity)) {
                            if (!isAdded()) {
                                return;
                            }

                            // Clearing first makes each response replace the previous results
                            // rather than add to them.
                            firstFiveAds.clear();
                            otherAds.clear();

                            if (response != null && response.getData() != null && response.getData().getResults()!=null && response.getData().getResults().size()>0){
                                // Example: 8 results put indices 0 to 4 in firstFiveAds and 5 to 7
                                // in otherAds; 3 results fill firstFiveAds only.
                                for(int i=0; i<response.getData().getResults().size(); i++){
                                    if(i<5) firstFiveAds.add(response.getData().getResults().get(i));
                                    else otherAds.add(response.getData().getResults().get(i));
                                }
                            }

                            if(firstFiveAds!=null && firstFiveAds.size()==0) updateEmptyStateView();
                            else updateListState();

                            // Slider ads come from local storage, not from this response, and load
                            // only while the slider list is empty.
                            if(sliderAds!=null && sliderAds.size()==0) showSliderAds();

                            if(firstFiveAds!=null && firstFiveAds.size()>0){
                                if(firstAdsAdapter!=null) firstAdsAdapter.notifyDataSetChanged();
                            }

                            if(otherAds!=null && otherAds.size()>0){
                                if(otherAdsAdapter!=null) otherAdsAdapter.notifyDataSetChanged();
                            }

                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        hideLoadingBar();
                        stopRefreshing();
                        if (AppUtils.isContextAlive(activity)) {
                            if(isAdded()){
                                String errMsg = ErrorMessageUtil.getErrorMessage(error, activity);
                                // The snackbar is anchored to firstFiveList and shows only while
                                // the fragment is added.
                                Snackbar.make(firstFiveList, errMsg, Snackbar.LENGTH_LONG).show();
                            }
                        }
                        // Runs even when the fragment is gone; updateListState checks for released
                        // views itself.
                        updateListState();
                    }
                }
        );

        // The request is queued only while the activity is alive and not finishing.
        if (AppUtils.isContextAlive(activity)) {
            obPostApiRequest.addParam("api_name", url);
            obPostApiRequest.addParam("request_json", jsonResult);
            // Caching stays on, and the invalidate below passes fullExpire false, which in Volley
            // soft-expires the entry: a cached copy, if any, can still be delivered before the
            // network result, so onResponse may run twice.
            obPostApiRequest.setShouldCache(true);

            // drop any cached response so fresh data is fetched
            VolleyManager.getInstance(activity).getRequestQueue().getCache().invalidate(obPostApiRequest.getCacheKey(), false);

            // One retry with multiplier 1.0: DefaultRetryPolicy adds timeout times multiplier on a
            // retry, so a timeout T becomes 2T for the second attempt.
            obPostApiRequest.setRetryPolicy(new DefaultRetryPolicy(ApiConfig.requestTimeout, 1, (float) 1.0));
            VolleyManager.getInstance(activity).addToRequestQueue(obPostApiRequest);
        }

    }

    /**
     * The first call creates the ticking runnable and posts it once; later calls cancel any
     * pending tick and post it again after 2500 ms.
     */
    public final void startAutoSlide() {
        try{
            if (autoSlideRunnable != null && handler != null) {
                // Removing before reposting keeps a restart from running two tick chains.
                handler.removeCallbacks(autoSlideRunnable);
                handler.postDelayed(autoSlideRunnable, 2500L);
                return;
            }

            autoSlideRunnable = new Runnable() {
                @Override
                public void run() {
                    if(handler!=null && sliderViewPager!=null && sliderViewPager.getAdapter()!=null){
                        // With 3 pages, ticks go 1, 2, then 3 (current item 2 plus one); on the
                        // next tick currentSlide 3 is not below the count 3, so it resets to 0.
                        if (currentSlide >= sliderViewPager.getAdapter().getCount()) {
                            currentSlide = 0;
                        } else {
                            currentSlide = sliderViewPager.getCurrentItem() + 1;
                        }

                        sliderViewPager.setCurrentItem(currentSlide, true);

                        // Reposts itself; the chain ends when handler, pager or adapter is null,
                        // or when the callbacks are removed.
                        handler.postDelayed(this, 2500L);
                    }
                }
            };

            if (handler != null && slideScheduled == 0) {
                handler.postDelayed(autoSlideRunnable, 2500L);
                slideScheduled = 1;
            }
        }catch (Throwable t){
            t.printStackTrace();
        }

    }

    /**
     * Builds both list adapters over firstFiveAds and otherAds, which loadAds later refills before
     * calling notifyDataSetChanged. If the activity is gone, nothing is built and the adapters
     * stay null.
     */
    public final void setupAdapters(){
        if (AppUtils.isContextAlive(activity)) {
            if(firstFiveList!=null){

                firstAdsAdapter = new FirstAdsAdapter(activity, new ConfigManager(activity), firstFiveAds);
                firstFiveList.setAdapter(firstAdsAdapter);
                firstAdsAdapter.setListener(new AdClickListener() {
                    @Override
                    public void onAdClick(AppModel promoApp) {
                        if(promoApp.getAdsId()!=null && promoApp.getUrl()!=null && promoApp.getUrl().length()>1) {
                            AppUtils.openUrl(activity, promoApp.getUrl());
                            InHouseAdManager.getInstance().recordClick(promoApp.getAdsId(), 7, true);
                        }

                    }
                });
            }

            if(otherItemsList!=null){

                otherAdsAdapter = new AdCardAdapter(activity, new ConfigManager(activity), otherAds);
                otherItemsList.setAdapter(otherAdsAdapter);
                otherAdsAdapter.setListener(new AdClickListener() {
                    @Override
                    public void onAdClick(AppModel promoApp) {
                        if(promoApp.getAdsId()!=null && promoApp.getUrl()!=null && promoApp.getUrl().length()>1) {
                            AppUtils.openUrl(activity, promoApp.getUrl());
                            InHouseAdManager.getInstance().recordClick(promoApp.getAdsId(), 7, true);
                        }
                    }
                });
            }
        }
    }

    /**
     * Runs when storage has no slider ads: each ad that storage reports as not cached goes to the
     * cache manager, and when there are none the cache manager is cleared.
     */
    public void cacheAds(){
            if(adsStorage!=null){
                ArrayList<AppModel> nonCacheObAdsAdvertiseList = adsStorage.getNonCachedAds();
                if (nonCacheObAdsAdvertiseList != null && nonCacheObAdsAdvertiseList.size() > 0) {

                    for (AppModel promoApp : nonCacheObAdsAdvertiseList) {
                        adsCacheManager.cacheAd(promoApp);
                    }

                } else {
                    adsCacheManager.clearAds();
                }

            }
    }

    public final void stopRefreshing(){
        if(swipeRefresh!=null) swipeRefresh.setRefreshing(false);
    }

    public final void hideLoadingBar(){
        if(progressBar!=null) progressBar.setVisibility(View.GONE);
    }

    /**
     * After this runs, auto-slide cannot restart because handler is null, and onResume skips both
     * branches because sliderAds is null.
     */
    public final void resetState(){
        if(activity!=null) activity = null;
        if(TAG!=null) TAG = null;

        if(firstFiveAds!=null) {
            firstFiveAds.clear();
            firstFiveAds = null;
        }
        if(otherAds!=null) {
            otherAds.clear();
            otherAds = null;
        }
        if(sliderAds!=null){
            sliderAds.clear();
            sliderAds = null;
        }
        if(currentSlide!=0) currentSlide = 0;
        if(handler!=null) handler = null;
        if(autoSlideRunnable!=null) autoSlideRunnable = null;
        if(slideScheduled!=0) slideScheduled = 0;
    }


    /**
     * Reloads sliderAds from storage on each call. With ads, it shows the container, installs a
     * new pager adapter and starts or restarts auto-slide; with none, it calls cacheAds and hides
     * the container.
     */
    public final void showSliderAds(){
        if (adsStorage != null) {

            sliderAds.clear();

            sliderAds.addAll(adsStorage.getAds());

            if (sliderAds.size() > 0) {
                if(sliderContainer!=null) sliderContainer.setVisibility(View.VISIBLE);

                sliderAdsAdapter = new SliderAdsAdapter(activity, sliderAds, new ConfigManager(activity));

                sliderViewPager.setAdapter(sliderAdsAdapter);

                startAutoSlide();
            } else {
                cacheAds();
                if(sliderContainer!=null)sliderContainer.setVisibility(View.GONE);
            }

        }
    }


}
