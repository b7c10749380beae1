/*
 * Fragment that fetches a catalog list from a server with Volley, shows it in a two-column grid,
 * and, when a catalog is tapped, may show an interstitial ad before opening ObBaseAudioActivity
 * for that category. onViewCreated wires the adapter to catalogIdList and calls getAllCategory.
 * Each reply passes through filterNewCatalogs, is appended to catalogIdList, and is then shown by
 * updateCatalogView. A tap stores the category and calls showAdThenAudioList, which either
 * navigates at once or starts a two-second countdown whose finish shows the ad; closing the ad
 * navigates. Activity results are handled in onActivityResult.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.material.snackbar.Snackbar;
import com.talrono.audiopicker.ui.activity.ObBaseAudioActivity;
import com.video.editor.converter.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DownloadMoreMusicFragment extends BaseAudioFragment implements CatalogItemListener {

  public RecyclerView recyclerListCatagory;
  /**
   * Given to the adapter in onViewCreated and appended to by each successful reply.
   * updateCatalogView then notifies the adapter, so rows appear only after that call.
   */
  public ArrayList<CatalogItem2> catalogIdList = new ArrayList<>();
  public View layoutEmptyView;
  public View layoutErrorView;
  public DownloadMoreMusicAdapter obDownloadMoreMusicAdapter;
  /**
   * Non-null only while ads are enabled and the view exists. It is created in onCreateView and
   * cleared by cancelCountDown in onDestroyView.
   */
  public CountdownTimer countDownTimerWithPause;
  public FrameLayout frameLayout;
  public InterstitialAd mInterstitialAd;
  public AdvertiseHandler obAdvertiseHandler;
  /**
   * Set by onItemClick and read later by gotoAudioListScreen, which may run only after an ad has
   * closed.
   */
  public int categoryId;
  public String categoryName;

  /**
   * Returns the items of list whose catalog id is not yet in catalogIdList. When catalogIdList is
   * empty, every item of list is taken as is, including repeats within list. Example: existing ids
   * {1, 2} and incoming {2, 3} give [3].
   */
  public final ArrayList<CatalogItem2> filterNewCatalogs(ArrayList<CatalogItem2> list) {
    String message;
    ArrayList<CatalogItem2> tempList = new ArrayList<>();
    if (catalogIdList.size() == 0) {
      tempList.clear();
      tempList.addAll(list);
    } else {
      if (list == null || list.size() == 0) {
        return tempList;
      }
      for (CatalogItem2 tempAudioData : list) {
        int tempAudioDataId = tempAudioData.getCatalogId();
        message = "getUniqueJsonList() DATA: " + tempAudioData.toString();
        boolean containsItem = false;

        for (CatalogItem2 audioData : catalogIdList) {
          if (audioData != null
              && audioData.getCatalogId() != null
              && audioData.getCatalogId() == tempAudioDataId) {
            containsItem = true;
          }
        }

        if (!containsItem) {
          tempList.add(tempAudioData);
        }
      }
    }

    return tempList;
  }

  /**
   * Opens the audio list for the stored category with request code 44444, and onActivityResult
   * handles the reply. Nothing happens without a host activity.
   */
  public void gotoAudioListScreen() {
    if (baseActivity != null) {
      Bundle bundle = new Bundle();
      bundle.putInt("CATEGORY_ID_PASS", this.categoryId);
      bundle.putString("CATEGORY_NAME_PASS", this.categoryName);
      Intent intent = new Intent(baseActivity, ObBaseAudioActivity.class);
      intent.putExtra("EXTRA_FRAGMENT_SIGNUP", 1);
      intent.putExtra("bundle", bundle);
      baseActivity.startActivityForResult(intent, 44444);
    }
  }

  /**
   * Cancels pending timer messages and drops the timer. startCountDown, pauseCountDown and
   * resumeCountDown then do nothing until createCountDownTimer runs again.
   */
  public final void cancelCountDown() {
    if (countDownTimerWithPause != null) {
      countDownTimerWithPause.cancelMessages();
      countDownTimerWithPause = null;
    }
  }

  /**
   * Sends requestJson to the server URL from AppConfig with a bearer token. If any of the three
   * values is null or empty, it shows the empty view and makes no request.
   */
  public final void getAllCategory() {
    String mServerUrl = AppConfig.getInstance().getServerUrl();
    String message = "[getAllCategory] server url" + mServerUrl;
    String requestJson = AppConfig.getInstance().getRequestJson();
    String message1 = "[getAllCategory] request json " + requestJson;
    String token = AppConfig.getInstance().getToken();
    String message2 = "[getAllCategory]  token: " + token;
    if (token == null
        || requestJson == null
        || mServerUrl == null
        || token.length() == 0
        || requestJson.length() == 0
        || mServerUrl.length() == 0) {
      this.layoutEmptyView.setVisibility(View.VISIBLE);
      return;
    }
    showProgressBarWithoutHide();
    Map<String, String> headers = new HashMap<>();
    headers.put("Authorization", "Bearer " + token);
    ApiRequest<CatalogResponse> mApiRequest =
        new ApiRequest<CatalogResponse>(
            1,
            mServerUrl,
            requestJson,
            CatalogResponse.class,
            headers,
            new Response.Listener<CatalogResponse>() {
              @Override
              public void onResponse(CatalogResponse mResponseObj) {
                String message1 = "getAllCategory ResponseOb : " + mResponseObj.getResponse();

                // A reply can arrive after the fragment is detached. The early return keeps the
                // code away from views and baseActivity in that case.
                if (baseActivity == null || !isAdded()) return;

                hideProgressBar();
                layoutErrorView.setVisibility(View.GONE);
                ArrayList<CatalogItem2> filteredList =
                    new ArrayList<>();
                // A null response or null list only hides the progress and error views, and
                // catalogIdList is left unchanged.
                if (mResponseObj.getResponse() != null
                    && mResponseObj.getResponse().getCatelogList() != null) {
                  filteredList.addAll(
                      filterNewCatalogs(mResponseObj.getResponse().getCatelogList()));
                  String message = "[onResponse] uniquelist:" + filteredList;
                  // Only unseen ids are appended, so a retry after a 401 or a tap on the error
                  // view does not duplicate rows.
                  catalogIdList.addAll(filteredList);
                  updateCatalogView();
                }
              }
            },
            new Response.ErrorListener() {

              @Override
              public void onErrorResponse(VolleyError error) {
                String message11 = "getAllCategory ResponseOb:" + error.getMessage();

                if (baseActivity == null || !isAdded()) return;

                if (error instanceof ApiError) {
                  ApiError apiError = (ApiError) error;
                  boolean showError = true;
                  String mStatusCodeMessage = "Status Code: " + apiError.getCode();
                  int mErrorCode = apiError.getCode();

                  // On 400 the host finishes with result 66666. On 401 the request is retried
                  // without a snackbar. Any other code shows the error message in a snackbar.
                  switch (mErrorCode) {
                    case 400:
                      {
                        baseActivity.setResult(66666);
                        baseActivity.finish();
                        break;
                      }
                    case 401:
                      {
                        // The error cause carries a new token; store it and retry
                        String authToken = apiError.getErrCause();

                        if (authToken != null && !authToken.isEmpty()) {
                          AppConfig.getInstance().setToken(authToken);
                          // Each 401 with a non-empty cause issues one more request. An empty or
                          // null cause ends the attempt without a message.
                          getAllCategory();
                        }
                        showError = false;
                        break;
                      }
                  }
                  if (showError) {
                    String message = error.getMessage();
                    Snackbar.make(recyclerListCatagory, message, Snackbar.LENGTH_LONG).show();
                  }
                } else {
                  String errorMessage = ErrorMessageUtil.getErrorMessage(error, baseActivity);
                  Snackbar.make(recyclerListCatagory, errorMessage, Snackbar.LENGTH_LONG).show();
                }

                // The error view appears only when nothing has been loaded yet, so a failed retry
                // keeps earlier rows on screen.
                hideProgressBar();
                if (catalogIdList == null || catalogIdList.size() == 0) {
                  layoutErrorView.setVisibility(View.VISIBLE);
                }
              }
            });

    mApiRequest.addParam("AUDIO_PICKER", mServerUrl);
    mApiRequest.addParam("REQUEST_JSON", requestJson);
    mApiRequest.setShouldCache(true);
    // Caching is on, but any cached entry for this key is soft-expired first (false keeps it
    // usable). Volley may then deliver the cached reply and later the network one, and
    // filterNewCatalogs stops the second from adding duplicate rows.
    VolleyManager.getInstance(baseActivity.getApplicationContext())
        .getRequestQueue()
        .getCache()
        .invalidate(mApiRequest.getCacheKey(), false);
    // 60-second timeout, one retry, and backoff multiplier 1.0, so the retry also waits 60
    // seconds.
    mApiRequest.setRetryPolicy(new DefaultRetryPolicy(60000, 1, 1.0f));
    VolleyManager.getInstance(baseActivity.getApplicationContext()).addToRequestQueue(mApiRequest);
  }

  public final void hideFrameLayout() {
    if (frameLayout != null) frameLayout.setVisibility(View.GONE);
  }

  /**
   * Two-second timer that ticks each second. onTick only builds a string, and all the work happens
   * in onFinish.
   */
  public final void createCountDownTimer() {
    long COUNTDOWN_LENGTH = (long) 2000;
    long COUNTDOWN_INTERVAL = 1000;

    countDownTimerWithPause =
        new CountdownTimer(COUNTDOWN_LENGTH, COUNTDOWN_INTERVAL, true) {

          @Override
          public void onTick(long millisUntilFinished) {

            String message = "onTick: millisUntilFinished " + millisUntilFinished;
          }

          @Override
          public void onFinish() {

            // Navigation does not happen here. It follows in onAdClosed, so the user reaches the
            // list only after dismissing the ad.
            if (mInterstitialAd != null) mInterstitialAd.show();
            else hideProgressBar();
          }
        };
  }

  public final boolean isInterstitialAdLoaded() {
    return mInterstitialAd != null && mInterstitialAd.isLoaded();
  }

  public final void loadBannerAd() {
    AdvertiseHandler obAdvertiseHandler = this.obAdvertiseHandler;
    if (obAdvertiseHandler != null && AppUtils.isContextAlive(baseActivity)) {
      obAdvertiseHandler.loadAdaptiveBanner(
          frameLayout,
          baseActivity,
          getString(R.string.obaudiopicker_banner_ad),
          true,
          true,
          null);
    }
  }

  /**
   * Closing the ad preloads the next one and then navigates. Opening the ad hides the "loading ad"
   * progress that showAdThenAudioList put up.
   */
  public final void initInterstitialAd() {
    if (AppConfig.getInstance().isAdsRemoved()) return;

    mInterstitialAd = new InterstitialAd(baseActivity);
    mInterstitialAd.setAdUnitId(getString(R.string.obaudiopicker_interstitial_ad));
    loadInterstitialAd();
    mInterstitialAd.setAdListener(
        new AdListener() {
          @Override
          public void onAdClosed() {
            super.onAdClosed();
            loadInterstitialAd();
            gotoAudioListScreen();
          }

          @Override
          public void onAdFailedToLoad(LoadAdError loadAdError) {
            super.onAdFailedToLoad(loadAdError);
          }

          @Override
          public void onAdLeftApplication() {
            super.onAdLeftApplication();
          }

          @Override
          public void onAdLoaded() {
            super.onAdLoaded();
          }

          @Override
          public void onAdOpened() {
            super.onAdOpened();
            hideProgressBar();
          }
        });
  }

  public final void pauseCountDown() {
    if (countDownTimerWithPause != null) countDownTimerWithPause.pause();
  }

  /**
   * For request 44444, a 44444 result that carries data, and a 66666 result (the server refused
   * the session), are forwarded to the host, which then finishes. Anything else is ignored.
   */
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    String message = "onActivityResult() --> Result code" + resultCode;
    // Without a host, nothing can be forwarded, so every result is dropped.
    if (baseActivity == null) {
      return;
    }
    if (resultCode == 44444) {
      if (requestCode == 44444) {
        if (data != null) {
          String message1 = "DATA: " + data.toString();
          baseActivity.setResult(44444, data);
          baseActivity.finish();
          return;
        }
        return;
      }
    }
    if (resultCode == 66666 && requestCode == 44444) {
      baseActivity.setResult(66666);
      baseActivity.finish();
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setToolbarTitle(R.string.obaudiopicker_action_download_more_music);
    setToolbarTitleColor(R.color.obaudiopicker_color_toolbar_title);
    // Created here so that loadBannerAd and loadInterstitialAd can use it when onCreateView runs.
    obAdvertiseHandler = new AdvertiseHandler(baseActivity);
  }

  @Override
  public View onCreateView(
      LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.obaudiopicker_layout_download_music, container, false);
    layoutEmptyView = view.findViewById(R.id.layoutEmptyViewCategory);
    layoutErrorView = view.findViewById(R.id.layoutErrorView);
    recyclerListCatagory = view.findViewById(R.id.recyclerListCategory);
    frameLayout = (FrameLayout) view.findViewById(R.id.bannerAdView);

    // When ads are removed, the timer and interstitial stay null, and showAdThenAudioList
    // navigates directly.
    if (!AppConfig.getInstance().isAdsRemoved()) {
      loadBannerAd();
      createCountDownTimer();
      initInterstitialAd();
    }
    return view;
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    if (obAdvertiseHandler != null) {
      obAdvertiseHandler = null;
    }
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // The timer belongs to the view. Cancelling it here stops onFinish from showing an ad after
    // the view is gone.
    cancelCountDown();
  }

  @Override
  public void onDetach() {
    super.onDetach();
    if (obAdvertiseHandler != null) {
      obAdvertiseHandler = null;
    }
  }

  @Override
  public void onItemClick(int position, int id, String catalog_name) {
    this.categoryId = id;
    this.categoryName = catalog_name;
    showAdThenAudioList();
  }

  @Override
  public void onPause() {
    super.onPause();
    // Paired with resumeCountDown in onResume, so the two-second countdown does not finish while
    // the fragment is in the background.
    pauseCountDown();
  }

  @Override
  public void onResume() {
    super.onResume();
    try {
      resumeCountDown();
      // Hides the banner container if ads were removed while the fragment was paused.
      if (AppConfig.getInstance().isAdsRemoved()) {
        hideFrameLayout();
      }
    } catch (Throwable throwable) {
      throwable.printStackTrace();
    }
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Two columns, orientation 1 (vertical), not reversed.
    GridLayoutManager gridLayoutManager = new GridLayoutManager(baseActivity, 2, 1, false);
    recyclerListCatagory.setLayoutManager(gridLayoutManager);
    recyclerListCatagory.setHasFixedSize(true);

    obDownloadMoreMusicAdapter = new DownloadMoreMusicAdapter(baseActivity, catalogIdList);
    obDownloadMoreMusicAdapter.setListener(this);
    recyclerListCatagory.setAdapter(obDownloadMoreMusicAdapter);
    // The request starts after the adapter is set, so updateCatalogView always has an adapter to
    // notify.
    getAllCategory();
    // Tapping the error view retries the fetch. Rows already loaded are kept and deduplicated.
    layoutErrorView.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            getAllCategory();
          }
        });
  }

  /**
   * Switches between the grid and the empty view based only on the size of catalogIdList.
   */
  public final void updateCatalogView() {
    if (catalogIdList.size() == 0) {
      String message = "catalogIdList();" + catalogIdList.size();
      recyclerListCatagory.setVisibility(View.GONE);
      layoutEmptyView.setVisibility(View.VISIBLE);
      return;
    }

    recyclerListCatagory.setVisibility(View.VISIBLE);
    layoutEmptyView.setVisibility(View.GONE);
    obDownloadMoreMusicAdapter.notifyDataSetChanged();
  }

  public final void loadInterstitialAd() {
    // Skips the call while a load is already in progress, so repeated taps or closes do not stack
    // ad requests.
    if (mInterstitialAd != null && !mInterstitialAd.isLoading()) {
      mInterstitialAd.loadAd(obAdvertiseHandler.initAdRequest());
    }
  }

  public final void resumeCountDown() {
    if (countDownTimerWithPause != null) countDownTimerWithPause.resume();
  }

  /**
   * Example: ads on and an ad ready gives the "loading ad" progress, a two-second countdown, then
   * the ad, with navigation on close. Ads on but no ad ready requests a load and navigates at
   * once. Ads removed navigates at once.
   */
  public final void showAdThenAudioList() {

    if (AppConfig.getInstance().isAdsRemoved()) {
      gotoAudioListScreen();
      return;
    }
    if (isInterstitialAdLoaded()) {
      showDefaultProgressBarWithoutHide(getString(R.string.obaudiopicker_loading_ad));
      startCountDown();
    } else {
      loadInterstitialAd();
      gotoAudioListScreen();
    }
  }

  public final void startCountDown() {
    if (countDownTimerWithPause != null) countDownTimerWithPause.start();
  }
}
