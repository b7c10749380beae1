/*
 * Shows one category of downloadable audio tracks, fetched page by page with an authorised POST
 * request. It marks tracks already on disk by rebuilding their file names and comparing them with
 * rows from the local audio DAO. A tapped track is either downloaded with PRDownloader behind a
 * modal progress dialog or, once on disk, opened in an editor screen. onCreate reads the category
 * arguments, then onViewCreated builds the adapter and calls refreshView, which calls
 * loadAudioPage, whose response passes through markDownloadedAndFilter into responseArrayList.
 * That list is the adapter's own backing list, so every change to it is followed by a matching
 * notify call. setupAdapter must run before any page load, because loadAudioPage uses the adapter
 * without a null check.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Cache;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.downloader.Error;
import com.downloader.PRDownloader;
import com.downloader.Status;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.ui.activity.BaseActivity;
import com.ui.obLogger.ObLogger;
import com.video.editor.converter.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The adapter calls back into onLoadMore through LoadMoreListener2 once setupAdapter has
 * registered this fragment as its load-more listener.
 */
public class AudioListFragment extends BaseFragment2 implements LoadMoreListener2 {
    private static final String TAG = "AudioListFragment";
    // view
    public RecyclerView recyclerCategoryView;
    public View layoutEmptyView, layoutErrorView;
    public SwipeRefreshLayout swipeRefresh;
    public ImageView btnBottomTop;
    public CategoryMusicListAdapter categoryMusicListAdapter;
    public ArrayList<Object> adsList = null;
    /**
     * setupAdapter hands this same instance to the adapter, so rows are drawn straight from it. A
     * null entry is the load-more spinner row, and an entry whose image id is -11 is the page
     * indicator that removePageIndicator looks for.
     */
    public ArrayList<AudioTrack> responseArrayList = new ArrayList<>();
    public AudioPickerDbHelper obaudiopickermusicDatabaseHelper;
    /**
     * categoryId is sent as the catalog id of each page request. selectOpt picks the screen
     * startAudioEditor opens: 1 or 2 start an editor, and any other value opens nothing.
     */
    public int categoryId, selectOpt;
    /**
     * Part of every name buildFileName produces. buildFileName calls replace on it, which is why
     * the tap handler checks it for null before building a path.
     */
    public String categoryName;
    public FrameLayout frameLayout;
    /**
     * Only created when the activity is alive in onCreate, so onCreateView checks it for null
     * before loading the banner.
     */
    public AdvertiseHandler advertiseHandler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The helper objects are built only while the host activity is alive, but the arguments
        // below are read in either case.
        super.onCreate(savedInstanceState);
        //check context
        if (MediaUtils.isContextAlive(baseActivity)) {
            // initialize object here
            music = new MusicItem();
            obaudiopickermusicDatabaseHelper = new AudioPickerDbHelper(baseActivity);
            audioDAO = new AudioDao(baseActivity);
            //advertise
            advertiseHandler = new AdvertiseHandler(baseActivity);
        }
        Bundle bundle = getArguments();
        // Missing keys fall back to Bundle defaults, 0 for the ints and null for the name, so the
        // toolbar title can be null.
        if (bundle != null) {
            selectOpt = bundle.getInt("audio_opt");
            categoryId = bundle.getInt("CATEGORY_ID_PASS");
            categoryName = bundle.getString("CATEGORY_NAME_PASS");
            ObLogger.debug(TAG, "onCreate(): ID:" + categoryId + " NAME: " + categoryName);
            setToolbarTitle(categoryName);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //inflate layout
        View view = inflater.inflate(R.layout.layout_download_musiclist_category, container, false);

        // initialize view
        layoutEmptyView = view.findViewById(R.id.layoutEmptyViewCategory);
        // These lookups must succeed before onViewCreated, which calls methods on swipeRefresh and
        // layoutErrorView without null checks.
        layoutErrorView = view.findViewById(R.id.layoutErrorView);
        swipeRefresh = view.findViewById(R.id.swipeRefresh);
        btnBottomTop = view.findViewById(R.id.btnBottomTop);
        recyclerCategoryView = view.findViewById(R.id.recyclerCategoryMusicList);
        frameLayout = view.findViewById(R.id.bannerAdView);
        if (advertiseHandler != null) {
            ObLogger.debug(TAG, "onViewCreated: advertiseHandler ");
            // The banner goes into the bannerAdView frame. The two boolean flags are passed to
            // AdvertiseHandler as they stand.
            advertiseHandler.loadAdaptiveBanner(frameLayout, baseActivity, getString(R.string.banner_ad1), true, false, null);
        }
        // return view
        return view;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels every PRDownloader download in the process, not only those started here, and
        // closes the progress dialog so it does not stay on screen without its fragment.
        PRDownloader.cancelAll();
        if (dialog != null) {
            dismissDialog();
        }
    }

    @Override
    public void onLoadMore(int page, Boolean isShow) {
        // Posted to the RecyclerView, so the spinner row is added after the current callback
        // returns, not while the adapter is being scrolled or laid out.
        recyclerCategoryView.post(() -> {
            try {
                // A null row is the load-more placeholder that the adapter shows as a spinner.
                // hidePageLoadView removes it when the page arrives.
                responseArrayList.add(null);
                // After the add, the null row is the last index, so size minus one is the position
                // to report.
                categoryMusicListAdapter.notifyItemInserted(responseArrayList.size() - 1);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        });
        // With isShow true the spinner stays until the page arrives and hidePageLoadView removes
        // it. Because the spinner is posted, loadAudioPage (and its synchronous
        // removePageIndicator) runs before the null row exists.
        if (isShow) {
            ObLogger.error(TAG, "Load More -> ");
            loadAudioPage(page, false);
        } else {
            ObLogger.debug(TAG, "Do nothing");
            // Posts run in the order they were queued, so this removal always follows the insert
            // above. The spinner just flashes and the list ends where it began.
            recyclerCategoryView.post(() -> {
                try {
                    responseArrayList.remove(responseArrayList.size() - 1);
                    categoryMusicListAdapter.notifyItemRemoved(responseArrayList.size());
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hides the dialog's native ad card if an ad-free purchase is already in effect by the
        // time the fragment resumes.
        if (SessionManager.getInstance().isPurchasedAdFree()) {
            if (layNativeView != null)
                layNativeView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (MediaUtils.isContextAlive(baseActivity)) {
            // The spinner colours come from resources, which need a live context; the rest of the
            // setup below runs regardless.
            swipeRefresh.setColorSchemeColors(ContextCompat.getColor(baseActivity, R.color.colorStart), ContextCompat.getColor(baseActivity, R.color.colorAccent), ContextCompat.getColor(baseActivity, R.color.colorEnd));
        }
        boolean adFreeStatus = SessionManager.getInstance().getAdFreeStatus();
        // The pull-to-refresh gesture works only when getAdFreeStatus is true. Tapping the error
        // view still refreshes in every case.
        swipeRefresh.setEnabled(adFreeStatus);
        swipeRefresh.setOnRefreshListener(this::refreshView);
        // set empty view
        layoutErrorView.setOnClickListener(v -> {
            ObLogger.debug(TAG, "[onClick] ");
            refreshView();
        });
        // hide error view
        hideErrorView();
        // set up adapter
        setupAdapter();
        // refresh view
        refreshView();
    }

    public final void setupAdapter() {
        // Cleared before it is handed to the new adapter, so an adapter built again after a view
        // rebuild starts from an empty list.
        responseArrayList.clear();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(baseActivity, LinearLayoutManager.VERTICAL, false);
        recyclerCategoryView.setLayoutManager(linearLayoutManager);
        categoryMusicListAdapter = new CategoryMusicListAdapter(baseActivity, recyclerCategoryView, responseArrayList, categoryName);
        recyclerCategoryView.setAdapter(categoryMusicListAdapter);
        categoryMusicListAdapter.setItemClickListener(new OnItemClickListener() {

            // Shared by both click callbacks of this one listener, it acts as a 500 ms debounce.
            // For example, with taps at 0 ms and 200 ms the second is ignored, and a tap at 600 ms
            // is accepted again. Every tap, even an ignored one, posts its own reset.
            private boolean isClickEnabled = true;

            @Override
            public void onItemSelected(int position, Object playModel) {
                if (isClickEnabled) {
                    ObLogger.debug(TAG, "[onItemClick]" + "startAudioEditor " + isClickEnabled);
                    isClickEnabled = false;
                    AudioTrack model = (AudioTrack) playModel;
                    // Rows already on disk open the editor at once. Other rows only start a
                    // download, and when it completes, the row is redrawn instead of the editor
                    // opening.
                    if (model.isDownloaded()) {
                        ObLogger.debug(TAG, "is Downloaded already");
                        // These checks guard buildFileName, which calls replace on the title and
                        // category name. If any is null, the tap does nothing beyond arming the
                        // debounce.
                        if (model.getTitle() != null && model.getDuration() != null && model.getAudioFile() != null && categoryName != null) {
                            ObLogger.debug(TAG, "onItemClick : TITLE: " + model.getTitle() + " TIME: " + model.getDuration() + "URl: " + model.getAudioFile());
                            String fileName = null;
                            String path = SlideShowUtility.getImageFolder();
                            ObLogger.debug(TAG, "onItemClick: path " + path);
                            String title = model.getTitle();
                            String fileNameCleaned = buildFileName(model.getAudioFile(), model.getTitle(), categoryName);
                            // Built with the same buildFileName call that names the file on
                            // download, so it points at the file saved earlier. A plain path, as the
                            // editors open it with new File(...).
                            fileName = path + File.separator + fileNameCleaned;
                            startAudioEditor(fileName, title, model.getDuration());
                        }
                    } else {
                        downloadSelectedFile(model, position);
                        ObLogger.debug(TAG, "ITEM CLICk:" + position + " ITEm URl: " + model.getAudioFile());
                    }
                }
                //Add handler to check click
                final Handler handler = new Handler();
                // Runs whether or not the tap was accepted, so clicks come back at most 500 ms
                // after the latest tap.
                handler.postDelayed(() -> isClickEnabled = true, 500);
            }

            @Override
            public void onItemChecked(int position, Boolean value) {
            }

            @Override
            public void onItemClick(int position, String fileName, String title, boolean available, String sound, CreditInfoList jsonData) {
                // Opens the play dialog, which is separate from the editor path above, with the
                // values the adapter passes in. The trimmer is always switched on from this
                // screen.
                if (isClickEnabled) {
                    ObLogger.debug(TAG, "[onItemClick]" + "bottomDialogPlayDownloadFragment " + isClickEnabled);
                    //make false
                    isClickEnabled = false;
                    ObLogger.debug(TAG, "Call Item Adapter");
                    ObLogger.debug(TAG, "ITEM CLICK IN DOWNLOADED FRAGMENT URl: " + fileName + " TITLE: " + title + "TIME: " + AppUtils.reformatTime(sound));
                    //handle with exception
                    MusicPlayDialog musicPlayDialog = new MusicPlayDialog();
                    // Any exception from building or showing the dialog is logged and the tap is
                    // dropped. The debounce is still reset below.
                    try {
                        if (MediaUtils.isContextAlive(baseActivity)) {
                            Bundle bundle = new Bundle();
                            bundle.putString("FILE_URI", fileName);
                            bundle.putString("FILE_TITLE", title);
                            bundle.putBoolean("FILE_IS_DOWNLOAD", available);
                            bundle.putBoolean("TRIMMER_ENABLE", true);
                            bundle.putString("FILE_TIME", sound);
                            bundle.putSerializable("JSON_MUSIC_CREDIT_INFO_LIST", jsonData);
                            musicPlayDialog.setArguments(bundle);
                            musicPlayDialog.show(baseActivity.getSupportFragmentManager(), musicPlayDialog.getTag());
                        } else {
                            ObLogger.error(TAG, "not found() not open");
                        }
                    } catch (Exception e) {
                        ObLogger.error(TAG, " Audio Picker Couldn't start editor (ic_music_background_tool)");
                    }
                }
                //Add handler to check click
                final Handler handler = new Handler();
                handler.postDelayed(() -> isClickEnabled = true, 500);
            }

            @Override
            public void onItemClick(int position, String value) {
            }

        });

        // The adapter hands over a page number here. The last row is removed first, then
        // onLoadMore adds the spinner row and requests that page.
        categoryMusicListAdapter.setPageAppendListener(new ValueChangeListener() {
            @Override
            public void onIntChanged(int value) {
                ObLogger.debug(TAG, "onPageAppendClick : " + value);
                recyclerCategoryView.post(() -> {
                    try {
                        ObLogger.debug(TAG, "List Size : " + responseArrayList.size());
                        // This assumes the list is not empty; on an empty list the index is -1 and
                        // the resulting exception is caught and only printed.
                        responseArrayList.remove(responseArrayList.size() - 1);
                        categoryMusicListAdapter.notifyItemRemoved(responseArrayList.size());
                        onLoadMore(value, true);
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });
            }

            @Override
            public void onBooleanChanged(boolean isShow) {
                ObLogger.error(TAG, "showBottomToTop isShow : " + isShow);
            }
        });

        categoryMusicListAdapter.setLoadMoreListener(this);
    }

    // MAIN FUNCTIONS
    // refresh view
    public final void refreshView() {
        // Clearing the list before loading page 1 means markDownloadedAndFilter takes its first
        // branch, which keeps every returned track without the duplicate-id check.
        responseArrayList.clear();
        if (categoryMusicListAdapter != null)
            categoryMusicListAdapter.notifyDataSetChanged();
        ObLogger.debug(TAG, "[refreshView] ");
        loadAudioPage(1, true);
    }

    /**
     * Builds the page request, shows the swipe spinner when needed and queues it through
     * VolleyManager. The success and error handlers below update the list, the paging state and
     * the empty and error views.
     */
    public final void loadAudioPage(Integer page, Boolean isShow) {
        removePageIndicator();
        String url = ApiConfig.MUSIC_LIST_URL;
        String token = SessionManager.getInstance().getSessionToken();
        ObLogger.debug(TAG, "[getAllCategory]" + " token: " + token);
        // With no session token, nothing is requested and no spinner or error view is shown; only
        // a toast appears, and only while attached.
        if (token == null || token.length() == 0) {
            if (MediaUtils.isContextAlive(baseActivity) && isAdded()) {
                Toast.makeText(baseActivity, "Session Expired", Toast.LENGTH_LONG).show();
            }
            return;
        }
        CategoryRequest request = new CategoryRequest();
        request.setPage(page);
        request.setCatalogId(categoryId);
        // Each page asks for 20 items, and the server's isNextPage flag decides whether another
        // page follows.
        request.setItemCount(20);
        String jsonRequest = new Gson().toJson(request, CategoryRequest.class);
        // show swipe refresh
        if (isShow || page == 1 && responseArrayList.size() == 0) {
            showSwipeRefresh();
        }
        // Loading is turned off while the request is out. The success handler turns it back on
        // only when the server reports another page.
        categoryMusicListAdapter.setLoading(false);
        ObLogger.debug(TAG, "TOKEN: " + token);
        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", "Bearer " + token);
        ObLogger.debug(TAG, "API_TO_CALL: " + url + "\tRequest: \n" + jsonRequest);
        ApiRequest<CategoryResponse> request1 = new ApiRequest<>(Request.Method.POST, url, jsonRequest, CategoryResponse.class, headers, response -> {
            // hide load
            hidePageLoadView();
            removePageIndicator();
            hideErrorView();

            if (baseActivity != null && isAdded()) {
                if (response != null) {
                    if (response.getResponse() != null) {
                        Boolean isNextPage = response.getResponse().getIsNextPage();
                        // If the response, its body or isNextPage is null, nothing further
                        // happens: no rows, no paging change and no empty view.
                        if (isNextPage != null) {
                            if (response.getResponse().getMusicArrayList().size() > 0) {
                                categoryMusicListAdapter.disableLoadMore();
                                // Tracks that are already in the list are dropped here, and tracks
                                // found on disk are flagged.
                                ArrayList<AudioTrack> uniqueList = new ArrayList<>(markDownloadedAndFilter(response.getResponse().getMusicArrayList()));
                                ObLogger.debug(TAG, "uniqueList()" + uniqueList);
                                if (page == 1) {
                                    if (uniqueList.size()>0) {
                                        ObLogger.debug(TAG, "First Page Load : " + uniqueList.size());
                                        responseArrayList.addAll(uniqueList);
                                        // The insert range starts where the old list ended. For
                                        // example, with 20 rows and 15 new ones, the size becomes
                                        // 35 and the range reported is start 20, count 15.
                                        categoryMusicListAdapter.notifyItemRangeInserted(responseArrayList.size() - uniqueList.size(), uniqueList.size());
                                    }
                                    else {
                                        ObLogger.debug(TAG, "Offline Page Load. ");
                                    }
                                }
                                else {
                                    responseArrayList.addAll(uniqueList);
                                    categoryMusicListAdapter.notifyItemRangeInserted(responseArrayList.size() - uniqueList.size(), uniqueList.size());
                                }
                            }
                            //load more
                            if (response.getResponse().getIsNextPage()) {
                                ObLogger.debug(TAG, "Has more data");
                                // Stores the following page number in the adapter, for example 3
                                // after page 2 has loaded.
                                categoryMusicListAdapter.setPage(page + 1);
                                categoryMusicListAdapter.setLoading(true);
                            }
                            else {
                                categoryMusicListAdapter.setLoading(false);
                            }
                            // The empty view appears only when the list is still empty after this
                            // page has been applied.
                            showEmptyViewIfEmpty();
                        }
                    }
                }
            } else {
                ObLogger.error(TAG, "Activity Getting Null. ");
            }
        }, error -> {
            // Nothing in the error path runs once the fragment is detached or the activity is
            // gone.
            if (MediaUtils.isContextAlive(baseActivity) && isAdded()) {
                boolean isShow1;
                String msg;

                if (error instanceof ApiError) {
                    ApiError apiError = (ApiError) error;
                    ObLogger.error(TAG, "Status Code: " + apiError.getCode());
                    isShow1 = true;
                    // A 400 sets result code 66666 on the activity and finishes it; a snackbar is
                    // still attempted afterwards. A 401 carries a fresh token in getErrCause,
                    // which is stored before the same page is requested again with the same
                    // isShow. No snackbar is shown for a 401.
                    switch (apiError.getCode()) {
                        case 400:
                            baseActivity.setResult(66666);
                            baseActivity.finish();
                            break;
                        case 401:
                            // store the token sent with the error and retry the request
                            String tag = apiError.getErrCause();

                            // When the 401 carries no token, nothing is retried and no message is
                            // shown; the spinner is not cleared on this path.
                            if (tag != null && !tag.isEmpty()) {
                                SessionManager.getInstance().setSessionToken(tag);
                                loadAudioPage(page, isShow);
                            }
                            isShow1 = false;
                            break;
                        default:
                            break;
                    }
                    if (isShow1) {
                        // hide load more
                        hidePageLoadView();
                        msg = apiError.getMessage();
                        ObLogger.error(TAG, "isShow() getAudioByCategory Response:" + msg);
                        Snackbar.make(recyclerCategoryView, msg, Snackbar.LENGTH_LONG).show();
                    }
                } else {
                    removePageIndicator();
                    hidePageLoadView();
                    msg = ErrorMessageUtil.getErrorMessage(error, baseActivity);
                    ObLogger.error(TAG, "hidePageLoadView() getAudioByCategory Response:" + msg);
                    Snackbar.make(recyclerCategoryView, msg, Snackbar.LENGTH_LONG).show();
                }

                ObLogger.debug(TAG, " responseArrayList.size() " + responseArrayList.size());
                // show error view
                showErrorViewIfEmpty();


            }
        });
        request1.addExtra("AUDIO_PICKER", url);
        request1.addExtra("REQUEST_JSON", jsonRequest);
        // Volley soft-expires the cached entry when invalidate is given false, so a cached reply
        // can be delivered first and a network reply after it. The success handler may then run
        // twice; in that case the second delivery goes through the image-id filter in
        // markDownloadedAndFilter and adds no duplicates.
        request1.setShouldCache(true);
        Cache cache = VolleyManager.getInstance(this.baseActivity.getApplicationContext()).getRequestQueue().getCache();
        cache.invalidate(request1.getCacheKey(), false);
        //make retry policy
        request1.setRetryPolicy(new DefaultRetryPolicy(ApiConfig.requestTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleyManager.getInstance(baseActivity).addToRequestQueue(request1);
    }

    /**
     * Returns the tracks to append and sets the downloaded flag on those objects in place. A track
     * counts as downloaded when buildFileName gives the same name for it as for some row from
     * audioDAO. For example, if getFileName yields "a1.mp3", then title "Happy Song" in category
     * "Pop Beats" gives "Happy_Song_Pop_Beats_a1.mp3" on both sides.
     */
    public final ArrayList<AudioTrack> markDownloadedAndFilter(ArrayList<AudioTrack> jsonAa) {
        ArrayList<AudioTrack> newPurposedArrayList = new ArrayList<>();
        // The stored downloads are read once per response and compared against every track, so the
        // cost is tracks times stored rows.
        List<MusicItem> newDownloadList = audioDAO.getAllMusic();
        ObLogger.debug(TAG, "newDownloadList()" + newDownloadList.toString());
        // An empty list means a first fill with no existing ids to compare, so every returned
        // entry, null ones included, is kept.
        if (responseArrayList.size() == 0) {
            newPurposedArrayList.clear();
            for (AudioTrack data : jsonAa) {
                if (data != null) {
                    /*------ Mark the music as downloaded ------*/
                    for (MusicItem audioItem : newDownloadList) {
                        if (audioItem != null && data.getAudioFile() != null && data.getTitle() != null) {
                            String fileNameJSON = buildFileName(data.getAudioFile(), data.getTitle(), categoryName);
                            // Both names are built with the current categoryName, so only the
                            // url's file part and the title decide a match.
                            String fileNameExist = buildFileName(audioItem.getUrl(), audioItem.getTitle(), categoryName);
                            if (fileNameJSON.equals(fileNameExist)) {
                                data.setDownloaded(true);
                                ObLogger.debug(TAG, "MUSIC DOWNLOAD : " + fileNameJSON);
                                ObLogger.debug(TAG, "MUSIC DOWNLOAD : " + fileNameExist);
                            }
                        }
                    }
                }
            }
            newPurposedArrayList.addAll(jsonAa);

        } else {
            // A null or empty page yields an empty result, and the caller then adds nothing.
            if (jsonAa != null && jsonAa.size() != 0) {

                for (AudioTrack data : jsonAa) {
                    // The image id is the duplicate key. A new track is kept only when no non-null
                    // row already in the list has the same id.
                    int id = data.getImgId();
                    ObLogger.debug(TAG, "getUniqueJsonList() DATA: " + data.toString());
                    boolean isAvailable = false;
                    // The scan does not stop at the first match; it walks every existing row for
                    // each incoming track, skipping the null spinner row.
                    for (AudioTrack d : responseArrayList) {
                        if (d != null && d.getImgId() != null && d.getImgId() == id) {
                            isAvailable = true;
                        }
                    }
                    if (!isAvailable) {

                        /*------ Mark the music as downloaded ------*/
                        for (MusicItem audioItem : newDownloadList) {
                            if (audioItem != null && data.getAudioFile() != null && data.getTitle() != null) {
                                String fileNameJSON = buildFileName(data.getAudioFile(), data.getTitle(), categoryName);
                                String fileNameExist = buildFileName(audioItem.getUrl(), audioItem.getTitle(), categoryName);
                                if (fileNameJSON.equals(fileNameExist)) {
                                    data.setDownloaded(true);
                                    ObLogger.debug(TAG, "MUSIC DOWNLOAD : " + fileNameJSON);
                                    ObLogger.debug(TAG, "MUSIC DOWNLOAD : " + fileNameExist);
                                }
                            }
                        }

                        newPurposedArrayList.add(data);
                    }
                }

            }
        }
        return newPurposedArrayList;
    }

    /**
     * Joins title, category name and the url's file part with underscores, after turning spaces in
     * the title and category into underscores; no other characters are changed. Downloading, the
     * downloaded check, the editor path and toMusicEntity all rely on this exact format, so any
     * change here stops files saved under the old format from being found.
     */
    public final String buildFileName(String url, String title, String categoryName) {
        String file = MediaUtils.getFileName(url);
        title = title.replace(" ", "_");
        categoryName = categoryName.replace(" ", "_");
        StringBuilder fileNameFinal = new StringBuilder();
        fileNameFinal.append(title);
        fileNameFinal.append("_");
        fileNameFinal.append(categoryName);
        fileNameFinal.append("_");
        fileNameFinal.append(file);
        ObLogger.debug(TAG, "FILE NAME: --> " + fileNameFinal.toString());
        return fileNameFinal.toString();

    }

    /**
     * The one progress dialog, replaced each time showDownloadDialog runs and closed by
     * dismissDialog.
     */
    public AlertDialog dialog;

    /**
     * Both cases pass the same bundle to BaseActivity and differ only in the EXTRA_FRAGMENT_SIGNUP
     * value, 12 or 14. If selectOpt is neither 1 nor 2, no screen opens.
     */
    public final void startAudioEditor(String filePath, String title, String sound) {
        ObLogger.debug(TAG, "[startAudioEditor] Duration: " + sound);
        switch (selectOpt) {
            case 1:
                ObLogger.debug(TAG, "startAudioEditor: audio convert---->>");
                Bundle bundle = new Bundle();
                Intent intent = new Intent(baseActivity, BaseActivity.class);
                bundle.putInt("audio_opt", selectOpt);
                bundle.putString("FILE_TITLE", title);
                bundle.putString("FILE_URI", filePath);
                bundle.putString("FILE_TIME", sound);
                intent.putExtra("EXTRA_FRAGMENT_SIGNUP", 12);
                intent.putExtra("bundle", bundle);
                startActivity(intent);
                break;
            case 2:
                Bundle bundle1 = new Bundle();
                Intent intent1 = new Intent(baseActivity, BaseActivity.class);
                bundle1.putInt("audio_opt", selectOpt);
                bundle1.putString("FILE_TITLE", title);
                bundle1.putString("FILE_URI", filePath);
                bundle1.putString("FILE_TIME", sound);
                intent1.putExtra("EXTRA_FRAGMENT_SIGNUP", 14);
                intent1.putExtra("bundle", bundle1);
                startActivity(intent1);
                break;

        }
    }

    /**
     * Builds the modal download dialog and keeps its progress bar and text in fields, so
     * updateDownloadProgress can drive them from the download callbacks. The bar starts
     * indeterminate until the first non-zero percent arrives.
     */
    public final void showDownloadDialog() {
        if (!MediaUtils.isContextAlive(baseActivity)) {
            return;
        }

        try {
            LayoutInflater inflater = getLayoutInflater();
            View dialogLayout = inflater.inflate(R.layout.obaudiopicker_dialog_download, null);

            // Stored in a field so onResume can hide the ad card later if an ad-free purchase is
            // found.
            layNativeView = dialogLayout.findViewById(R.id.layNativeView);

            exportProgressBar = dialogLayout.findViewById(R.id.progressBar);
            exportProgressText = dialogLayout.findViewById(R.id.txtProgress);
            exportProgressBar.setIndeterminate(true);

            AlertDialog.Builder builder;
            // On Lollipop and later the dialog uses the Material light alert theme; older versions
            // use the default theme.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                builder = new AlertDialog.Builder(baseActivity, android.R.style.Theme_Material_Light_Dialog_Alert);
            else
                builder = new AlertDialog.Builder(baseActivity);

            // A native ad is loaded into the dialog only when ad-free has not been purchased.
            boolean isPurchased = SessionManager.getInstance().isPurchasedAdFree();
            if (!isPurchased) {
                if (layNativeView != null)
                    layNativeView.setVisibility(View.VISIBLE);
                AdvertiseHandler advertiseHandler = new AdvertiseHandler(baseActivity);
                FrameLayout adView = dialogLayout.findViewById(R.id.adView_F);
                advertiseHandler.loadNativeAd(adView, R.string.native_ad1_video_export, 3, false, true);
            } else {
                if (layNativeView != null)
                    layNativeView.setVisibility(View.GONE);
            }

            // Not cancelable, so back presses and outside taps leave it open; only the Cancel
            // button ends the download early.
            builder.setCancelable(false);
            builder.setView(dialogLayout);
            builder.setNegativeButton("Cancel", (dialog, which) -> {
                ObLogger.debug(TAG, "CANCEL BUTTON: " + which);
                // Cancelling the download fires the cancel listener set in downloadSelectedFile,
                // which also calls dismissDialog.
                PRDownloader.cancel(downloadId);
            });

            dialog = builder.show();

        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    /**
     * Set by showDownloadDialog from the dialog layout; updateDownloadProgress returns early while
     * either progress view is null.
     */
    public CardView layNativeView;
    public ProgressBar exportProgressBar;
    public TextView exportProgressText;

    public final void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * The id of the last download started. It is 0 until the first start and is used for the
     * status check and for Cancel.
     */
    public int downloadId;
    /**
     * The single MusicItem that toMusicEntity fills and returns, so every caller shares and
     * overwrites the same object.
     */
    public MusicItem music;
    public AudioDao audioDAO;

    /**
     * Checks free space, refuses to start a second download while one is running or queued, then
     * downloads under the buildFileName name into the image folder. On completion it records the
     * track in audioDAO and redraws its row.
     */
    public final void downloadSelectedFile(AudioTrack model, final int position) {
        // get url
        String url = model.getAudioFile();
        String title = model.getTitle();
        String fileName = buildFileName(url, title, categoryName);
        String dirPath = SlideShowUtility.getImageFolder();
        Double size = model.getSize();
        ObLogger.debug(TAG, "[downloadSelectedFile]" + " file size:" + size);
        ObLogger.debug(TAG, "[downloadSelectedFile]" + " size: " + size);
        ObLogger.debug(TAG, "[downloadSelectedFile]" + " path: " + dirPath);
        ObLogger.debug(TAG, "[downloadSelectedFile]" + " filename: " + title);
        // Free storage in megabytes is compared with the model's size value. The toast and early
        // return happen only while the activity is alive.
        long availableStorage = MediaUtils.getAvailableStorageMb();
        ObLogger.debug(TAG, "[downloadSelectedFile]" + " availableStorage" + availableStorage);
        if (availableStorage < size) {
            if (MediaUtils.isContextAlive(baseActivity)) {
                Toast.makeText(baseActivity, "Not Enough Space", Toast.LENGTH_LONG).show();
                return;
            }
        }
        ObLogger.debug(TAG, "downloadSelectedFile() url: " + url + " path: " + dirPath + " file name: " + title + " position: " + position);
        Status dStatus = PRDownloader.getStatus(downloadId);
        ObLogger.debug(TAG, "[downloadSelectedFile]" + " getStatus:" + dStatus);
        // Only one download at a time: while the last one is running or queued, the tap does
        // nothing.
        if (dStatus != Status.RUNNING && dStatus != Status.QUEUED) {
            showDownloadDialog();
            String finalFileName = fileName;
            // Saved under the same name buildFileName gives, which is how later taps and
            // markDownloadedAndFilter find the file again.
            DownloadRequest prDownloader = PRDownloader.download(url, dirPath, fileName)
                    .build();

            prDownloader.setOnStartOrResumeListener(() -> ObLogger.error(TAG, "PRDownloader onStartOrResume"));

            prDownloader.setOnPauseListener(() -> ObLogger.error(TAG, "PRDownloader onPause"));

            prDownloader.setOnCancelListener(() -> {
                ObLogger.debug(TAG, "Cancel");
                dismissDialog();
            });

            prDownloader.setOnProgressListener(progress -> {
                // The percent is worked out on the byte counts before the int cast. For example,
                // 512000 of 2048000 bytes gives 25.
                int p = (int) (progress.currentBytes * 100 / progress.totalBytes);
                updateDownloadProgress(p);
            });

            // The id returned by start replaces the previous one, so the status check and the
            // Cancel button always refer to the newest download.
            downloadId = prDownloader.start(new OnDownloadListener() {
                @Override
                public void onDownloadComplete() {

                    // The full path is built and passed through validateFileUrl, but it is only
                    // logged here.
                    String filePath = dirPath + File.separator + finalFileName;
                    filePath = MediaUtils.validateFileUrl(filePath);
                    // Hide Progress Bar
                    dismissDialog();

                    ObLogger.debug(TAG, "Audio saved at:" + filePath);
                    /*------ Mark the music as downloaded ------*/
                    model.setDownloaded(true);
                    // toMusicEntity fills the shared music field and returns the same object,
                    // which is then inserted. It has to run before insertMusic, or the insert
                    // would store stale fields.
                    String toJson = new Gson().toJson(toMusicEntity(model), MusicItem.class);
                    ObLogger.debug(TAG, "data user" + toJson);
                    // The row id from the DAO is kept on the shared object.
                    long rowId = audioDAO.insertMusic(music);
                    music.setId(rowId);
                    ObLogger.debug(TAG, "OnDownloadListener");
                    // Redraws the row so it shows the downloaded state. The next tap then takes
                    // the editor path.
                    categoryMusicListAdapter.notifyItemChanged(position);
                }

                @Override
                public void onError(Error error) {
                    // Closes the dialog and resets progress to 0, which turns the bar back to
                    // indeterminate. Toasts appear only for connection or server errors; any other
                    // error is only logged.
                    if (dialog != null) {
                        // If Dialog is Open then
                        // Hide Progress Bar
                        dismissDialog();
                        updateDownloadProgress(0);
                    }
                    ObLogger.error(TAG, " PRDownloader onError  is From Local : " + error);
                    ObLogger.error(TAG, " PRDownloader onError  is From Local : " + error.isServerError());
                    if (error.isConnectionError() && (MediaUtils.isContextAlive(baseActivity))) {
                        ObLogger.error(TAG, "No internet connection");
                        Toast.makeText(baseActivity, getString(R.string.obaudiopicker_err_no_internet), Toast.LENGTH_LONG).show();
                    } else if (error.isServerError() && (MediaUtils.isContextAlive(baseActivity))) {
                        ObLogger.error(TAG, "We are unable to connect with server. Please try again !");
                        Toast.makeText(baseActivity, getString(R.string.obaudiopicker_err_server_enable), Toast.LENGTH_LONG).show();
                    }
                }
            });

        }
    }


    /**
     * A value of 0 turns the bar back into an indeterminate spinner, and any other value makes it
     * determinate. The text always shows the number, for example "0%".
     */
    public final void updateDownloadProgress(int percent) {

        if (exportProgressBar == null || exportProgressText == null)
            return;

        //Progress Bar
        exportProgressBar.setProgress(percent);

        if (percent == 0) {
            exportProgressBar.setIndeterminate(true);
        } else {
            exportProgressBar.setIndeterminate(false);
        }

        //Progress Text
        exportProgressText.setText(percent + "%");

    }

    /**
     * Fills a UnifiedNativeAdView from a loaded ad. It shows either the video media view or the
     * first image, binds the text assets, and hides optional assets that are null. setNativeAd
     * runs last, after every asset view is registered.
     */
    public final void populateNativeAd(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        // Set the media view. Media content will be automatically populated in the media view once
        // adView.setNativeAd() is called.
        VideoController vc = nativeAd.getVideoController();

        // Apps can check the VideoController's hasVideoContent property to determine if the
        // NativeAd has a video asset.
        vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                // Publishers should allow native ads to complete video playback before
                // refreshing or replacing them with another ad in the same UI location.
                super.onVideoEnd();
            }
        });

        MediaView mediaView = adView.findViewById(R.id.ad_media);
        ImageView mainImageView = adView.findViewById(R.id.ad_image);
        ProgressBar progressBarAd = adView.findViewById(R.id.progressBar);
        ProgressBar progressBarAdHorizontal = adView.findViewById(R.id.progressBarBanner);
        // The horizontal bar is hidden straight away, and the round loading bar once the assets
        // are bound.
        progressBarAdHorizontal.setVisibility(View.GONE);

        // Exactly one of the media view and the image view stays visible, depending on whether the
        // ad has video.
        if (vc.hasVideoContent()) {
            adView.setMediaView(mediaView);
            mainImageView.setVisibility(View.GONE);
        } else {
            adView.setImageView(mainImageView);
            mediaView.setVisibility(View.GONE);
            mainImageView.setImageDrawable(nativeAd.getImages().get(0).getDrawable());
        }

        // Set other ad assets.
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setStoreView(adView.findViewById(R.id.ad_store));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

        // The headline is guaranteed to be in every UnifiedNativeAd.
        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());

        ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        progressBarAd.setVisibility(View.GONE);
        // Missing icon, price, store and rating views are made INVISIBLE and keep their space,
        // while a missing advertiser is GONE and collapses.
        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.INVISIBLE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(
                    nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getPrice() == null) {
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
        }

        if (nativeAd.getStore() == null) {
            adView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((ImageView) adView.getStoreView()).setImageResource(R.drawable.obaudiopicker_ic_google_play);
        }

        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView())
                    .setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.GONE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }

        // Must come last so the ad is attached to the views registered above.
        adView.setNativeAd(nativeAd);
    }

    /**
     * Stops the swipe spinner and removes the trailing null spinner row, if present. The -11
     * indicator is left to removePageIndicator.
     */
    public final void hidePageLoadView() {
        hideSwipeRefresh();
        // Only the last position is checked, because the spinner row is always appended at the
        // end.
        if (responseArrayList.size() > 0 && responseArrayList.get(responseArrayList.size() - 1) == null) {
            try {
                responseArrayList.remove(responseArrayList.size() - 1);
                categoryMusicListAdapter.notifyItemRemoved(responseArrayList.size());
                ObLogger.error(TAG, "Remove Page Indicator.");
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
    }

    public final void showSwipeRefresh() {
        swipeRefresh.setRefreshing(true);
    }

    public final void hideSwipeRefresh() {
        swipeRefresh.setRefreshing(false);
    }

    // hide page load view; an item with image id -11 is the page indicator
    public final void removePageIndicator() {
        try {
            if (responseArrayList.size() > 0 && responseArrayList.get(responseArrayList.size() - 1) != null && responseArrayList.get(responseArrayList.size() - 1).getImgId() != null && responseArrayList.get(responseArrayList.size() - 1).getImgId() == -11) {
                responseArrayList.remove(responseArrayList.size() - 1);
                // After the removal the new size equals the old last index, so it is the position
                // to report.
                categoryMusicListAdapter.notifyItemRemoved(responseArrayList.size());
                ObLogger.error(TAG, "Remove Page Indicator from last position.");
            } else if (responseArrayList.size() > 1 && responseArrayList.get(responseArrayList.size() - 2) != null && responseArrayList.get(responseArrayList.size() - 2).getImgId() != null && responseArrayList.get(responseArrayList.size() - 2).getImgId() == -11) {
                responseArrayList.remove(responseArrayList.size() - 2);
                categoryMusicListAdapter.notifyItemRemoved(responseArrayList.size() - 1);
                ObLogger.error(TAG, "Remove Page Indicator from second last position.");
            }

        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    // show error view if empty
    public final void showErrorViewIfEmpty() {
        // The null check covers the field itself. The view is shown but never hidden here;
        // hideErrorView does that.
        if (responseArrayList == null || responseArrayList.size() == 0) {
            layoutErrorView.setVisibility(View.VISIBLE);
        }
    }

    // hide error view
    public final void hideErrorView() {
        layoutErrorView.setVisibility(View.GONE);
    }

    // show empty view
    public final void showEmptyViewIfEmpty() {
        // Called only after a successful page, so an empty category shows this view rather than
        // the error view.
        if (responseArrayList == null || responseArrayList.size() == 0) {
            layoutEmptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Copies the title, tag as album, full local path, duration and url into the shared music
     * field and returns that same object. When the field is null, a fresh MusicItem is created and
     * returned without these values.
     */
    public final MusicItem toMusicEntity(AudioTrack model) {
        if (music == null) {
            music = new MusicItem();
        } else {
            music.setTitle(model.getTitle());
            music.setAlbum_name(model.getTag());
            String path = SlideShowUtility.getImageFolder();
            String fileName = buildFileName(model.getAudioFile(), model.getTitle(), categoryName);
            // The path uses the same folder and buildFileName name the download used, so the
            // stored row points at the saved file.
            path = path + "" + File.separator + "" + fileName;
            music.setData(path);
            music.setDuration(model.getDuration());
            music.setUrl(model.getAudioFile());
        }
        return music;
    }


}
