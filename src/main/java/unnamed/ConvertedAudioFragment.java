/*
 * Lists converted audio files from ConvertAudioDao in a RecyclerView and opens a tapped file in a
 * full-screen player, showing an interstitial ad first for users without the ad-free purchase.
 * onCreate turns the video_type argument into the fileType code sent to the DAO. onViewCreated
 * builds the countdown timer, the ad and the adapter, and onResume resumes the timer and reloads
 * the list. A tap records selectedPath; when an ad is loaded, a spinner appears, the countdown's
 * onFinish shows the ad and onAdClosed opens the recorded path. The static helpers let the
 * anonymous listeners reach instance members.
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

public class ConvertedAudioFragment extends BaseFragment2 {
    /**
     * Given to ConvertedAudioAdapter in setupAdapter; this class only clears and refills it in
     * place, so the list object the adapter received is the one whose contents change.
     */
    public ArrayList<AudioItem> items = new ArrayList<>();
    /**
     * Copied from baseActivity in onAttach; setupAdapter checks that it is alive, and the DAO and
     * adapter are built with it.
     */
    public Activity activity;
    public ConvertedAudioAdapter adapter;
    /**
     * Created in onAttach and used by requestInterstitialAd to build every ad request.
     */
    public AdvertiseHandler adRequestHelper;
    /**
     * Provides the wait between the loading spinner and the ad; built in onViewCreated, paused in
     * onPause and resumed in onResume.
     */
    public CountdownTimer countDownTimer;
   public ConvertAudioDao videoFileManager;
    /**
     * Stays null for ad-free purchasers because setupInterstitialAd returns early; the click and
     * countdown paths both check for null before using it.
     */
    public InterstitialAd interstitialAd;
    public RelativeLayout emptyView;
    public RecyclerView recyclerView;
    /**
     * From the video_type argument: 1 when the key is missing, 0 when the fragment has no
     * arguments at all; it is also handed to the adapter.
     */
    public int videoType;
    public ProgressDialog progressDialog;
    /**
     * Overwritten on each tap so that onAdClosed, which fires after the tap that led to the ad,
     * can open that file.
     */
    public String selectedPath;
    /**
     * Type code passed to getAudiosByType; it stays 1 unless onCreate maps videoType to a
     * different code.
     */
    public int fileType = 1;

    public ConvertedAudioFragment() {
        new ArrayList<>();
    }

    /**
     * Does nothing until showProgressBarWithoutHide has created the dialog.
     */
    public void hideProgressBar() {
        ProgressDialog progressDialog = this.progressDialog;
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }



    /**
     * Builds a new adapter only while the activity is alive and the fragment is added. Otherwise
     * adapter is left as it was, which is null on a first call, and the loaders then fall back to
     * the empty view. The click listener is attached on every rebuild.
     */
    public final void setupAdapter() {
        if (AppIntentUtils.isActivityAlive(this.activity) && isAdded()) {
            this.adapter = new ConvertedAudioAdapter(this.activity, this.items, this.videoType);

            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(baseActivity, LinearLayoutManager.VERTICAL, false);
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.setAdapter(adapter);
            adapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemChecked(int position, Boolean checked) {
                    ObLogger.info("ConvertedVideoFragment", "[onItemChecked] " + checked);
                    // Switches between the empty view and the list according to whether items is
                    // empty; position and checked are only logged.
                    if (getItems(ConvertedAudioFragment.this) == null || getItems(ConvertedAudioFragment.this).size() <= 0) {
                        showEmptyView(ConvertedAudioFragment.this);
                        return;
                    }

                    showRecyclerView(ConvertedAudioFragment.this);
                }

                @Override
                public void onItemClick(int position, String path) {
                    ConvertedAudioFragment.this.selectedPath = path;
                    // Ad-free users open the file directly. Otherwise, if no ad is ready, a new
                    // load is requested and the file still opens immediately, so the tap is not
                    // blocked by an ad.
                    if (SessionManager.getInstance().isPurchasedAdFree()) {
                        openFile(ConvertedAudioFragment.this, path);
                    }else if (getInterstitialAd(ConvertedAudioFragment.this) == null || !getInterstitialAd(ConvertedAudioFragment.this).isLoaded()) {
                        ObLogger.error("ConvertedVideoFragment", "mInterstitialAd not loaded yet.");
                        loadAd(ConvertedAudioFragment.this);
                        ConvertedAudioFragment.openFile(ConvertedAudioFragment.this, path);
                    } else {
                        // With a loaded ad the file is not opened here. The spinner shows, the
                        // countdown's onFinish shows the ad, and onAdClosed opens selectedPath.
                        ConvertedAudioFragment.this.showProgressBarWithoutHide(R.string.loading_ad);
                        startCountDown(ConvertedAudioFragment.this);
                    }
                }

                @Override
                @SuppressLint("LongLogTag")
                public void onItemSelected (int position, Object item){

                }

                @Override
                public void onItemClick(final int position, final String name, final String path, final boolean isFolder, final String fromScreen, final CreditInfoList model) {
                }
            });
        }
    }












/**
 * Reloads rows for fileType. When the DAO returns no rows or there is no adapter, the empty view
 * is shown and items keeps its previous rows. A null DAO makes the whole call a no-op. On success,
 * items is replaced with the new rows and the adapter is told twice: once through
 * notifyDataSetChanged and once through onDataChanged.
 */
public void refreshVideoList() {
        ObLogger.info("ConvertedVideoFragment", "getAllTextFile");
        ConvertAudioDao convertAudioDao = videoFileManager;
        if (convertAudioDao != null) {
            ArrayList tempList = new ArrayList<>(convertAudioDao.getAudiosByType(fileType));
            if (tempList.size() <= 0 || adapter == null) {
                ObLogger.error("ConvertedVideoFragment", "VideoFile not found.");
                showEmptyView();
                return;
            }
            ObLogger.info("ConvertedVideoFragment", "[getAllTextFile]tempList ");
            showRecyclerView();
            items.clear();
            items.addAll(tempList);
            ObLogger.info("ConvertedVideoFragment", "[getAllTextFile] " + tempList.toArray());
            RecyclerView.Adapter<?> adapter2 = adapter;
            if (adapter2 != null) {
                adapter2.notifyDataSetChanged();
            }
            adapter.onDataChanged();
        }
    }







    /**
     * Builds the timer once per view creation; startCountDown, pauseCountDown and resumeCountDown
     * all act on this single instance and do nothing while it is null.
     */
    public final void setupCountDownTimer() {
        // onTick only logs; all the work happens in onFinish.
        this.countDownTimer = new CountdownTimer(2000, 1000, true) {
            @Override
            public void onFinish() {
                // When the ad object exists it is shown and onAdOpened later closes the spinner.
                // Without one, the spinner is hidden here so it does not stay on screen.
                if (getInterstitialAd(ConvertedAudioFragment.this) != null) {
                    ObLogger.info("ConvertedVideoFragment", "run: mInterstitialAd");
                    getInterstitialAd(ConvertedAudioFragment.this).show();
                    return;
                }
                hideProgressBar();
            }

            @Override
            public void onTick(long millisUntilFinished) {
                ObLogger.info("ConvertedVideoFragment", "onTick: millisUntilFinished " + millisUntilFinished);
            }
        };
    }

    /**
     * Returns at once for ad-free purchasers, leaving interstitialAd null. Otherwise the first
     * load is requested before the listener is attached.
     */
    public final void setupInterstitialAd() {
        if (SessionManager.getInstance().isPurchasedAdFree()) {
            return;
        }
        this.interstitialAd = new InterstitialAd(this.baseActivity);
        this.interstitialAd.setAdUnitId(getString(R.string.interstitial_ad2_save));
        requestInterstitialAd();
        this.interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                ObLogger.info("ConvertedVideoFragment", "mInterstitialAd - onAdClosed()");
                // Every close starts loading the next ad, then opens the path saved by the tap
                // that led to this ad.
                loadAd(ConvertedAudioFragment.this);
                if (ConvertedAudioFragment.this.selectedPath != null) {
                   openFile(ConvertedAudioFragment.this, selectedPath);
                }
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                ObLogger.info("ConvertedVideoFragment", "mInterstitialAd - onAdFailedToLoad()");
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
                ObLogger.info("ConvertedVideoFragment", "mInterstitialAd - onAdLeftApplication()");
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                ObLogger.info("ConvertedVideoFragment", "mInterstitialAd - onAdLoaded()");
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                // Closes the spinner that showProgressBarWithoutHide opened before the countdown.
                ConvertedAudioFragment.this.hideProgressBar();
                ObLogger.info("ConvertedVideoFragment", "mInterstitialAd - onAdOpened()");
            }
        });
    }

    public final void pauseCountDown() {
        CountdownTimer countdownTimer = this.countDownTimer;
        if (countdownTimer != null) {
            countdownTimer.pause();
        }
    }

    /**
     * First load, run from onViewCreated. It builds the adapter, empties items and then fills it
     * from the DAO. Unlike refreshVideoList, an empty result leaves items empty rather than
     * holding old rows.
     */
    public final void populateAdapter() {
        setupAdapter();
        this.items.clear();
        if (this.videoFileManager != null) {
            List arrayList = new ArrayList();
            arrayList.addAll(this.videoFileManager.getAudiosByType(fileType));
            if (arrayList.size() <= 0 || this.adapter == null) {
                ObLogger.info("ConvertedVideoFragment", "[populateAdapter] ElSE");
                showEmptyView();
                return;
            }
            ObLogger.info("ConvertedVideoFragment", "[populateAdapter] IF");
          items.addAll(arrayList);
            RecyclerView.Adapter<?> gVar = adapter;
            if (gVar != null) {
                adapter.notifyDataSetChanged();
            }
            adapter.onDataChanged();
        }
    }

    public final void requestInterstitialAd() {
        if (this.interstitialAd != null) {
            // adRequestHelper is set in onAttach, which runs before onViewCreated, so it exists by
            // the time setupInterstitialAd calls this.
            this.interstitialAd.loadAd(this.adRequestHelper.initAdRequest());
        }
    }

    public final void resumeCountDown() {
        CountdownTimer countdownTimer = this.countDownTimer;
        if (countdownTimer != null) {
            countdownTimer.resume();
        }
    }

    /**
     * Needs onCreateView to have run first, since that is where both views are assigned.
     */
    public final void showEmptyView() {
        this.emptyView.setVisibility(View.VISIBLE);
        this.recyclerView.setVisibility(View.GONE);
    }

    public final void showRecyclerView() {
        this.emptyView.setVisibility(View.GONE);
        this.recyclerView.setVisibility(View.VISIBLE);
    }

    public final void startCountDown() {
        CountdownTimer countdownTimer = this.countDownTimer;
        if (countdownTimer != null) {
            countdownTimer.start();
        }
    }

    /**
     * activity is taken from baseActivity right after super.onAttach, so it is already set when
     * onCreate passes it to ConvertAudioDao; the AdvertiseHandler built here serves all later ad
     * requests.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        ObLogger.error("ConvertedVideoFragment", "******   onAttach   *******");
        this.activity = this.baseActivity;
        this.adRequestHelper = new AdvertiseHandler(this.activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.videoFileManager = new ConvertAudioDao(this.activity);
        new ConfigManager(this.activity);
        new RowChecker(this.activity);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // Example: with no arguments at all this block is skipped, so videoType stays 0 and
            // fileType stays 1, not the 2 that an explicit videoType of 0 would give.
            this.videoType = arguments.getInt("video_type", 1);
            arguments.getInt("is_from_output_folder");
            ObLogger.info("ConvertedVideoFragment", "[onCreate]videoType: ------- " + this.videoType);

            // videoType 0 gives fileType 2, 1 gives 5, 2 gives 1, 3 gives 3 and 4 gives 6; any
            // other value leaves fileType at 1. For example, newInstance(1) makes the DAO query
            // type 5.
            switch (this.videoType) {
                case 0:
                    this.fileType = 2;
                    break;
                case 1:
                     this.fileType = 5;
                    break;
                case 2:
                     this.fileType = 1;
                    break;
                     case 3:
                    fileType = 3;
                    break;
                case 4:
                    fileType = 6;
                    break;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Only inflates and looks up the two views; loading waits until onViewCreated.
        View view = layoutInflater.inflate(R.layout.fragment_converted_audio_tool, viewGroup, false);
        this.emptyView = (RelativeLayout) view.findViewById(R.id.emptyView_audio);
        this.recyclerView = (RecyclerView) view.findViewById(R.id.recylerConvertedAudio);
        return view;
    }

    /**
     * Detaches the adapter from the RecyclerView before dropping it; onDetach repeats the same
     * steps and does nothing once adapter is null.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.adapter != null && this.items != null) {
            this.recyclerView.setAdapter(null);
            this.adapter = null;
        }
    }

    /**
     * Guards on recyclerView as well, since it is only assigned once onCreateView has run.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        if (this.adapter != null && this.recyclerView != null) {
            this.recyclerView.setAdapter(null);
            this.adapter = null;
        }
    }

    /**
     * Holds a running ad countdown while the fragment is not in the foreground; onResume picks it
     * up again.
     */
    @Override
    public void onPause() {
        super.onPause();
        pauseCountDown();
    }

    /**
     * On first display this runs after onViewCreated, so the list is loaded twice: by
     * populateAdapter and then by refreshVideoList. Each later resume queries the DAO again.
     */
    @Override
    public void onResume() {
        super.onResume();
        resumeCountDown();
        refreshVideoList();
    }

    /**
     * Runs after onCreateView, so the views that populateAdapter toggles already exist.
     */
    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        setupCountDownTimer();
        setupInterstitialAd();
        populateAdapter();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Stores videoType under video_type, the key onCreate reads.
     */
    public static ConvertedAudioFragment newInstance(int videoType) {
        ConvertedAudioFragment videosFragment = new ConvertedAudioFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("video_type", videoType);
        videosFragment.setArguments(bundle);
        return videosFragment;
    }

    /**
     * Creates the dialog once, with the given message. Later calls only show it again if it is
     * hidden, so a different messageResId passed after the first call has no effect. It cannot be
     * cancelled, so it stays up until hideProgressBar.
     */
    public void showProgressBarWithoutHide(int messageResId) {
        if (this.progressDialog == null) {
            this.progressDialog = new ProgressDialog(this.baseActivity);
            this.progressDialog.setMessage(getString(messageResId));
            this.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            this.progressDialog.setIndeterminate(true);
            this.progressDialog.setCancelable(false);
            this.progressDialog.show();
        } else if (!this.progressDialog.isShowing()) {
      progressDialog.show();
        }
    }

    /**
     * These static helpers forward to instance members so the anonymous listeners can call them
     * with the fragment as an argument.
     */
    public static ArrayList getItems(ConvertedAudioFragment fragment){
    return fragment.items;
    }

    public static void showRecyclerView(ConvertedAudioFragment fragment){
    fragment.showRecyclerView();
    }

    public static void showEmptyView(ConvertedAudioFragment fragment){
    fragment.showEmptyView();
    }

public static void loadAd(ConvertedAudioFragment fragment) {
    fragment.requestInterstitialAd();
}

public static InterstitialAd getInterstitialAd       (final ConvertedAudioFragment fragment){
    return fragment.interstitialAd;
}

public static void startCountDown         (final ConvertedAudioFragment fragment){
    fragment.startCountDown();
}

    /**
     * Shared by the click handler and onAdClosed; all opening goes through openFullScreen.
     */
    public static void openFile(ConvertedAudioFragment fragment, String imgPath) {
        fragment.openFullScreen(imgPath);
    }

    /**
     * Routes by extension. Audio extensions open the music screen with video_to_mp3_screen set.
     * mp4 opens FullScreenActivity. Anything else does nothing. The extension is lower-cased, so MP3
     * matches too.
     */
    public final void openFullScreen(String imgPath) {
        // A null path skips the switch entirely and is only logged.
        String strExtn = "";
        try {

            if (imgPath != null) {
                // If this returns null, the string switch throws NullPointerException, which the
                // catch below absorbs, so nothing opens.
                strExtn = MediaUtils.getFileExtension(imgPath);
                ObLogger.info("ConvertedVideoFragment", "[onCreate] Extention: " + strExtn);
                // The existence check only logs; a missing file still launches the screen.
                if (FileUtils.fileExists(imgPath)) {
                    ObLogger.info("ConvertedVideoFragment", "[gotoFullScreen] File is Exists !! ");
                }


                switch (strExtn) {
                    case "mp3":
                        ObLogger.info("ConvertedVideoFragment", "[onCreate] MP3 file");
                        Intent intentMp3 = new Intent(baseActivity, FullScreenMusicActivity.class);
                        intentMp3.putExtra("video_to_mp3_screen", true);
                        intentMp3.putExtra("img_path", imgPath);
                        startActivity(intentMp3);
                        return;
                    case "aac":
                        ObLogger.info("ConvertedVideoFragment", "[onCreate] AAC file");
                        Intent intentAAC = new Intent(baseActivity, FullScreenMusicActivity.class);
                        intentAAC.putExtra("video_to_mp3_screen", true);
                        intentAAC.putExtra("img_path", imgPath);
                        startActivity(intentAAC);
                        return;
                    case "m4a":
                        ObLogger.info("ConvertedVideoFragment", "[onCreate] M4A file");
                        Intent intentM4A = new Intent(baseActivity, FullScreenMusicActivity.class);
                        intentM4A.putExtra("video_to_mp3_screen", true);
                        intentM4A.putExtra("img_path", imgPath);
                        startActivity(intentM4A);
                        return;
                    case "flac":
                        ObLogger.info("ConvertedVideoFragment", "[onCreate] M4A file");
                        Intent intentFLAC = new Intent(baseActivity, FullScreenMusicActivity.class);
                        intentFLAC.putExtra("video_to_mp3_screen", true);
                        intentFLAC.putExtra("img_path", imgPath);
                        startActivity(intentFLAC);
                        return;
                    case "ogg":
                        ObLogger.info("ConvertedVideoFragment", "[onCreate] M4A file");
                        Intent intentOGG = new Intent(baseActivity, FullScreenMusicActivity.class);
                        intentOGG.putExtra("video_to_mp3_screen", true);
                        intentOGG.putExtra("img_path", imgPath);
                        startActivity(intentOGG);
                        return;
                    // gif falls through into the wav branch, so it also opens
                    // FullScreenMusicActivity with the same extras.
                    case "gif":
                    case "wav":
                        ObLogger.info("ConvertedVideoFragment", "[onCreate] WAV file");
                        Intent intentWAV = new Intent(baseActivity, FullScreenMusicActivity.class);
                        intentWAV.putExtra("video_to_mp3_screen", true);
                        intentWAV.putExtra("img_path", imgPath);
                        startActivity(intentWAV);
                        return;
                    // Only this branch uses FullScreenActivity, and it passes no
                    // video_to_mp3_screen extra.
                    case "mp4":
                        ObLogger.info("ConvertedVideoFragment", "[gotoFullScreen] Other File");
                        Intent intent = new Intent(baseActivity, FullScreenActivity.class);
                        intent.putExtra("img_path", imgPath);
                        startActivity(intent);
                        return;
                }

            } else {
                ObLogger.info("ConvertedVideoFragment", "[gotoFullScreen] Path is Null");
            }
        } catch (Throwable th) {
            // Any failure, including an error from startActivity, is printed and swallowed, so
            // opening a file does not throw out of this method.
            th.printStackTrace();

        }
    }

}
