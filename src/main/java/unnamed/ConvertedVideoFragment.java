/*
 * Lists the converted media files for one category in a RecyclerView and, when the user taps a
 * file, opens it in a full-screen player, possibly after showing an interstitial ad. onCreate
 * turns the "video_type" argument into the query type that every later fetch from the file loader
 * uses. onViewCreated builds the timer, the ad and the adapter in that order, and onResume reloads
 * the list each time the fragment comes back. A tap on a file either opens it at once, or starts
 * the progress dialog and timer whose finish shows the ad; closing the ad then opens the path
 * saved in selectedPath.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;
import com.ui.activity.FullScreenActivity;
import com.ui.activity.FullScreenMusicActivity;
import com.ui.obLogger.ObLogger;
import com.video.editor.converter.R;

import java.util.ArrayList;
import java.util.List;

public class ConvertedVideoFragment extends BaseFragment2 {

    /**
     * Query type passed to the file loader; stays 1 if there are no arguments or the video type is
     * outside 0 to 8.
     */
    public int queryType = 1;
    public RecyclerView recyclerView;
    public ArrayList<VideoItem> videoList = new ArrayList<>();
    public RelativeLayout emptyView;
    public VideoListAdapter adapter;
    public int videoType;
    public VideoFileLoader videoLoader;
    /**
     * Path of the last tapped file, kept so the ad-closed callback can open it after the ad.
     */
    public String selectedPath;
    public Activity activity;

    public ProgressDialog progressDialog;

    public InterstitialAd interstitialAd;

    public CountdownTimer timer;

    public AdvertiseHandler adRequestHelper;

    public ConvertedVideoFragment() {
        new ArrayList<>();
    }

    /**
     * Stores the type under "video_type", which onCreate reads back with a default of 1.
     */
    public static ConvertedVideoFragment newInstance(int type) {
        ConvertedVideoFragment fragment = new ConvertedVideoFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("video_type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        ObLogger.error("ConvertedVideoFragment", "******   onAttach   *******");

        // Relies on the base class having set baseActivity by the time super.onAttach returns.
        activity = baseActivity;

        adRequestHelper = new AdvertiseHandler(activity);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        videoLoader = new VideoFileLoader(activity);
        new ConfigManager(activity);
        new RowChecker(activity);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // With the default of 1, a missing key gives queryType 5; for example, type 3 maps to
            // query type 2.
            videoType = bundle.getInt("video_type", 1);
            bundle.getInt("is_from_output_folder");

            ObLogger.debug("ConvertedVideoFragment", "[onCreate]videoType: ------- " + videoType);
            if (videoType == 0) {
                queryType = 1;
            } else if (videoType == 1) {
                queryType = 5;
            } else if (videoType == 2) {
                queryType = 3;
            } else if (videoType == 3) {
                queryType = 2;
            } else if (videoType == 4) {
                queryType = 6;
            } else if (videoType == 5) {
                queryType = 8;
            } else if (videoType == 6) {
                queryType = 7;
            } else if (videoType == 7) {
                queryType = 9;
            } else if (videoType == 8) {
                queryType = 10;
            }
        }

    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        View view = layoutInflater.inflate(R.layout.fragment_converted_video_tool, container, false);
        this.emptyView = (RelativeLayout) view.findViewById(R.id.emptyView);
        this.recyclerView = (RecyclerView) view.findViewById(R.id.recylerConvertedVideo);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        createCountdownTimer();
        setupInterstitialAd();
        populateAdapter();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses the dialog before dropping the reference so it is not left on screen.
        hideProgressBar();
        progressDialog = null;
        if (adapter != null && videoList != null) {
            recyclerView.setAdapter(null);
            adapter = null;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    public final void setupAdapter() {
        // Without a live activity the adapter stays null, and populateAdapter then falls through
        // to the empty state.
        if (AppIntentUtils.isActivityAlive(activity) && isAdded()) {
            // The adapter is given the fragment's own videoList, so later clear and addAll calls
            // on that list are followed by notifyDataSetChanged.
            adapter = new VideoListAdapter(activity, videoList, videoType);

            LinearLayoutManager layoutManager
                    = new LinearLayoutManager(baseActivity, LinearLayoutManager.VERTICAL, false);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(adapter);
            adapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                @SuppressLint("LongLogTag")
                public void onItemSelected(int pos, Object item) {

                }

                @Override
                public void onItemClick(int pos, String path) {
                    selectedPath = path;
                    // Three paths: ad-free users open the file immediately; with a loaded ad, a
                    // non-cancelable dialog is shown and the timer's finish shows the ad;
                    // otherwise a new ad is requested and the file opens without waiting.
                    if (SessionManager.getInstance().isPurchasedAdFree()) {
                        openFileInPlayer(selectedPath);
                    } else if (interstitialAd != null && interstitialAd.isLoaded()) {
                        showProgressBarWithoutHide(R.string.loading_ad);
                        startTimer();
                    } else {
                        ObLogger.error("ConvertedVideoFragment", "mInterstitialAd not loaded yet.");
                        loadInterstitialAd();
                        openFileInPlayer(selectedPath);
                    }
                }

                @Override
                public void onItemChecked(int pos, Boolean checked) {
                    ObLogger.debug("ConvertedVideoFragment", "[onItemChecked] " + checked);
                    // Switches between list and empty view according to whether the shared list
                    // still has items after a check change.
                    if (videoList != null && videoList.size() > 0) {
                        showList();
                    } else {
                        showEmptyState();
                    }
                }

                @Override
                public void onItemClick(int pos, String fileExtension, String isEmptyFile, boolean showProgress, String hashFile, CreditInfoList item) {

                }
            });
        }

    }

    /**
     * Runs on every resume, so the list reflects files added or removed while the fragment was
     * away.
     */
    public void loadVideos() {
        ObLogger.debug("ConvertedVideoFragment", "getAllTextFile");
        if (videoLoader != null) {
            ArrayList<VideoItem> tempList = new ArrayList<>(videoLoader.getVideoFiles(queryType));
            // An empty result or a missing adapter both count as nothing to show; the old list
            // contents are left untouched in that case.
            if (tempList.size() <= 0 || adapter == null) {
                ObLogger.error("ConvertedVideoFragment", "VideoFile not found.");
                showEmptyState();
                return;
            }

            ObLogger.debug("ConvertedVideoFragment", "[getAllTextFile]tempList ");
            // The list is made visible before the data swap; both steps happen on the same call,
            // so no frame shows the stale state.
            showList();
            videoList.clear();
            videoList.addAll(tempList);
            ObLogger.debug("ConvertedVideoFragment", "[getAllTextFile] " + tempList.toArray());


            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }

            // Runs after notifyDataSetChanged, so the adapter refreshes its own item state after
            // the list contents have already been replaced.
            adapter.refreshItems();
        }

    }

    public final void pauseTimer() {
        if (timer != null) {
            timer.pause();
        }
    }

    public final void populateAdapter() {
        // Must run first so the adapter exists before the null check below.
        setupAdapter();
        // Cleared before the fetch, so an empty result leaves both the list and the screen empty.
        videoList.clear();

        if (videoLoader != null) {
            List<VideoItem> videoListTemp = new ArrayList<>(videoLoader.getVideoFiles(queryType));
            if (videoListTemp.size() <= 0 || adapter == null) {
                ObLogger.debug("ConvertedVideoFragment", "[populateAdapter] ElSE");
                showEmptyState();
                return;
            }

            ObLogger.debug("ConvertedVideoFragment", "[populateAdapter] IF");
            videoList.addAll(videoListTemp);

            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }

            adapter.refreshItems();

        }

    }

    @Override
    public void onPause() {
        super.onPause();
        pauseTimer();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes a timer paused in onPause, so a countdown interrupted by leaving the screen
        // continues rather than restarting.
        resumeTimer();
        loadVideos();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Unhooks the adapter from the RecyclerView so the view no longer holds it after the
        // fragment leaves its activity.
        if (adapter != null && recyclerView != null) {
            this.recyclerView.setAdapter(null);
            adapter = null;
        }
    }

    public final void resumeTimer() {
        if (timer != null) {
            timer.resume();
        }
    }

    public final void showEmptyState() {
        emptyView.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
    }

    public final void startTimer() {
        if (timer != null) {
            timer.start();
        }
    }

    public final void showList() {
        emptyView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
    }

    public final void createCountdownTimer() {
        // On finish, shows the ad if one exists, leaving the dialog to be hidden by onAdOpened;
        // with no ad, hides the dialog directly so it does not stay up.
        timer = new CountdownTimer(2000, 1000, true) {
            @Override
            public void onTick(long millis) {
                ObLogger.debug("ConvertedVideoFragment", "onTick: millisUntilFinished " + millis);
            }

            @Override
            public void onFinish() {
                if (interstitialAd != null) {
                    ObLogger.debug("ConvertedVideoFragment", "run: mInterstitialAd");
                    interstitialAd.show();
                    return;
                }
                hideProgressBar();
            }
        };
    }

    /**
     * A no-op for ad-free users, because the ad object is only created in setupInterstitialAd when
     * the purchase flag is off.
     */
    public final void loadInterstitialAd() {
        if (interstitialAd != null) {
            interstitialAd.loadAd(adRequestHelper.initAdRequest());
        }
    }

    public final void setupInterstitialAd() {
        if (!SessionManager.getInstance().isPurchasedAdFree()) {
            // The ad is created once per view creation, and is loaded before the listener is
            // attached.
            interstitialAd = new InterstitialAd(baseActivity);
            interstitialAd.setAdUnitId(getString(R.string.interstitial_ad2_save));
            loadInterstitialAd();
            interstitialAd.setAdListener(new AdListener() {

                @Override
                public void onAdLeftApplication() {
                    super.onAdLeftApplication();
                    ObLogger.debug("ConvertedVideoFragment", "mInterstitialAd - onAdLeftApplication()");
                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    super.onAdFailedToLoad(loadAdError);
                    ObLogger.debug("ConvertedVideoFragment", "mInterstitialAd - onAdFailedToLoad()");
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                    // Hides the "loading ad" dialog started by the tap handler once the ad covers
                    // the screen.
                    hideProgressBar();
                    ObLogger.debug("ConvertedVideoFragment", "mInterstitialAd - onAdOpened()");

                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    ObLogger.debug("ConvertedVideoFragment", "mInterstitialAd - onAdClosed()");
                    // Requests the next ad right away so a later tap can show one, then opens the
                    // file the user originally tapped.
                    loadInterstitialAd();
                    if(selectedPath!=null) {
                        openFileInPlayer(selectedPath);
                    }
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    ObLogger.debug("ConvertedVideoFragment", "mInterstitialAd - onAdLoaded()");
                }


            });
        }

    }

    /**
     * Creates the dialog only on first use and reuses it afterwards; it cannot be cancelled by the
     * user, so it stays until hideProgressBar or onAdOpened dismisses it.
     */
    public void showProgressBarWithoutHide(int strId) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(baseActivity);
            progressDialog.setMessage(getString(strId));
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.show();
            return;
        }
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public final void openFileInPlayer(String imgPath) {
        try {
            if (imgPath != null) {
                String extension = MediaUtils.getFileExtension(imgPath);
                ObLogger.debug("ConvertedVideoFragment", "[onCreate] Extention: " + extension);


                // Existence is only logged; the switch runs whether or not the file is present.
                if (FileUtils.isFileExists(imgPath)) {
                    ObLogger.debug("ConvertedVideoFragment", "[gotoFullScreen] File is Exists !! ");
                }
                // Only "mp3", "gif" and "mp4" open anything; for example "clip.mp4" goes to
                // FullScreenActivity, and any other extension is ignored. If getFileExtension
                // returned null, the string switch would throw, and the catch below would absorb
                // it.
                switch (extension) {
                    case "mp3":
                        ObLogger.debug("ConvertedVideoFragment", "[onCreate] MP3 file");
                        Intent intent = new Intent(baseActivity, FullScreenMusicActivity.class);
                        intent.putExtra("video_to_mp3_screen", true);
                        intent.putExtra("img_path", imgPath);
                        startActivity(intent);
                        break;
                    case "gif":
                    case "mp4":
                        ObLogger.debug("ConvertedVideoFragment", "[gotoFullScreen] Other File");
                        Intent i = new Intent(baseActivity, FullScreenActivity.class);
                        i.putExtra("img_path", imgPath);
                        startActivity(i);
                        break;
                    default:
                        break;
                }
            } else {
                ObLogger.debug("ConvertedVideoFragment", "[gotoFullScreen] Path is Null");
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void hideProgressBar() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

}
