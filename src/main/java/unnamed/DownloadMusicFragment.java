/*
 * Lists downloadable music categories in a two-column grid and opens the chosen category's track
 * list. For users who have not bought ad-free, an interstitial ad can come before that step.
 * loadCategories posts a catalog request with the session bearer token through Volley; its success
 * callback merges new items into catalogIdList, the list the adapter draws, and
 * refreshCategoryView updates the grid. A tap stores categoryId and categoryName, then
 * showItemClickAd either navigates at once or starts the countdown whose end shows the loaded ad,
 * and the ad's close callback navigates with the stored values. A result with code 44444 from the
 * list screen is handed to the hosting activity, which then finishes.
 */
package unnamed;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.ui.activity.BaseActivity;
import com.ui.obLogger.ObLogger;
import com.video.editor.converter.R;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * As CatalogItemListener it receives grid taps in onItemClick. As AdEventListener it gets the
 * callbacks of advertiseHandler, of which only onAdClosed acts.
 */
public class DownloadMusicFragment extends BaseFragment implements CatalogItemListener, AdvertiseHandler.AdEventListener {
    public RecyclerView recyclerListCatagory;
    public View layoutErrorView, layoutEmptyView;
    public ProgressDialog progress;
    /**
     * This list is passed by reference to the adapter, so items appended here appear after
     * notifyDataSetChanged. It is never cleared and outlives the view, so a load after the view is
     * recreated only appends the items that removeDuplicates lets through.
     */
    public ArrayList<CatalogItem2> catalogIdList = new ArrayList<>();
    public DownloadMoreMusicAdapter downloadMoreMusicAdapter;
    /**
     * These fields hold the last tapped category until gotoAudioListScreen reads them, which may
     * happen only after an ad closes.
     */
    public int categoryId;
    public String categoryName;
    public InterstitialAd mInterstitialAd;
    public AdvertiseHandler advertiseHandler;
    public FrameLayout frameLayout;
    /**
     * The timer stays null for ad-free users, because only the not-purchased branch of
     * onViewCreated builds it. Each use goes through a null-checked helper.
     */
    public CountdownTimer countDownTimerWithPause;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(R.string.obaudiopicker_action_download_more_music);
        // The handler is built in onCreate, before any view exists, so it is ready when
        // onViewCreated asks it for the banner.
        advertiseHandler = new AdvertiseHandler(baseActivity);
        advertiseHandler.setAdHandlerListener(this);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.layout_download_music, container, false);
        layoutEmptyView = v.findViewById(R.id.layoutEmptyViewCategory);
        layoutErrorView = v.findViewById(R.id.layoutErrorView);
        recyclerListCatagory = (RecyclerView) v.findViewById(R.id.recyclerListCategory);
        frameLayout = (FrameLayout) v.findViewById(R.id.bannerAdView);
        return v;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(baseActivity, 2, RecyclerView.VERTICAL, false);
        recyclerListCatagory.setLayoutManager(gridLayoutManager);
        recyclerListCatagory.setHasFixedSize(true);
        downloadMoreMusicAdapter = new DownloadMoreMusicAdapter(baseActivity, catalogIdList);
        downloadMoreMusicAdapter.setListener(this);
        recyclerListCatagory.setAdapter(downloadMoreMusicAdapter);
        // The load runs on every view creation. The error view's tap listener below calls it again
        // for a manual retry.
        loadCategories();
        ObLogger.info("DownloadMoreMusic", "[onViewCreated]  getAllCategory()");
        layoutErrorView.setOnClickListener(view1 -> loadCategories());
        // The banner, countdown and interstitial are set up only in this branch, so
        // mInterstitialAd and countDownTimerWithPause remain null for ad-free users.
        if (!SessionManager.getInstance().isPurchasedAdFree()) {
            if (advertiseHandler != null) {
                ObLogger.info("DownloadMoreMusic", "onViewCreated: advertiseHandler ");
                advertiseHandler.loadAdaptiveBanner(frameLayout, baseActivity, getString(R.string.banner_ad1),
                        true, true, null);
            }
            initCountDownTimer();
            initInterstitialAd();
        }
    }

    @Override
    public void onItemClick(int position, int categoryId, String categoryName) {
        ObLogger.info("DownloadMoreMusic", " onItemClick");
        this.categoryId = categoryId;
        this.categoryName = categoryName;
        showItemClickAd();
    }

    /**
     * There are three paths. Ad-free users go straight to the list. If an ad is loaded, the
     * loading dialog shows and the countdown starts, and its onFinish shows the ad. If no ad is
     * loaded yet, one is requested for the next tap and the list opens without waiting.
     */
    public void showItemClickAd() {
        if (SessionManager.getInstance().isPurchasedAdFree()) {
            gotoAudioListScreen();
        } else {
            if (isInterstitialAdLoaded()) {
                showProgressBarWithoutHide(getString(R.string.loading_ad));
                startCountDown();
            } else {
                loadInterstitialAd();
                ObLogger.error("DownloadMoreMusic", "mInterstitialAd not loaded yet");
                gotoAudioListScreen();
            }
        }
    }

    /**
     * Reads categoryId and categoryName as the latest onItemClick left them. Starts the screen
     * with request code 44444, the value onActivityResult checks. Does nothing when baseActivity
     * is null.
     */
    public void gotoAudioListScreen() {
        if (baseActivity != null) {
            Bundle bundle = new Bundle();
            bundle.putInt("CATEGORY_ID_PASS", this.categoryId);
            bundle.putString("CATEGORY_NAME_PASS", this.categoryName);
            // AudioListFragment opens a downloaded track in the tool chosen by audio_opt.
            bundle.putInt("audio_opt", getArguments() != null ? getArguments().getInt("audio_opt") : 0);
            Intent intent = new Intent(baseActivity, BaseActivity.class);
            intent.putExtra("EXTRA_FRAGMENT_SIGNUP", 13);
            intent.putExtra("bundle", bundle);
            baseActivity.startActivityForResult(intent, 44444);
        }
    }


    /**
     * The fixed sub category 53 is the only request input. If the token, the JSON body or the URL
     * is null or empty, no call is made and the empty view shows. Otherwise the progress dialog
     * stays up until one of the two callbacks hides it.
     */
    public final void loadCategories() {
        ObLogger.info("DownloadMoreMusic", "[getAllCategory] server url" + ApiConfig.catalogUrl);
        CatalogRequest catalogRequest = new CatalogRequest();
        catalogRequest.setSubCategoryId(Integer.valueOf(53));
        String request = new Gson().toJson(catalogRequest, CatalogRequest.class);
        ObLogger.info("DownloadMoreMusic", "[getAllCategory] request json " + request);
        String token = SessionManager.getInstance().getSessionToken();
        ObLogger.info("DownloadMoreMusic", "[getAllCategory]  token: " + token);
        if (token == null || request == null || ApiConfig.catalogUrl == null || token.length() == 0
                || request.length() == 0 || ApiConfig.catalogUrl.length() == 0) {
            ObLogger.info("DownloadMoreMusic", "getAllCategory: Empty view" + token);
            layoutEmptyView.setVisibility(View.VISIBLE);
        } else {
            showProgressBarWithoutHide();
            HashMap<String, String> headers = new HashMap<>();
            headers.put("Authorization", "Bearer " + token);
            ApiRequest<CatalogResponse> jsonRequest = new ApiRequest<CatalogResponse>(Request.Method.POST, ApiConfig.catalogUrl, request,
                    CatalogResponse.class, headers, response -> {

                ObLogger.info("DownloadMoreMusic", "getAllCategory Response : " + response.getResponse());
                // Volley may answer after the fragment is detached. Returning here keeps the
                // callback away from views and resources the fragment no longer has.
                if (baseActivity == null || !isAdded()) {
                    return;
                }
                hideProgressBar();
                layoutErrorView.setVisibility(View.GONE);
                // A null response or a null catalog list still hides the progress and error views,
                // but leaves the grid as it was.
                if (response.getResponse() != null) {
                    if (response.getResponse().getCatelogList() != null) {
                        // Only items whose ids are not yet listed get appended, because the cache
                        // setup below can deliver this callback twice for one call.
                        ArrayList<CatalogItem2> uniqueJsonList = new ArrayList<>(removeDuplicates(response.getResponse().getCatelogList()));
                        ObLogger.info("DownloadMoreMusic", "[onResponse] uniquelist:" + uniqueJsonList);
                        catalogIdList.addAll(uniqueJsonList);
                        refreshCategoryView();
                    }
                }
            }, error -> {
                ObLogger.error("DownloadMoreMusic", "getAllCategory Response:" + error.getMessage());
                if (baseActivity == null || !isAdded()) {
                    return;
                }
                boolean isShowSnack = true;
                if (error instanceof ApiError) {
                    ApiError apiError = (ApiError) error;
                    ObLogger.error("DownloadMoreMusic", "Status Code: " + apiError.getCode());
                    // On 401, errCause carries a replacement token, which is stored before the
                    // load repeats; with no token nothing is retried, and in both cases no
                    // snackbar shows. On 400 the host finishes with result 66666 and the snackbar
                    // still runs. Any other code shows the error's own message.
                    switch (apiError.getCode()) {
                        case HttpURLConnection.HTTP_UNAUTHORIZED:
                            String newToken = apiError.getErrCause();
                            if (newToken != null && !newToken.isEmpty()) {
                                SessionManager.getInstance().setSessionToken(newToken);
                                //try again with new token.
                                loadCategories();
                            }
                            isShowSnack = false;
                            break;
                        case HttpURLConnection.HTTP_BAD_REQUEST:
                            baseActivity.setResult(66666);
                            baseActivity.finish();
                            break;
                    }
                    if (isShowSnack) {
                        String errorMessage = error.getMessage();
                        Snackbar.make(recyclerListCatagory, errorMessage, Snackbar.LENGTH_LONG).show();
                    }
                } else {
                    String errorMessage = ErrorMessageUtil.getErrorMessage(error, baseActivity);
                    Snackbar.make(recyclerListCatagory, errorMessage, Snackbar.LENGTH_LONG).show();
                }
                hideProgressBar();
                // The error view appears only when nothing has loaded, so a list from an earlier
                // success stays on screen.
                if (catalogIdList == null || catalogIdList.size() == 0) {
                    layoutErrorView.setVisibility(View.VISIBLE);
                }
            });
            jsonRequest.addExtra("AUDIO_PICKER", ApiConfig.catalogUrl);
            jsonRequest.addExtra("REQUEST_JSON", request);
            // Caching is on, but invalidate with false only marks the stored entry soft-expired.
            // Volley can then hand the cached response to the listener at once and call it again
            // with the network reply.
            jsonRequest.setShouldCache(true);
            VolleyManager.getInstance(baseActivity.getApplicationContext()).getRequestQueue().
                    getCache().invalidate(jsonRequest.getCacheKey(), false);
            // The timeout comes from ApiConfig.timeout; the retry count and backoff keep Volley's
            // defaults.
            jsonRequest.setRetryPolicy(new DefaultRetryPolicy(ApiConfig.timeout.intValue(),
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            VolleyManager.getInstance(baseActivity.getApplicationContext()).addToRequestQueue(jsonRequest);
        }
    }


    /**
     * An empty list shows the empty view in place of the grid; otherwise the adapter redraws from
     * catalogIdList.
     */
    public final void refreshCategoryView() {
        if (catalogIdList.size() == 0) {
            ObLogger.info("DownloadMoreMusic", "catalogIdList();" + catalogIdList.size());
            recyclerListCatagory.setVisibility(View.GONE);
            layoutEmptyView.setVisibility(View.VISIBLE);
        } else {
            recyclerListCatagory.setVisibility(View.VISIBLE);
            layoutEmptyView.setVisibility(View.GONE);
            downloadMoreMusicAdapter.notifyDataSetChanged();
        }
    }

    // Returns the items of catalogList whose catalog id is not yet in catalogIdList.
    public final ArrayList<CatalogItem2> removeDuplicates(ArrayList<CatalogItem2> catalogList) {
        // With an empty main list, every incoming item is taken unchecked, even repeats inside
        // catalogList itself. Otherwise each incoming item is compared by int catalog id against
        // every listed item, skipping listed entries that are null or have a null id. Each
        // incoming item needs a non-null catalog id. Example: with listed ids 4 and 7 and incoming
        // ids 7 and 9, the result holds only 9.
        ArrayList<CatalogItem2> uniquelist = new ArrayList<>();
        // if main list is empty
        if (catalogIdList.size() == 0) {
            uniquelist.clear();
            uniquelist.addAll(catalogList);
        } else {
            if (catalogList != null && catalogList.size() != 0) {
                for (CatalogItem2 temoData : catalogList) {
                    int catlogid = temoData.getCatalogId().intValue();
                    ObLogger.info("DownloadMoreMusic", "getUniqueJsonList() DATA: " + temoData.toString());
                    boolean isDuplicate = false;
                    for (CatalogItem2 data : catalogIdList) {
                        if (data != null) {
                            if (data.getCatalogId() != null) {
                                if (data.getCatalogId().intValue() == catlogid)
                                    isDuplicate = true;
                            }
                        }
                    }
                    if (!isDuplicate) uniquelist.add(temoData);
                }
            }
        }

        return uniquelist;
    }

    @Override
    public void onAdLoaded(int requestCode) {

    }

    @Override
    public void onAdOpened(int requestCode) {

    }

    /**
     * This has the same effect as the interstitial's own onAdClosed: it opens the list for the
     * stored category.
     */
    @Override
    public void onAdClosed(int requestCode) {
        gotoAudioListScreen();
    }

    @Override
    public void onAdLeftApplication(int requestCode) {

    }

    @Override
    public void onAdFailedToLoad(int requestCode) {

    }

    /**
     * Resumes the countdown that onPause paused, so a tap's ad can't show while the fragment is in
     * the background. Also hides the banner whenever the session reports ad-free.
     */
    @Override
    public void onResume() {
        super.onResume();
        ObLogger.info("DownloadMoreMusic", "[onResume] ");
        resumeCountDown();
        if (SessionManager.getInstance().isPurchasedAdFree()) {
            hideBanner();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        ObLogger.error("DownloadMoreMusic", "*********** onPause() ***********");
        pauseCountDown();
    }

    public final void hideBanner() {
        ObLogger.info("DownloadMoreMusic", "[hideBanner] ");
        if (this.frameLayout != null) {
            this.frameLayout.setVisibility(View.GONE);
        }
    }

    public final void resumeCountDown() {
        if (countDownTimerWithPause != null) {
            countDownTimerWithPause.resume();
        }
    }

    public final void pauseCountDown() {
        if (countDownTimerWithPause != null) {
            countDownTimerWithPause.pause();
        }
    }

    public final void startCountDown() {
        if (countDownTimerWithPause != null) {
            countDownTimerWithPause.start();
        }
    }

    /**
     * Forwards the list screen's result only when the request and result codes are both 44444 and
     * data is present. The host then gets the same code and data and finishes; other results are
     * ignored here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ObLogger.info("DownloadMoreMusic", "onActivityResult() --> Result code" + resultCode);
        if (baseActivity != null && resultCode == 44444
                && requestCode == 44444) {
            if (data != null) {
                ObLogger.info("DownloadMoreMusic", "DATA: " + data.toString());
                baseActivity.setResult(44444, data);
                baseActivity.finish();
            }

        }
    }

    public final void initCountDownTimer() {
        // Each tick only logs; onFinish does the work.
        countDownTimerWithPause = new CountdownTimer(2000L, 1000, true) {
            @Override
            public void onTick(long millisUntilFinished) {
                ObLogger.info("DownloadMoreMusic", "onTick: millisUntilFinished " + millisUntilFinished);
            }

            @Override
            public void onFinish() {
                // With no ad object the loading dialog would stay up, so it is hidden here. When
                // the ad does show, onAdOpened hides the dialog instead.
                if (mInterstitialAd != null) {
                    ObLogger.info("DownloadMoreMusic", "run: mInterstitialAd");
                    mInterstitialAd.show();
                } else {
                    hideProgressBar();
                }
            }
        };
    }

    /**
     * Returns false when no ad object exists, as is the case for ad-free users.
     */
    public final boolean isInterstitialAdLoaded() {
        if (mInterstitialAd != null) {
            return mInterstitialAd.isLoaded();
        }
        return false;
    }

    /**
     * Loads an ad right away, so one may be ready by the first tap.
     */
    public final void initInterstitialAd() {
        mInterstitialAd = new InterstitialAd(baseActivity);
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_ad3_inside_editor));
        loadInterstitialAd();
        mInterstitialAd.setAdListener(new AdListener() {
            // Reloads so the next tap can show a fresh ad, then navigates with the stored
            // category.
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                ObLogger.info("DownloadMoreMusic", "mInterstitialAd - onAdClosed()");
                loadInterstitialAd();
                gotoAudioListScreen();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                ObLogger.info("DownloadMoreMusic", "mInterstitialAd - onAdFailedToLoad()");
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
                ObLogger.info("DownloadMoreMusic", "mInterstitialAd - onAdLeftApplication()");
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                ObLogger.info("DownloadMoreMusic", "mInterstitialAd - onAdLoaded()");
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                hideProgressBar();
                ObLogger.info("DownloadMoreMusic", "mInterstitialAd - onAdOpened()");
            }
        });
    }

    /**
     * Does nothing when no ad object exists; the ad request is built by advertiseHandler.
     */
    public final void loadInterstitialAd() {
        if (mInterstitialAd != null) {
            mInterstitialAd.loadAd(advertiseHandler.initAdRequest());
        }
    }

}
