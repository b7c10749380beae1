/*
 * Shows one music category as a paged, pull-to-refresh list of tracks, and lets the user preview,
 * download and open tracks for editing. The fragment's arguments give the category id and name;
 * fetchPage posts authenticated requests and appends each page to responseArrayList, which is the
 * same list the adapter displays. The adapter asks for more pages through onLoadMore and the
 * loading listener, and null entries in the list act as load-more rows. Downloads go through
 * PRDownloader with a progress dialog. A finished download is stored with MusicDatabase, and
 * filterNewMusic uses those stored rows to flag tracks as already downloaded.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.downloader.Error;
import unnamed.OnCancelListener;
import unnamed.OnDownloadListener;
import unnamed.OnPauseListener;
import com.downloader.OnProgressListener;
import unnamed.OnStartOrResumeListener;
import com.downloader.PRDownloader;
import com.downloader.Progress;
import com.downloader.Status;
import unnamed.DownloadRequest;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.talrono.audiopicker.ui.activity.ObBaseAudioActivity;
import com.video.editor.converter.R;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CategoryMusicFragment extends BaseAudioFragment implements LoadMoreListener2 {
    public SwipeRefreshLayout swipeRefresh;
    public View layoutEmptyView;
    public View layoutErrorView;
    /**
     * Declared but never read or written anywhere else in this class.
     */
    public ArrayList<Object> adsList = null;
    public RecyclerView recyclerCategoryView;
    public String categoryName;
    /**
     * Sent as the catalog id of every page request. It stays 0 when the fragment has no arguments.
     */
    public int categoryId = 0;
    public ImageView btnBottomTop;
    public AudioListAdapter obCategoryMusicListAdapter;
    /**
     * The adapter is given this same instance, so every change to it here must be followed by a
     * notify call. Besides tracks, it can hold null load-more placeholders and an item whose imgId
     * is -11, which removeProgressItem takes out.
     */
    public ArrayList<AudioTrack> responseArrayList = new ArrayList<>();
    /**
     * Id returned by the most recent PRDownloader start. Its status decides whether a new download
     * may begin, and the dialog's Cancel button cancels it.
     */
    public int downloadId;
    public ProgressBar exportProgressBar;
    public TextView exportProgressText;
    /**
     * Progress dialog from showDownloadDialog. It is reassigned on each download and closed by
     * dismissDialog.
     */
    public AlertDialog dialog;
    public FrameLayout frameLayout;
    /**
     * Kept so that a later download click can close a preview dialog that is still open.
     */
    public AudioPickerDialog obBottomDialogPlayDownloadFragment;
    public AudioPickerDbHelper obaudiopickermusicDatabaseHelper;
    /**
     * One shared entity. toMusicEntity overwrites it for each completed download before it is
     * saved.
     */
    public MusicItem music;
    public MusicDatabase audioDAO;
    public AdvertiseHandler obAdvertiseHandler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The helpers are built only while the host activity is alive. If it is not, they stay
        // null, and later code that uses audioDAO or obAdvertiseHandler relies on them.
        if (AppUtils.isContextAlive(baseActivity)) {
            music = new MusicItem();
            obaudiopickermusicDatabaseHelper = new AudioPickerDbHelper(baseActivity);
            audioDAO = new MusicDatabase(baseActivity);
            obAdvertiseHandler = new AdvertiseHandler(baseActivity);
        }

        // The category id and name come from the arguments under these keys. The name is used for
        // the toolbar title, for the adapter and as part of built file names.
        Bundle bundle = getArguments();
        if (bundle != null) {
            categoryId = bundle.getInt("CATEGORY_ID_PASS");
            categoryName = bundle.getString("CATEGORY_NAME_PASS");

            setToolbarTitle(categoryName);
            setToolbarTitleColor(R.color.obaudiopicker_color_toolbar_title);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.obaudiopicker_layout_download_musiclist_category, container, false);
        layoutEmptyView = view.findViewById(R.id.layoutEmptyViewCategory);
        layoutErrorView = view.findViewById(R.id.layoutErrorView);
        swipeRefresh = view.findViewById(R.id.swipeRefresh);
        btnBottomTop = view.findViewById(R.id.btnBottomTop);
        recyclerCategoryView = view.findViewById(R.id.recyclerCategoryMusicList);
        frameLayout =  view.findViewById(R.id.bannerAdView);

        // The banner ad is loaded only if onCreate managed to create the handler.
        if (obAdvertiseHandler != null) {
            obAdvertiseHandler.loadAdaptiveBanner(frameLayout,baseActivity, getString(R.string.obaudiopicker_banner_ad), true,false,null);
        }

        return view;
    }

    /**
     * Cancels every PRDownloader request, not only this fragment's, so no completion callback
     * reaches a destroyed fragment. It also closes any open progress dialog.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        PRDownloader.cancelAll();
        if (dialog != null) {
            dismissDialog();
        }
    }

    /**
     * Called by the adapter. A null placeholder is appended on the UI thread so a loading row
     * appears. With refresh true, the page is fetched and hideLoadMoreItem removes the placeholder
     * when the response arrives. Otherwise a second posted task removes the last item again. Both
     * tasks are posted to the same view, so they run in order.
     */
    @Override
    public void onLoadMore(final int page, Boolean refresh) {

        recyclerCategoryView.post(new Runnable() {
            public void run() {
                try {
                    responseArrayList.add(null);
                    obCategoryMusicListAdapter.notifyItemInserted(responseArrayList.size() - 1);
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        });
        if (refresh) {
            // Passes false so that later pages do not show the pull-to-refresh spinner unless the
            // list is empty.
            fetchPage(page, false);
        } else {

            recyclerCategoryView.post(new Runnable() {
                public void run() {
                    try {
                        responseArrayList.remove(responseArrayList.size() - 1);
                        obCategoryMusicListAdapter.notifyItemRemoved(responseArrayList.size());
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * The adapter is built in setupRecyclerView before refreshList runs, because fetchPage and
     * refreshList both call it.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (AppUtils.isContextAlive(baseActivity)) {
            swipeRefresh.setColorSchemeColors(
                    ContextCompat.getColor(baseActivity, R.color.obaudiopickerColorStart),
                    ContextCompat.getColor(baseActivity, R.color.colorAccent),
                    ContextCompat.getColor(baseActivity, R.color.obaudiopickerColorEnd));
        }

        //For refresh layout when enable or disable
        swipeRefresh.setEnabled(AppConfig.getInstance().isRefreshEnabled());

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshList();
            }
        });

        // Tapping the error view retries from page one.
        layoutErrorView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                refreshList();
            }
        });

        hideErrorView();
        setupRecyclerView();
        refreshList();
    }

    /**
     * Requests one page of the category, 20 items at a time, as JSON with a bearer token. Without
     * a session token it only shows a toast and sends nothing. The reload flag is turned off while
     * the request is in flight and turned back on only when the server reports a further page.
     */
    public final void fetchPage(Integer page, Boolean refresh) {
        // Any leftover item with imgId -11 is removed before the new page is appended.
        removeProgressItem();

        String authToken = AppConfig.getInstance().getSessionToken();
        final String apiUrl = AppConfig.getInstance().getMusicByCategoryUrl();

        if (authToken == null || authToken.length() == 0) {
            if (AppUtils.isContextAlive(baseActivity) && isAdded()) {
                Toast.makeText(baseActivity, "Session Expired", Toast.LENGTH_LONG).show();
            }
            return;
        }

        CategoryRequest obCategoryRequestParameters = new CategoryRequest();
        obCategoryRequestParameters.setPage(page);
        obCategoryRequestParameters.setCatalogId(categoryId);
        obCategoryRequestParameters.setItemCount(20);

        String json = new Gson().toJson(obCategoryRequestParameters, CategoryRequest.class);
        // The spinner appears for an explicit refresh, or for page one when the list is still
        // empty.
        if (refresh) {
            showRefreshing();
        } else if (page == 1 && responseArrayList.size() == 0) {
            showRefreshing();
        }

        obCategoryMusicListAdapter.setReloadFlag(false);

        Map<String, String> params = new HashMap<String, String>();
        params.put("Authorization", "Bearer " + authToken);

        ApiRequest<CategoryResponse> req = new ApiRequest<>(Request.Method.POST, apiUrl, json, CategoryResponse.class, params,
                new Response.Listener<CategoryResponse>() {
                    @Override
                    public void onResponse(CategoryResponse response) {
                        // Clears the load-more row, the imgId -11 item and the error view before
                        // the new items are added. Nothing is applied if the fragment is no longer
                        // attached.
                        hideLoadMoreItem();
                        removeProgressItem();
                        hideErrorView();

                        if (baseActivity != null && isAdded()) {
                            if (response != null && response.getResponse() != null) {
                                // A response without an isNextPage value is ignored completely.
                                // Even the empty view is not shown.
                                if (response.getResponse().getIsNextPage() != null) {
                                    if (response.getResponse().getMusicArrayList().size() > 0) {
                                        obCategoryMusicListAdapter.disableLoadMore();
                                        // Tracks already in the list, matched by imgId, are
                                        // dropped here.
                                        ArrayList<AudioTrack> list = filterNewMusic(response.getResponse().getMusicArrayList());
                                        ArrayList<AudioTrack> uniqueList = new ArrayList<>(list);
                                        if (page == 1) {
                                            if (uniqueList.size() > 0) {
                                                responseArrayList.addAll(uniqueList);
                                                // The insert range starts at the old size. For
                                                // example, 20 existing rows plus 15 new ones
                                                // notifies positions 20 to 34.
                                                obCategoryMusicListAdapter.notifyItemRangeInserted(responseArrayList.size() - uniqueList.size(), uniqueList.size());
                                            }

                                        } else {
                                            responseArrayList.addAll(uniqueList);
                                            obCategoryMusicListAdapter.notifyItemRangeInserted(responseArrayList.size() - uniqueList.size(), uniqueList.size());
                                        }
                                    }

                                    // The next page number is stored on the adapter. For example,
                                    // after page 3 the adapter asks for page 4.
                                    if (response.getResponse().getIsNextPage()) {
                                        obCategoryMusicListAdapter.setCurrentPage(page + 1);
                                        obCategoryMusicListAdapter.setReloadFlag(true);
                                    } else {
                                        obCategoryMusicListAdapter.setReloadFlag(false);
                                    }

                                    showEmptyIfNoData();
                                }
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Errors are handled only while the activity is alive and the fragment is
                // attached.
                ObBaseAudioActivity activity = baseActivity;
                if (AppUtils.isContextAlive(activity) && isAdded()) {
                    String message = "";
                    boolean isShow = true;
                    if (error instanceof ApiError) {
                        String errMsg;
                        final ApiError apiError = (ApiError) error;

                        switch (apiError.getCode()) {
                            // No snackbar is shown for this case. The same page is fetched again
                            // with the same refresh flag. If the cause is empty, nothing else
                            // happens and the error view is shown when the list is empty.
                            case HttpURLConnection.HTTP_UNAUTHORIZED:
                                isShow = false;
                                errMsg = apiError.getErrCause();
                                // the error cause carries the new session token; retry with it
                                if (errMsg != null && !errMsg.isEmpty()) {
                                    AppConfig.getInstance().setSessionToken(errMsg);
                                    fetchPage(page, refresh);
                                }
                                break;
                            // The result code 66666 is set on the host activity and the activity
                            // is finished. The snackbar below is still shown.
                            case HttpURLConnection.HTTP_BAD_REQUEST:
                                isShow = true;
                                baseActivity.setResult(66666);
                                baseActivity.finish();
                                break;
                        }

                        // Every ApiError other than 401 ends here, with the error's own message
                        // shown in a snackbar.
                        if (isShow) {
                            hideLoadMoreItem();
                            message = apiError.getMessage();
                            Snackbar.make(recyclerCategoryView, error.getMessage(), Snackbar.LENGTH_LONG).show();

                        }
                    } else {
                        // Errors that are not ApiError get their text from ErrorMessageUtil, and
                        // both placeholder kinds are removed.
                        isShow = true;
                        removeProgressItem();
                        hideLoadMoreItem();
                        message = ErrorMessageUtil.getErrorMessage(error, activity);

                        Snackbar.make(recyclerCategoryView, message, Snackbar.LENGTH_LONG).show();
                    }

                    showErrorIfEmpty();

                }
            }
        });

        req.putExtra("AUDIO_PICKER", apiUrl);
        req.putExtra("REQUEST_JSON", json);
        // Caching is enabled, but the stored entry for this key is invalidated first with
        // fullExpire false. Volley then treats the entry as needing a refresh and still goes to
        // the network.
        req.setShouldCache(true);
        VolleyManager.getInstance(baseActivity.getApplicationContext()).getRequestQueue().getCache().invalidate(req.getCacheKey(), false);
        // 60-second timeout with one retry.
        req.setRetryPolicy(new DefaultRetryPolicy(60000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleyManager.getInstance(baseActivity).addToRequestQueue(req);
    }

    /**
     * With the trimmer disabled, the file goes to AudioPickerDialog as a converted file path and
     * is marked as downloaded, with trimming off. With the trimmer enabled, AudioEditorDialog
     * receives the path unchanged. Any exception while showing either dialog is ignored.
     */
    public final void startAudioEditor(final String audioPath, String songName, String default_time) {
        if (!AppConfig.getInstance().isTrimmerEnabled()) {
            final AudioPickerDialog audioPickerDialog = new AudioPickerDialog();
            String path = String.valueOf(AppUtils.toFile(audioPath));
            try {
                if (AppUtils.isContextAlive(baseActivity) && baseActivity.getSupportFragmentManager() != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("FILE_URI", path);
                    bundle.putString("FILE_TITLE", songName);
                    bundle.putString("FILE_TIME", default_time);
                    bundle.putBoolean("FILE_IS_DOWNLOAD", true);
                    bundle.putBoolean("TRIMMER_ENABLE", false);
                    audioPickerDialog.setArguments(bundle);
                    audioPickerDialog.show(baseActivity.getSupportFragmentManager(), audioPickerDialog.getTag());
                }
            } catch (Exception ex) {
            }
        } else {
            final AudioEditorDialog dialog = new AudioEditorDialog();

            try {
                if (AppUtils.isContextAlive(baseActivity) && baseActivity.getSupportFragmentManager() != null) {

                    Bundle bundle = new Bundle();
                    bundle.putString("FILE_URI", audioPath);
                    bundle.putString("FILE_TITLE", songName);
                    bundle.putString("FILE_TIME", default_time);
                    dialog.setArguments(bundle);
                    dialog.show(baseActivity.getSupportFragmentManager(), dialog.getTag());
                }
            } catch (Exception ex) {
            }
        }
    }

    public final void dismissDialog() {
        if (dialog != null) dialog.dismiss();
    }

    public final void hideErrorView() {
        layoutErrorView.setVisibility(View.GONE);
    }

    /**
     * Removes an item whose imgId is -11 if it is last, or second to last, in the list. When it is
     * second to last, the row after it is usually the load-more null. Only one such item is
     * removed per call.
     */
    public final void removeProgressItem() {
        try {
            // A null last item is skipped by the null check, so the else branch can still find the
            // marker just before it.
            if (responseArrayList.size() > 0 && responseArrayList.get(responseArrayList.size() - 1) != null
                    && responseArrayList.get(responseArrayList.size() - 1).getImgId() != null
                    && responseArrayList.get(responseArrayList.size() - 1).getImgId() == -11) {
                responseArrayList.remove(responseArrayList.size() - 1);
                obCategoryMusicListAdapter.notifyItemRemoved(responseArrayList.size());
            } else if (responseArrayList.size() > 1 && responseArrayList.get(responseArrayList.size() - 2) != null
                    && responseArrayList.get(responseArrayList.size() - 2).getImgId() != null
                    && responseArrayList.get(responseArrayList.size() - 2).getImgId() == -11) {
                responseArrayList.remove(responseArrayList.size() - 2);
                obCategoryMusicListAdapter.notifyItemRemoved(responseArrayList.size() - 1);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Always stops the refresh spinner. A trailing null placeholder is removed only if one is
     * present.
     */
    public final void hideLoadMoreItem() {

        stopRefresh();

        if (responseArrayList.size() > 0 && responseArrayList.get(responseArrayList.size() - 1) == null) {
            try {
                responseArrayList.remove(responseArrayList.size() - 1);
                obCategoryMusicListAdapter.notifyItemRemoved(responseArrayList.size());

            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    public final void stopRefresh() {
        swipeRefresh.setRefreshing(false);
    }

    /**
     * Clears the list before the adapter is built around it, so a recreated view starts empty.
     */
    public final void setupRecyclerView() {
        responseArrayList.clear();
        LinearLayoutManager manager = new LinearLayoutManager(baseActivity, LinearLayoutManager.VERTICAL, false);
        recyclerCategoryView.setLayoutManager(manager);

        //this class is responsible to handle adapter
        obCategoryMusicListAdapter = new AudioListAdapter(baseActivity, recyclerCategoryView, responseArrayList, categoryName);
        recyclerCategoryView.setAdapter(obCategoryMusicListAdapter);

        obCategoryMusicListAdapter.setItemClickListener(new ItemClickListener3() {
            // One flag shared by both click callbacks. A click turns it off, which blocks further
            // clicks, and a delayed task turns it back on after 500 ms.
            private boolean clickEnabled = true;

            @Override
            public void onDownloadClick(int MUSIC_ID, AudioTrack object) {
                if (clickEnabled) {

                    clickEnabled = false;
                    AudioTrack track = object;
                    // Tracks already downloaded open in the editor from the local file. The path
                    // is rebuilt the same way downloadSelectedFile saved it: download folder,
                    // separator, then buildFileName.
                    if (track.isDownloaded()) {
                        if (track.getTitle() != null && track.getDuration() != null && track.getAudioFile()!= null && categoryName != null) {

                            String saveDir = AppConfig.getInstance().getDownloadPath();
                            String fileName = buildFileName(track.getAudioFile(), track.getTitle(), categoryName);
                            String finalPath = AppUtils.toFileUrl(saveDir + File.separator + fileName);

                            startAudioEditor(finalPath, track.getTitle(), track.getDuration());
                        }
                    } else {
                        // The preview dialog is closed first so that only the download dialog is
                        // shown.
                        if (obBottomDialogPlayDownloadFragment != null) {
                            obBottomDialogPlayDownloadFragment.dismissAllowingStateLoss();
                        }
                        // The value passed here is used later with notifyItemChanged when the
                        // download completes.
                        downloadSelectedFile(object, MUSIC_ID);
                    }
                }
                // Scheduled on every click, whether or not the click was accepted.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        clickEnabled = true;
                    }
                }, 500);
            }

            @Override
            public void onItemClick(int MUSIC_ID, String songFilePath, String songName, boolean isDownload, String DEFAULT_TIME, CreditInfoList creditInfoList) {
                if (clickEnabled) {
                    clickEnabled = false;
                    obBottomDialogPlayDownloadFragment = new AudioPickerDialog();
                    try {
                        if (AppUtils.isContextAlive(baseActivity)) {
                            Bundle bundle = new Bundle();
                            bundle.putString("FILE_URI", songFilePath);
                            bundle.putString("FILE_TITLE", songName);
                            bundle.putBoolean("FILE_IS_DOWNLOAD", isDownload);
                            bundle.putBoolean("TRIMMER_ENABLE", AppConfig.getInstance().isTrimmerEnabled());
                            bundle.putString("FILE_TIME", DEFAULT_TIME);
                            bundle.putSerializable("JSON_MUSIC_CREDIT_INFO_LIST", creditInfoList);
                            obBottomDialogPlayDownloadFragment.setArguments(bundle);
                            obBottomDialogPlayDownloadFragment.show(baseActivity.getSupportFragmentManager(), obBottomDialogPlayDownloadFragment.getTag());
                        }
                    } catch (Exception ex) {

                    }
                }

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        clickEnabled = true;
                    }
                }, 500);
            }
        });

        obCategoryMusicListAdapter.setLoadingListener(new LoadingListener() {
            @Override
            public void onRefreshClick(final int nextPage) {
                // Removes the last row and then asks for nextPage with refresh true. onLoadMore
                // then adds a fresh placeholder while the fetch runs.
                recyclerCategoryView.post(new Runnable() {
                    public void run() {
                        try {
                            responseArrayList.remove(responseArrayList.size() - 1);
                            obCategoryMusicListAdapter.notifyItemRemoved(responseArrayList.size());
                            onLoadMore(nextPage, true);
                        } catch (Throwable t) {
                            t.printStackTrace();
                        }
                    }
                });
            }

            @Override
            public void onScrolledPastLimit(boolean isShow) {
            }
        });

        // The fragment itself handles onLoadMore.
        obCategoryMusicListAdapter.setLoadMoreListener(this);
    }

    /**
     * Empties the list and the adapter at once, then fetches page one with the spinner shown.
     */
    public final void refreshList() {
        responseArrayList.clear();
        if (obCategoryMusicListAdapter != null) obCategoryMusicListAdapter.notifyDataSetChanged();
        fetchPage(1, true);
    }

    public final void showDownloadDialog() {
        if (AppUtils.isContextAlive(baseActivity)) {
            try {
                // The progress bar stays indeterminate until the first non-zero percentage arrives
                // in updateProgress.
                View dialogView = getLayoutInflater().inflate(R.layout.obaudiopicker_dialog_download, null);
                CardView layNativeView = dialogView.findViewById(R.id.layNativeView);
                exportProgressBar = dialogView.findViewById(R.id.progressBar);
                exportProgressText = dialogView.findViewById(R.id.txtProgress);
                exportProgressBar.setIndeterminate(true);
                AlertDialog.Builder builder;
                // Devices on Lollipop or later use the platform Material dialog theme. Older
                // devices use the app's own style.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    builder = new AlertDialog.Builder(baseActivity, android.R.style.Theme_Material_Light_Dialog_Alert);
                } else {

                    builder = new AlertDialog.Builder(baseActivity, R.style.AlertDialogStyle);
                }

                // The native ad area appears only when the user is not ad-free and native ads are
                // enabled. The last argument to loadNativeAd depends on whether the config holds
                // an advertise list.
                if (!AppConfig.getInstance().isAdFree() && AppConfig.getInstance().isNativeAdEnabled()) {

                    layNativeView.setVisibility(View.VISIBLE);

                    final FrameLayout flNative = dialogView.findViewById(R.id.adView_F);

                    if(AppConfig.getInstance().getAdvertiseList() !=null && AppConfig.getInstance().getAdvertiseList().size()>0) {
                        AdvertiseHandler advertiseHandler = new AdvertiseHandler(baseActivity);
                        advertiseHandler.loadNativeAd(flNative,R.string.obaudiopicker_native_ad,3,false,false);
                    }else {
                        AdvertiseHandler advertiseHandler = new AdvertiseHandler(baseActivity);
                        advertiseHandler.loadNativeAd(flNative,R.string.obaudiopicker_native_ad,3,false,true);
                    }

                } else {
                    layNativeView.setVisibility(View.GONE);
                }

                // The dialog cannot be dismissed by tapping outside it. The only way out is
                // Cancel, which cancels the download; onCancel then closes the dialog.
                builder.setCancelable(false);
                builder.setView(dialogView);
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PRDownloader.cancel(downloadId);
                    }
                });

                dialog = builder.show();
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    /**
     * Only shows the error view. hideErrorView hides it again when a new response arrives.
     */
    public final void showErrorIfEmpty() {
        if (responseArrayList == null || responseArrayList.size() == 0)
            layoutErrorView.setVisibility(View.VISIBLE);
    }

    public final void showRefreshing() {
        swipeRefresh.setRefreshing(true);
    }

    /**
     * Only ever sets the empty view to visible.
     */
    public final void showEmptyIfNoData() {
        if (responseArrayList == null || responseArrayList.size() == 0)
            layoutEmptyView.setVisibility(View.VISIBLE);
    }

    /**
     * Returns the fetched tracks to append, with downloaded ones flagged. A track counts as
     * downloaded when buildFileName gives the same name for it as for a stored MusicItem's url and
     * title.
     */
    public final ArrayList<AudioTrack> filterNewMusic(ArrayList<AudioTrack> fetchedJsonList) {

        ArrayList<AudioTrack> newList = new ArrayList<>();
        final List<MusicItem> newDownloadList = audioDAO.getAllMusic();

        // On the first page nothing is deduplicated. All fetched entries, including nulls, are
        // returned and only the flags change.
        if (responseArrayList.size() == 0) {
            newList.clear();

            for (AudioTrack jsonData : fetchedJsonList) {

                if (jsonData != null) {
                    for (MusicItem musicData : newDownloadList) {
                        if (musicData != null && jsonData.getAudioFile()!= null && jsonData.getTitle() != null) {

                            final String fileNameJsonData = buildFileName(jsonData.getAudioFile(), jsonData.getTitle(), categoryName);
                            final String fileNameUrlDb = buildFileName(musicData.getUrl(), musicData.getTitle(),categoryName);

                            if (fileNameJsonData.equals(fileNameUrlDb)) {
                                jsonData.setDownloaded(true);
                            }
                        }
                    }

                }
            }
            newList.addAll(fetchedJsonList);

        } else if (fetchedJsonList != null && fetchedJsonList.size() != 0) {
            for (AudioTrack data : fetchedJsonList) {
                int isImgId = data.getImgId();

                boolean isUnique = false;
                for (AudioTrack trackData : responseArrayList) {
                    if (trackData != null) {
                        if (trackData.getImgId() != null && trackData.getImgId() == isImgId)
                            isUnique = true;
                    }
                }

                // The stored rows are checked once for each non-null listed track, which sets the
                // same flag again each time. The list is non-empty here, so a track with any
                // non-null listed entry is checked.
                if (!isUnique) {
                    for (AudioTrack trackData : responseArrayList) {
                        if (trackData != null) {
                            for (MusicItem musicData : newDownloadList) {
                                if (musicData != null && data.getAudioFile() != null && data.getTitle() != null) {

                                    final String getSavedFilePath = buildFileName(data.getAudioFile(), data.getTitle(), categoryName);
                                    final String getDbFilePath = buildFileName(musicData.getUrl(), musicData.getTitle(),categoryName);
                                    if (getSavedFilePath.equals(getDbFilePath)) {
                                        data.setDownloaded(true);
                                    }
                                }
                            }

                        }
                    }

                    newList.add(data);
                }
            }
        }
        return newList;
    }

    /**
     * With a non-empty unique key in the config, spaces become underscores and the title and
     * category are prepended. For example, "My Song", "Rock Hits" and a URL ending in abc.mp3 give
     * My_Song_Rock_Hits_abc.mp3. Otherwise only the URL's file name is used.
     */
    public final String buildFileName(String audioFile, String title,String categoryName) {
        final String audioFileName = AppUtils.getFileName(audioFile);
        if (AppConfig.getInstance().getUniqueFileKey() != null && !AppConfig.getInstance().getUniqueFileKey().isEmpty()) {
            final String uniqueTitle = title.replace(" ", "_");
            final String uniqueCategoryName = categoryName.replace(" ", "_");
            return uniqueTitle + "_"+uniqueCategoryName + "_" + audioFileName;
        } else {
            return audioFileName;
        }
    }

    /**
     * Saves the track under the download folder, with the name from buildFileName. The same rule
     * is used to rebuild the path for local playback and to match tracks against the database.
     */
    public final void downloadSelectedFile(final AudioTrack track, final int position) {
        String url = track.getAudioFile();
        final String outputFileName = track.getTitle();
        final String fileName = buildFileName(url, outputFileName, categoryName);
        final String saveDir = AppConfig.getInstance().getDownloadPath();

        // Downloads whose resolved path falls outside the download folder are dropped without any
        // message.
        if (!isInsideFolder(saveDir, fileName)) {
            return;
        }

        // Compared directly with the number that AppUtils.getAvailableStorageMb returns. If the
        // track's size is larger, a toast is shown and nothing starts.
        Double size = track.getSize();

        final long availableStorage = AppUtils.getAvailableStorageMb();

        if (availableStorage < size && AppUtils.isContextAlive(baseActivity)) {
            Toast.makeText(baseActivity, "Not Enough Space", Toast.LENGTH_LONG).show();
            return;
        }

        // Only one download at a time. While the previous id is running or queued, the click does
        // nothing.
        if (PRDownloader.getStatus(downloadId) != Status.RUNNING && PRDownloader.getStatus(downloadId) != Status.QUEUED) {
            showDownloadDialog();
            DownloadRequest request = PRDownloader.download(url, saveDir, fileName).build();
            request.setOnStartOrResumeListener(new OnStartOrResumeListener() {
                @Override
                public void onStartOrResume() {

                }
            });
            request.setOnPauseListener(new OnPauseListener() {
                @Override
                public void onPause() {
                }
            });
            request.setOnCancelListener(new OnCancelListener() {

                @Override
                public void onCancel() {
                    dismissDialog();
                }

            });
            request.setOnProgressListener(new OnProgressListener() {
                @Override
                public void onProgress(Progress progress) {
                    // Long arithmetic gives a whole percent. For example, 512000 of 2048000 bytes
                    // gives 25.
                    int percentage = (int) (progress.currentBytes * 100 / progress.totalBytes);
                    updateProgress(percentage);
                }
            });
            downloadId = request.start(new OnDownloadListener() {
                @Override
                public void onDownloadComplete() {
                    // The local URL is computed here but not used afterwards.
                    String pathToFile = AppUtils.toFileUrl(saveDir + File.separator + fileName);
                    dismissDialog();

                    // The flag is set on the track object itself, so the row refreshed below shows
                    // the downloaded state.
                    track.setDownloaded(true);

                    // fills the shared music entity from the track before it is stored
                    String json = new Gson().toJson(toMusicEntity(track), MusicItem.class);
                    // The shared entity filled by toMusicEntity is inserted, and the id returned
                    // by addMusic is stored back on it.
                    music.setId(audioDAO.addMusic(music));
                    obCategoryMusicListAdapter.notifyItemChanged(position);
                }

                @Override
                public void onError(Error error) {
                    // The dialog is closed and the progress reset to 0, which makes the bar
                    // indeterminate again for the next download.
                    if (dialog != null) {
                        dismissDialog();
                        updateProgress(0);
                    }

                    // Only connection and server errors produce a toast. Any other error only
                    // closes the dialog.
                    if (error.isConnectionError() && AppUtils.isContextAlive(baseActivity)) {
                        Toast.makeText(baseActivity, getString(R.string.obaudiopicker_err_no_internet), Toast.LENGTH_LONG).show();
                    } else if (error.isServerError() && AppUtils.isContextAlive(baseActivity)) {

                        Toast.makeText(baseActivity, getString(R.string.obaudiopicker_err_server_enable), Toast.LENGTH_LONG).show();
                    }

                }
            });
        }

    }

    /**
     * Resolves both paths canonically, so ".." segments and symbolic links are applied before
     * comparing. The separator suffix stops a sibling such as /data/music2 from matching
     * /data/music. For example, "../x.mp3" under /data/music resolves to /data/x.mp3 and is
     * refused. If resolution fails, the result is false.
     */
    private static boolean isInsideFolder(String folder, String name) {
        try {
            File base = new File(String.valueOf(folder)).getCanonicalFile();
            File target = new File(base, name).getCanonicalFile();
            String prefix = base.getPath().endsWith(File.separator) ? base.getPath() : base.getPath() + File.separator;
            return target.getPath().startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Zero switches the bar back to indeterminate. Any other value shows a determinate bar and a
     * label such as "40%".
     */
    public final void updateProgress(int progress) {
        if (exportProgressBar != null && exportProgressText != null) {
            exportProgressBar.setProgress(progress);
            if (progress == 0) {
                exportProgressBar.setIndeterminate(true);
            } else {
                exportProgressBar.setIndeterminate(false);
            }
            exportProgressText.setText(progress + "%");
        }
    }

    /**
     * Copies the title, tag, built local path, duration and source URL into the shared music field
     * and returns it. If the field is null, a new empty entity is created and returned without
     * these values.
     */
    public final MusicItem toMusicEntity(AudioTrack obResponseCategoryMusicDataList) {

        if (music == null) {
            music = new MusicItem();
        } else {

            music.setTitle(obResponseCategoryMusicDataList.getTitle());
            music.setAlbum_name(obResponseCategoryMusicDataList.getTag());

            // The stored path uses the same folder, separator and buildFileName rule as the
            // download, so filterNewMusic can later match it.
            String path = AppConfig.getInstance().getDownloadPath().concat(File.separator).concat(buildFileName(obResponseCategoryMusicDataList.getAudioFile(), obResponseCategoryMusicDataList.getTitle(), categoryName));
            music.setData(path);
            music.setDuration(obResponseCategoryMusicDataList.getDuration());
            music.setUrl(obResponseCategoryMusicDataList.getAudioFile());
        }
        return music;
    }
}
