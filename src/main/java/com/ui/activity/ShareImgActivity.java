/*
 * Shows a finished media result passed in by intent: a video, a single audio file, or a split
 * audio pair. It previews the result with its duration and size, stores it as a row through a
 * content provider, and offers GIF, trim and compress edits, sharing, full-screen viewing and a
 * rating prompt. onCreate reads the extras into imgPath, vidPath, isFromVideo and audioOption,
 * then loadPreview fills the info views and inserts the row, keeping rowId and rowId1 so later
 * calls update it instead. Buttons set videoOption and pendingAction and go through
 * performPendingEditWithAd, which runs the action now or shows an interstitial first and runs it
 * when the ad closes. Trimmer and editor results come back in onActivityResult, replace imgPath
 * and call loadPreview again.
 */
package com.ui.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.core.database.providers.AudioVideoContentProvider;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.material.snackbar.Snackbar;
import com.ui.obLogger.ObLogger;
import com.ui.videotrimmer.TrimmerActivity;
import com.ui.view.AspectRatioImageView;
import com.video.editor.converter.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import unnamed.AdvertiseHandler;
import unnamed.ApiConfig;
import unnamed.AppIntentUtils;
import unnamed.AudioItem;
import unnamed.BaseActivity2;
import androidx.core.content.ContextCompat;
import unnamed.ConfigManager;
import unnamed.ConsentHelper;
import unnamed.ConvertAudioDao;
import unnamed.CountdownTimer;
import com.bumptech.glide.load.DataSource;
import unnamed.FileUtils;
import com.bumptech.glide.load.engine.GlideException;
import unnamed.ImageLoader;
import unnamed.InHouseAdManager;
import unnamed.MediaUtils;
import unnamed.RatingDialog;
import com.bumptech.glide.request.RequestListener;
import unnamed.RowChecker;
import unnamed.SessionManager;
import unnamed.SlideShowUtility;
import com.bumptech.glide.request.target.Target;
import unnamed.VideoFileLoader;
import unnamed.VideoItem;
import androidx.core.view.ViewCompat;
import unnamed.AudioVideoAdsAdapter;

/**
 * One onClick handles every button and preview registered at the end of onCreate, dispatching on
 * the view id.
 */
public class ShareImgActivity extends BaseActivity2 implements View.OnClickListener {

    /**
     * Log tag for every ObLogger call in this activity.
     */
    public static String TAG = ShareImgActivity.class.getSimpleName();
    /**
     * imageViewTest shows the imgPath preview and gets an aspect ratio in onCreate when portrait;
     * both views open the full-screen image of imgPath when tapped.
     */
    public AspectRatioImageView imageViewTest, imageViewTest1;
    /**
     * Shown while the preview image loads and hidden by the load listener on success or failure.
     */
    public TextView txtLoading, txtLoading1;
    public RecyclerView listAllAd;
    public LinearLayout layAdvertise;
    public TextView valueFilePath, valueFilePath1;
    public TextView valueFileInfo, valueFileInfo1;
    public ImageLoader imageLoader;
    public ImageView imgMusicTool, imgMusicTool1;
    /**
     * Main media path: the video for isFromVideo 0, the audio or first split part for isFromVideo
     * 1; trimmer and editor results overwrite it.
     */
    public String imgPath = null;
    /**
     * Second path, used as the second split part when audioOption is 3, and by imgMusicTool1,
     * share and openFullScreenVideo.
     */
    public String vidPath = null;
    /**
     * Read from the intent, then overwritten in onCreate from the SlideShowUtility size, and
     * forwarded to the full-screen activities.
     */
    public int orientation;
    public AdvertiseHandler advertiseHandler;
    public FrameLayout bannerAdView;
    public InterstitialAd mInterstitialAd;
    /**
     * Two-second delay between showing the loading spinner and showing the interstitial; paused in
     * onPause and resumed in onResume.
     */
    public CountdownTimer countdownTimer;
    /**
     * Created lazily by showProgressDialog and reused afterwards.
     */
    public ProgressDialog progressDialog;
    public VideoFileLoader videoFileLoader;
    public ConvertAudioDao audioDao;
    public VideoItem videoItem;
    public AudioItem audioItem, audioItem1;
    /**
     * Row of audioItem or videoItem; -1 means loadPreview has not inserted yet, any other value
     * makes later loadPreview calls update that row.
     */
    public int rowId = -1;
    /**
     * Row of the second split part (audioItem1); -1 until it is stored.
     */
    public int rowId1 = -1;
    public RowChecker rowChecker;
    /**
     * videoOption picks the edit (1 GIF, 2 trim, 4 back to the video tool, 5 compress);
     * audioOption 3 means a split pair; isFromVideo 0 selects the video branches and 1 the audio
     * branches.
     */
    public int videoOption, videoType, audioOption, isFromVideo;
    /**
     * Duration extra from the intent, forwarded unchanged to the editor in performVideoEdit.
     */
    public long videoDuration = 0;
    public SlideShowUtility slideShowUtility;
    /**
     * Default size passed to slideShowUtility.setSize in onCreate before the orientation is worked
     * out from it.
     */
    public float width = SlideShowUtility.defaultWidth,
            height = SlideShowUtility.defaultHeight;
    public CardView cardviewSplit;
    public RatingDialog ratingDialog;
    /**
     * Action to run now or after the interstitial closes: 1 opens the full-screen video, 2 runs
     * performSelectedAction, 4 opens the video tool; other values run nothing. It is not reset
     * after use.
     */
    public int pendingAction = 0;

    /**
     * Copies the in-house ad list so shuffling does not reorder the shared list, then shows it in
     * a fresh adapter each time onResume calls this; an empty list hides the whole ad section.
     */
    public final void loadAdvertiseList() {
        ArrayList advertiseList = new ArrayList<>(InHouseAdManager.getInstance().getAllAds());
        if (advertiseList.size() > 0) {
            Collections.shuffle(advertiseList);
            AudioVideoAdsAdapter advertiseAdapter = new AudioVideoAdsAdapter(this, advertiseList, imageLoader, 3);
            listAllAd.setAdapter(advertiseAdapter);
        } else {
            ObLogger.error(TAG, "Advertise Empty list");
            layAdvertise.setVisibility(View.GONE);
        }
    }

    /**
     * Null-safe because the dialog exists only after showProgressDialog has run; called when the
     * ad opens or the countdown ends with no ad.
     */
    public void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Must run before showInterstitialAd, which only starts this timer; onCreate calls it before
     * any click listener is set.
     */
    public final void initCountdownTimer() {
        countdownTimer = new CountdownTimer(2000, 1000, true) {
            @Override
            public void onTick(long millisUntilFinished) {
                ObLogger.info(TAG, "onTick: millisUntilFinished " + millisUntilFinished);
            }

            @Override
            public void onFinish() {
                // When the countdown ends the ad is shown and the spinner stays up until
                // onAdOpened dismisses it; with no ad object the spinner is simply dismissed.
                if (mInterstitialAd != null) {
                    ObLogger.info(TAG, "run: mInterstitialAd");
                    mInterstitialAd.show();
                } else {
                    dismissProgressDialog();
                }
            }
        };
    }

    /**
     * The clear-task flags make VideoToolActivity the root of a new task, so this activity and
     * everything under it leave the back stack; showDialog 1 is read by the video tool.
     */
    public void openVideoTool() {
        Intent intent = new Intent(ShareImgActivity.this, VideoToolActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("showDialog", 1);
        startActivity(intent);
    }

    /**
     * Handles the three request codes this activity starts: 777 from startTrimActivity, 888 from
     * the GIF trim in performVideoEdit, 323 from the editor.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {

            // A trim result replaces imgPath and reloads the preview; because rowId is already
            // set, loadPreview updates the stored row rather than inserting a new one.
            case 777:
                if (resultCode == Activity.RESULT_OK) {
                    String filePath = data.getStringExtra("selected_trim_video");
                    String selectedVideoPath = data.getStringExtra("selected_video");
                    if (filePath != null && filePath.length() > 0 && selectedVideoPath != null && selectedVideoPath.length() > 0) {
                        File file = new File(filePath);
                        // Duration and size are only logged; integer division truncates, so 45,800
                        // ms logs as 45 s and 2,500,000 bytes as 2441 KB.
                        long durationInMillis = FileUtils.getMediaDuration(this, file);
                        long durationInSec = durationInMillis / 1000;
                        long lengthInBytes = file.length();
                        long size = lengthInBytes / 1024;
                        ObLogger.error(TAG, "RQ_CODE_TRIM_VIDEO_RESULT is " + filePath
                                + "\nisFileExist : " + new File(filePath).exists()
                                + "\nlengthInBytes : " + lengthInBytes
                                + "\nduration is " + durationInSec
                                + "\nsize(kb) : " + size);
                        imgPath = filePath;
                        loadPreview();
                    }
                }
                break;

            // The trimmed clip goes straight back into performVideoEdit with videoOption still 1;
            // its length is capped at 29 s by the trim request, so it passes the over-30 check and
            // reaches the editor.
            case 888:
                if (resultCode == Activity.RESULT_OK) {
                    String filePath = data.getStringExtra("selected_trim_video");
                    File file = new File(filePath);
                    long durationInMillis = FileUtils.getMediaDuration(this, file);
                    long durationInSec = durationInMillis / 1000;
                    long lengthInBytes = file.length();
                    long size = lengthInBytes / 1024;
                    ObLogger.error(TAG, "RQ_CODE_TRIM_GIF_RESULT is " + filePath
                            + "\nisFileExist : " + new File(filePath).exists()
                            + "\nlengthInBytes : " + lengthInBytes
                            + "\ndurationInSec is " + durationInSec
                            + "\nsize(kb) : " + size);
                    if (filePath != null && filePath.length() > 0) {
                        ObLogger.info(TAG, "RQ_CODE_TRIM_GIF_RESULT is " + filePath + "\tisFileExist : " + new File(filePath).exists());
                        performVideoEdit(filePath);
                    }
                }
                break;

            // An editor result replaces imgPath with the edited file and reloads the preview and
            // stored row.
            case 323:
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null && data.hasExtra("img_path")) {
                        String imagePath = data.getStringExtra("img_path");
                        if (imagePath != null && imagePath.length() > 0) {
                            imgPath = imagePath;
                            loadPreview();
                        }
                    }
                }
                break;

        }
    }

    /**
     * Does not call super, so back never just finishes this screen; it always opens the video tool
     * and clears the task, and it does so without an ad.
     */
    @Override
    public void onBackPressed() {
        ObLogger.info(TAG, "onBackPressed()");
        openVideoTool();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // Each edit button accepts only an mp4 imgPath, then records the edit in videoOption
            // and sends it through the ad flow with pendingAction 2.
            case R.id.btnGif:
                if (validateVideoFile(imgPath)) {
                    videoOption = 1;
                    pendingAction = 2;
                    performPendingEditWithAd();
                } else {
                    ObLogger.info(TAG, "btnGif click performVideoEdit: NOT validateVideoFile");
                }
                break;

            case R.id.btnTrim:
                if (validateVideoFile(imgPath)) {
                    videoOption = 2;
                    pendingAction = 2;
                    performPendingEditWithAd();
                } else {
                    ObLogger.info(TAG, "btnTrim click performVideoEdit: NOT validateVideoFile");
                }
                break;

            case R.id.imageViewTest:
                openFullScreen(false);
                break;

            case R.id.imageViewTest1:
                openFullScreen(false);
                break;

            // The first music icon opens the music full-screen view of imgPath; the second opens
            // vidPath as video directly, bypassing the ad flow.
            case R.id.imgMusicTool:
                openFullScreen(true);
                break;

            case R.id.imgMusicTool1:
                openFullScreenVideo(vidPath);
                break;

            case R.id.btnCompress:
                if (validateVideoFile(imgPath)) {
                    videoOption = 5;
                    pendingAction = 2;
                    performPendingEditWithAd();
                } else {
                    ObLogger.info(TAG, "btnCompress click performVideoEdit: NOT validateVideoFile");
                }
                break;

            // Starts one share for imgPath and then one for vidPath.
            case R.id.btnShare:
                AppIntentUtils.shareFile(this, FileUtils.resolvePath(imgPath), "");
                AppIntentUtils.shareFile(this, FileUtils.resolvePath(vidPath), "");
                break;

        }
    }

    /**
     * Setup order matters: slideshow size, loaders and DAOs, views, intent data, preview and row
     * insert, ads and timer, and only then the click listeners, so no click can reach a null timer
     * or ad field.
     */
    @SuppressLint("ResourceAsColor")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // init must run before getInstance and before the setSize and getSize calls below, which
        // use the shared instance.
        SlideShowUtility.init(this);
        slideShowUtility = SlideShowUtility.getInstance();

        // ConfigManager serves as the ImageLoader that loadPreview and the ad adapter use.
        imageLoader = new ConfigManager(getApplicationContext());

        ConfigManager c = new ConfigManager(getApplicationContext());

        // The consent form is shown only to users who have not bought the ad-free option.
        ConsentHelper consentHelper = new ConsentHelper(ShareImgActivity.this);
        if (!SessionManager.getInstance().isPurchasedAdFree()) {
            consentHelper.initConsent();
            consentHelper.showConsent();
        }

        videoFileLoader = new VideoFileLoader(this);
        audioDao = new ConvertAudioDao(this);
        rowChecker = new RowChecker(this);

        // Items are created before the intent is read so the switch below and loadPreview can fill
        // them.
        videoItem = new VideoItem();
        audioItem = new AudioItem();
        audioItem1 = new AudioItem();

        setContentView(R.layout.activity_share_new);
        valueFilePath = findViewById(R.id.valueFilePath);
        valueFilePath1 = findViewById(R.id.valueFilePath1);
        valueFileInfo = findViewById(R.id.valueFileInfo);
        valueFileInfo1 = findViewById(R.id.valueFileInfo1);
        imgMusicTool = findViewById(R.id.imgMusicTool);
        imgMusicTool1 = findViewById(R.id.imgMusicTool1);

        valueFilePath.setVisibility(View.GONE);
        valueFilePath1.setVisibility(View.GONE);
        valueFileInfo.setVisibility(View.GONE);
        valueFileInfo1.setVisibility(View.GONE);

        CardView btnMusic = findViewById(R.id.btnShare);
        cardviewSplit = findViewById(R.id.cardview_split);
        CardView btnCompress = findViewById(R.id.btnCompress);
        CardView btnTrim = findViewById(R.id.btnTrim);
        CardView btnGif = findViewById(R.id.btnGif);

        txtLoading = findViewById(R.id.txtLoading);
        txtLoading1 = findViewById(R.id.txtLoading1);
        imageViewTest = findViewById(R.id.imageViewTest);
        imageViewTest1 = findViewById(R.id.imageViewTest1);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back_black);
        toolbar.setTitle(R.string.action_share);
        toolbar.getNavigationIcon().setColorFilter(getResources().getColor(R.color.black), PorterDuff.Mode.SRC_ATOP);
        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.black));
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pendingAction = 4;
                performPendingEditWithAd();
            }
        });

        layAdvertise = findViewById(R.id.layAdvertise);
        listAllAd = findViewById(R.id.listAllAd);
        advertiseHandler = new AdvertiseHandler(this);

        // Missing extras fall back to orientation 1 and zero for duration, type, audio option and
        // isFromVideo, which selects the video branch.
        Intent intent = getIntent();
        if (intent != null && videoItem != null && audioItem != null) {
            ObLogger.info(TAG, "IMG_PATH: " + imgPath);
            imgPath = intent.getStringExtra("img_path");
            vidPath = intent.getStringExtra("vid_path");
            orientation = intent.getIntExtra("orientation", 1);
            videoDuration = intent.getLongExtra("video_duration", 0);
            videoType = intent.getIntExtra("video_type", 0);
            audioOption = intent.getIntExtra("audio_opt", 0);
            isFromVideo = intent.getIntExtra("is_from_video", 0);
            ObLogger.info(TAG, "onCreate: VID_PATH --->>> " + vidPath);
            ObLogger.info(TAG, "onCreate: IMG_PATH --->>> " + imgPath);
            switch (isFromVideo) {

                case 0:
                    ObLogger.info(TAG, "onCreate: zero ....");
                    videoItem.setVideoPath(imgPath);
                    videoItem.setVideoType(videoType);
                    videoItem.setVideoTitle(MediaUtils.getFileName(imgPath));
                    break;

                case 1:
                    ObLogger.info(TAG, "onCreate: One ....");
                    // Audio option 3 carries two split parts
                    if (audioOption == 3) {
                        ObLogger.info(TAG, "onCreate: jjjjjjj");
                        if (audioItem != null && audioItem1 != null) {
                            cardviewSplit.setVisibility(View.VISIBLE);
                            audioItem.setAudioPath(imgPath);
                            audioItem1.setAudioPath(vidPath);
                            audioItem.setAudioType(audioOption);
                            audioItem1.setAudioType(audioOption);
                            audioItem.setAudioTitle(MediaUtils.getFileName(imgPath));
                            audioItem1.setAudioTitle(MediaUtils.getFileName(vidPath));
                        }
                    } else {
                        audioItem.setAudioPath(imgPath);
                        audioItem.setAudioType(audioOption);
                        audioItem.setAudioTitle(MediaUtils.getFileName(imgPath));
                    }
                    break;

            }

        }
        // The size is set and then read back through the shared instance; x is treated as width
        // and y as height.
        slideShowUtility.setSize(width, height);
        ObLogger.info(TAG, "onCreate: mulx ==== " + width + height);

        float total = SlideShowUtility.getInstance().getSize().x;
        float totalIMG = SlideShowUtility.getInstance().getSize().y;
        // A non-positive x minus y means portrait: for 1080 by 1920 the ratio becomes 1920/1080,
        // about 1.78. A size with either side equal to 1 falls back to a square ratio, and
        // landscape leaves the view's own ratio. This overrides the orientation extra.
        orientation = total - totalIMG <= 0 ? ApiConfig.ORIENTATION_PORTRAIT : ApiConfig.ORIENTATION_LANDSCAPE;
        if (orientation == ApiConfig.ORIENTATION_PORTRAIT) {
            if (totalIMG != 1 && total != 1) {
                imageViewTest.setAspectRatio(totalIMG / total);
            } else {
                imageViewTest.setAspectRatio(1f);
            }
        }

        // Runs after the views are bound because it writes into the info and path views, and it
        // inserts the row that later reloads update.
        loadPreview();

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        listAllAd.setLayoutManager(mLayoutManager);
        // Nested scrolling is off so the ad list scrolls with the surrounding layout instead of on
        // its own.
        ViewCompat.setNestedScrollingEnabled(listAllAd, false);

        bannerAdView = findViewById(R.id.bannerAdView);
        if (advertiseHandler != null) {
            ObLogger.info(TAG, "onViewCreated: advertiseHandler ");

            advertiseHandler.loadAdaptiveBanner(bannerAdView, this, getString(R.string.banner_ad1), true, true, null);
        }

        // The timer must exist before the ad so a loaded ad always has a countdown to start.
        initCountdownTimer();
        initInterstitialAd();

        btnGif.setOnClickListener(this);
        btnTrim.setOnClickListener(this);
        btnCompress.setOnClickListener(this);
        btnMusic.setOnClickListener(this);
        imageViewTest.setOnClickListener(this);
        imageViewTest1.setOnClickListener(this);
        imgMusicTool.setOnClickListener(this);
        imgMusicTool1.setOnClickListener(this);

        // Matching is on the lower-cased extension of imgPath. Audio extensions swap
        // the image preview for the music icon and hide every edit button. "gif" hides the edit
        // buttons but keeps the image.
        switch (MediaUtils.getFileExtension(imgPath)) {

            case "gif":
                btnGif.setVisibility(View.GONE);
                btnTrim.setVisibility(View.GONE);
                btnCompress.setVisibility(View.GONE);
                break;

            case "mp3":
                imageViewTest.setVisibility(View.GONE);
                imageViewTest1.setVisibility(View.GONE);
                imgMusicTool.setVisibility(View.VISIBLE);
                btnGif.setVisibility(View.GONE);
                btnTrim.setVisibility(View.GONE);
                btnCompress.setVisibility(View.GONE);
                break;

            case "aac":
                imageViewTest.setVisibility(View.GONE);
                imageViewTest1.setVisibility(View.GONE);
                imgMusicTool.setVisibility(View.VISIBLE);
                btnGif.setVisibility(View.GONE);
                btnTrim.setVisibility(View.GONE);
                btnCompress.setVisibility(View.GONE);
                break;

            case "wav":
                imageViewTest.setVisibility(View.GONE);
                imageViewTest1.setVisibility(View.GONE);
                imgMusicTool.setVisibility(View.VISIBLE);
                btnGif.setVisibility(View.GONE);
                btnTrim.setVisibility(View.GONE);
                btnCompress.setVisibility(View.GONE);
                break;

            case "m4a":
                imageViewTest.setVisibility(View.GONE);
                imageViewTest1.setVisibility(View.GONE);
                imgMusicTool.setVisibility(View.VISIBLE);
                btnGif.setVisibility(View.GONE);
                btnTrim.setVisibility(View.GONE);
                btnCompress.setVisibility(View.GONE);
                break;

            case "flac":
                imageViewTest.setVisibility(View.GONE);
                imageViewTest1.setVisibility(View.GONE);
                imgMusicTool.setVisibility(View.VISIBLE);
                btnGif.setVisibility(View.GONE);
                btnTrim.setVisibility(View.GONE);
                btnCompress.setVisibility(View.GONE);
                break;

            case "ogg":
                imageViewTest.setVisibility(View.GONE);
                imageViewTest1.setVisibility(View.GONE);
                imgMusicTool.setVisibility(View.VISIBLE);
                btnGif.setVisibility(View.GONE);
                btnTrim.setVisibility(View.GONE);
                btnCompress.setVisibility(View.GONE);
                break;

            // The split extension shows the second music icon and the split card and hides both
            // image previews, but leaves the edit buttons as the layout sets them.
            case "split":
                imgMusicTool1.setVisibility(View.VISIBLE);
                imageViewTest.setVisibility(View.GONE);
                imageViewTest1.setVisibility(View.GONE);
                cardviewSplit.setVisibility(View.VISIBLE);
                break;

            // mp4 keeps every edit button as the layout sets it.
            case "mp4":
                break;

            // Every other extension hides gif and trim and leaves compress as the layout sets it.
            default:
                btnGif.setVisibility(View.GONE);
                btnTrim.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_share, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ObLogger.info(TAG, "onDestroy()");
    }

    /**
     * Home finishes this screen; menu_home routes through the ad flow with videoOption 4, which
     * ends in openVideoTool; rating opens the dialog directly.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();

        } else if (id == R.id.menu_home) {
            videoOption = 4;
            pendingAction = 2;
            performPendingEditWithAd();

        } else if (id == R.id.menu_rating) {
            showRatingDialog();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Pausing the countdown keeps the interstitial from appearing while the activity is in the
     * background.
     */
    @Override
    public void onPause() {
        super.onPause();
        ObLogger.error(TAG, "*********** onPause() ***********");
        stopTimer();
    }

    /**
     * Resumes the ad countdown paused in onPause, then counts this visit toward the rating prompt.
     */
    @Override
    public void onResume() {
        super.onResume();
        resumeTimer();

        int shareRateCounter = SessionManager.getInstance().getFeedbackCounterShare();
        SessionManager.getInstance().setFeedbackCounterShare(shareRateCounter + 1);
        // The value before incrementing decides: a stored 0 shows the prompt and stores 1, 1 and 2
        // do not, 3 shows it again. The prompt stops once feedback is marked given.
        if (shareRateCounter % 3 == 0 && !SessionManager.getInstance().isFeedbackGiven()) {
            //Show Rating Dialog.
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @TargetApi(16)
                @Override
                public void run() {
                    showRatingDialog();
                }
            }, 1000);
        }

        // In-house ads are reloaded and reshuffled on every resume unless the ad-free option was
        // bought.
        if (!SessionManager.getInstance().isPurchasedAdFree()) {
            loadAdvertiseList();
        } else {
            layAdvertise.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the path and "duration (size)" info views, starts the image load, then inserts or
     * updates the database row. There are three branches: video, split audio pair, and single
     * audio.
     */
    public final void loadPreview() {
        try {
            // Metadata errors are caught per branch so the path text and image load still happen;
            // anything thrown outside them is caught at the end, and the database step below runs
            // either way.
            long durationInMillis = 0;
            File filePath = null;
            switch (isFromVideo) {

                case 0:
                    if (imgPath != null) {
                        try {
                            ObLogger.info(TAG, "loadImg: Image === " + imgPath);
                            // A trim or editor result replaces imgPath, so the stored row follows it.
                            videoItem.setVideoPath(imgPath);
                            videoItem.setVideoTitle(MediaUtils.getFileName(imgPath));

                            StringBuilder timeAndSize = new StringBuilder();
                            // The plain path is parsed as a Uri for the duration lookup; a
                            // duration of 0 or less leaves the duration out of the text.
                            durationInMillis = FileUtils.getMediaDurationFromUri(this, Uri.parse(imgPath));
                            ObLogger.info(TAG, "durationInMillis: " + durationInMillis);

                            if (isFromVideo == 0 && durationInMillis > 0) {
                                String duration = MediaUtils.formatDuration(durationInMillis);
                                if (videoItem != null) {
                                    videoItem.setVideoDuration(duration);
                                }
                                ObLogger.info(TAG, "duration: " + duration);
                                timeAndSize.append(duration);
                            }
                            filePath = FileUtils.newFileFromPath(imgPath);

                            // The size is added only for an existing file, so a missing file with
                            // a known duration shows just the duration.
                            if (isFromVideo == 0 && filePath != null && filePath.exists()) {
                                String size = MediaUtils.formatFileSize(filePath.length());
                                if (videoItem != null) {
                                    videoItem.setVideoSize(size);
                                }
                                ObLogger.info(TAG, "size: " + size);
                                timeAndSize.append(" (").append(size).append(")");
                            }

                            // With neither a duration nor a size the builder is empty and the info
                            // line is hidden.
                            if (timeAndSize.toString().length() > 0) {
                                valueFileInfo.setVisibility(View.VISIBLE);
                                valueFileInfo.setText(timeAndSize.toString());
                            } else {
                                valueFileInfo.setVisibility(View.GONE);
                            }
                        } catch (Throwable th) {
                            th.printStackTrace();
                        }
                        valueFilePath.setVisibility(View.VISIBLE);
                        valueFilePath.setText("Path: " + imgPath);
                        txtLoading.setVisibility(View.VISIBLE);
                        // Both listener methods return false, so the image library still applies
                        // the image or error to the view itself; the listener only hides the
                        // loading text.
                        imageLoader.loadImage(imageViewTest, FileUtils.resolvePath(imgPath), new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                txtLoading.setVisibility(View.GONE);
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                txtLoading.setVisibility(View.GONE);
                                return false;
                            }
                        });
                    } else {
                        txtLoading.setVisibility(View.GONE);
                        imageViewTest.setImageResource(R.drawable.app_img_loader);
                    }
                    break;

                case 1:
                    if (audioOption == 3) {
                        if (imgPath != null && vidPath != null) {
                            try {
                                ObLogger.info(TAG, "loadImg: Image === " + imgPath);

                                StringBuilder timeAndSize = new StringBuilder(),
                                        timeAndSize1 = new StringBuilder();
                                durationInMillis = FileUtils.getMediaDurationFromUri(this, Uri.parse(imgPath));
                                long durationInMillis1 = FileUtils.getMediaDurationFromUri(this, Uri.parse(vidPath));
                                ObLogger.info(TAG, "durationInMillis: " + durationInMillis);

                                // Durations are shown only when both parts have a positive
                                // duration, and sizes only when both files exist, so the two info
                                // lines are filled or left out together.
                                if (isFromVideo == 1 && durationInMillis > 0 && durationInMillis1 > 0) {
                                    String duration = MediaUtils.formatDuration(durationInMillis);
                                    String duration1 = MediaUtils.formatDuration(durationInMillis1);
                                    if (audioItem != null && audioItem1 != null) {
                                        audioItem.setAudioDuration(duration);
                                        audioItem1.setAudioDuration(duration1);
                                    }
                                    ObLogger.info(TAG, "duration: " + duration);
                                    ObLogger.info(TAG, "duration1: " + duration1);
                                    timeAndSize.append(duration);
                                    timeAndSize1.append(duration1);
                                }
                                filePath = FileUtils.newFileFromPath(imgPath);
                                File filePath1 = FileUtils.newFileFromPath(vidPath);

                                if (isFromVideo == 1 && filePath != null && filePath.exists() &&
                                        filePath1 != null && filePath1.exists()) {
                                    String size = MediaUtils.formatFileSize(filePath.length());
                                    String size1 = MediaUtils.formatFileSize(filePath1.length());
                                    if (audioItem != null && audioItem1 != null) {
                                        audioItem.setAudioSize(size);
                                        audioItem1.setAudioSize(size1);
                                    }
                                    ObLogger.info(TAG, "size: " + size);
                                    timeAndSize.append(" (").append(size).append(")");
                                    timeAndSize1.append(" (").append(size1).append(")");
                                }

                                // Both info lines become visible only when both texts are
                                // non-empty; otherwise both are hidden.
                                if (timeAndSize.toString().length() > 0 && timeAndSize1.toString().length() > 0) {
                                    valueFileInfo.setVisibility(View.VISIBLE);
                                    valueFileInfo1.setVisibility(View.VISIBLE);
                                    valueFileInfo.setText(timeAndSize.toString());
                                    valueFileInfo1.setText(timeAndSize1.toString());
                                } else {
                                    valueFileInfo.setVisibility(View.GONE);
                                    valueFileInfo1.setVisibility(View.GONE);
                                }
                            } catch (Throwable th) {
                                th.printStackTrace();
                            }
                            valueFilePath.setVisibility(View.VISIBLE);
                            valueFilePath1.setVisibility(View.VISIBLE);
                            valueFilePath.setText("Path: " + imgPath);
                            valueFilePath1.setText("Path: " + vidPath);
                            txtLoading.setVisibility(View.VISIBLE);
                            imageLoader.loadImage(imageViewTest, FileUtils.resolvePath(imgPath), new RequestListener<Drawable>() {
                                @Override
                                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                    txtLoading.setVisibility(View.GONE);
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                    txtLoading.setVisibility(View.GONE);
                                    return false;
                                }
                            });
                        } else {
                            txtLoading1.setVisibility(View.GONE);
                            imageViewTest.setImageResource(R.drawable.app_img_loader);
                        }
                    } else {
                        if (imgPath != null) {
                            try {
                                ObLogger.info(TAG, "loadImg: Image === " + imgPath);

                                StringBuilder timeAndSize = new StringBuilder();
                                durationInMillis = FileUtils.getMediaDurationFromUri(this, Uri.parse(imgPath));
                                ObLogger.info(TAG, "durationInMillis: " + durationInMillis);

                                if (isFromVideo == 1 && durationInMillis > 0) {
                                    String duration = MediaUtils.formatDuration(durationInMillis);
                                    if (audioItem != null) {
                                        audioItem.setAudioDuration(duration);
                                    }
                                    ObLogger.info(TAG, "duration: " + duration);
                                    timeAndSize.append(duration);
                                }
                                filePath = FileUtils.newFileFromPath(imgPath);

                                if (isFromVideo == 1 && filePath != null && filePath.exists()) {
                                    String size = MediaUtils.formatFileSize(filePath.length());
                                    if (audioItem != null) {
                                        audioItem.setAudioSize(size);
                                    }
                                    ObLogger.info(TAG, "size: " + size);
                                    timeAndSize.append(" (").append(size).append(")");
                                }

                                if (timeAndSize.toString().length() > 0) {
                                    valueFileInfo.setVisibility(View.VISIBLE);
                                    valueFileInfo.setText(timeAndSize.toString());
                                } else {
                                    valueFileInfo.setVisibility(View.GONE);
                                }
                            } catch (Throwable th) {
                                th.printStackTrace();
                            }
                            valueFilePath.setVisibility(View.VISIBLE);
                            valueFilePath.setText("Path: " + imgPath);
                            txtLoading.setVisibility(View.VISIBLE);
                            imageLoader.loadImage(imageViewTest, FileUtils.resolvePath(imgPath), new RequestListener<Drawable>() {
                                @Override
                                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                    txtLoading.setVisibility(View.GONE);
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                    txtLoading.setVisibility(View.GONE);
                                    return false;
                                }
                            });
                        } else {
                            txtLoading.setVisibility(View.GONE);
                            imageViewTest.setImageResource(R.drawable.app_img_loader);
                        }
                    }
                    break;

            }
        } catch (Throwable th) {
            txtLoading.setVisibility(View.GONE);
            th.printStackTrace();
        }
        // Insert the item on first load, update the stored row afterwards
        switch (isFromVideo) {

            case 0:
                if (rowChecker != null && videoFileLoader != null) {
                    if (rowId != -1) {
                        // A stored row is updated only if it still exists in the provider; if it
                        // was deleted elsewhere nothing is written and rowId keeps its old value.
                        if (rowChecker.rowExists(AudioVideoContentProvider.VIDEO_CONTENT_URI, null, "id", Long.valueOf(rowId))) {
                            videoFileLoader.updateVideo(videoItem, rowId);
                        }
                    } else {
                        // The id returned by the insert becomes rowId, so the next loadPreview
                        // call takes the update path.
                        rowId = Integer.valueOf(videoFileLoader.insertVideo(videoItem));
                    }
                }
                break;

            case 1:
                if (rowChecker != null && audioDao != null) {
                    if (rowId != -1) {
                        if (rowChecker.rowExists(AudioVideoContentProvider.AUDIO_CONTENT_URI, null, "id", Long.valueOf(rowId))) {
                            audioDao.updateAudio(audioItem, rowId);
                        }
                        // The second split row is updated only when its own id was stored and the
                        // row still exists.
                        if (rowId1 != -1 && rowChecker.rowExists(AudioVideoContentProvider.AUDIO_CONTENT_URI, null, "id", Long.valueOf(rowId1))) {
                            audioDao.updateAudio(audioItem1, rowId1);
                        }
                    } else {
                        // A split pair inserts both parts, each keeping its own row id; other audio
                        // has only audioItem.
                        rowId = Integer.valueOf(audioDao.insertAudio(audioItem));
                        if (audioOption == 3) {
                            rowId1 = Integer.valueOf(audioDao.insertAudio(audioItem1));
                        }
                    }
                }
                break;

        }
    }

    /**
     * With the ad-free option bought, mInterstitialAd stays null and every pending action runs
     * immediately in performPendingEditWithAd.
     */
    public final void initInterstitialAd() {
        if (SessionManager.getInstance().isPurchasedAdFree()) {
            return;
        }

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_ad2_save));
        // The first ad request starts here so an ad may already be loaded by the first button tap.
        loadInterstitialAd();
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Closing the ad requests the next one and then runs the action that was waiting
                // behind it, using the same pendingAction values as performPendingEditWithAd.
                super.onAdClosed();
                ObLogger.info(TAG, "mInterstitialAd - onAdClosed()");
                loadInterstitialAd();
                if (pendingAction == 1) {
                    openFullScreenVideo(vidPath);
                } else if (pendingAction == 2) {
                    performSelectedAction();
                } else if (pendingAction == 4) {
                    openVideoTool();
                }
            }

            @Override
            public void onAdFailedToLoad(LoadAdError errorCode) {
                super.onAdFailedToLoad(errorCode);
                ObLogger.info(TAG, "mInterstitialAd - onAdFailedToLoad()");
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
                ObLogger.info(TAG, "mInterstitialAd - onAdLeftApplication()");
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                ObLogger.info(TAG, "mInterstitialAd - onAdLoaded()");
            }

            // The spinner from performPendingEditWithAd stays up until the ad actually opens.
            @Override
            public void onAdOpened() {
                super.onAdOpened();
                dismissProgressDialog();
                ObLogger.info(TAG, "mInterstitialAd - onAdOpened()");
            }
        });
    }

    /**
     * Called from onPause; null-safe as the timer may not exist yet.
     */
    public final void stopTimer() {
        if (countdownTimer != null) {
            countdownTimer.pause();
        }
    }

    /**
     * Options 1, 2 and 5 pass imgPath to performVideoEdit, which branches on videoOption again; 4
     * leaves for the video tool; any other value, such as the initial 0, does nothing.
     */
    public final void performSelectedAction() {
        switch (videoOption) {

            case 1:
            case 2:
                performVideoEdit(imgPath);
                break;

            case 4:
                openVideoTool();
                break;

            case 5:
                performVideoEdit(imgPath);
                break;

        }
    }

    /**
     * Uses the request built by advertiseHandler; called at setup, after each close and whenever
     * an action finds no ad loaded.
     */
    public final void loadInterstitialAd() {
        if (mInterstitialAd != null) {
            mInterstitialAd.loadAd(advertiseHandler.initAdRequest());
        }
    }

    /**
     * Called from onResume to continue a countdown paused in onPause.
     */
    public final void resumeTimer() {
        if (countdownTimer != null) {
            countdownTimer.resume();
        }
    }

    /**
     * Three outcomes: ad-free runs the action at once; a loaded ad shows the spinner and starts
     * the countdown, leaving the action to onAdClosed; an unloaded ad requests a new one and runs
     * the action at once. For example, tapping Compress with an ad loaded sets videoOption 5 and
     * pendingAction 2, shows the spinner for two seconds and the ad, and on close opens the
     * editor.
     */
    public final void performPendingEditWithAd() {
        if (SessionManager.getInstance().isPurchasedAdFree()) {
            switch (pendingAction) {

                case 1:
                    openFullScreenVideo(vidPath);
                    break;

                case 2:
                    performSelectedAction();
                    break;

                case 4:
                    openVideoTool();
                    break;

            }
        } else {
            if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
                showProgressDialog(R.string.loading_ad);
                showInterstitialAd();
            } else {
                ObLogger.error(TAG, "mInterstitialAd not loaded yet.");
                loadInterstitialAd();
                switch (pendingAction) {

                    case 1:
                        openFullScreenVideo(vidPath);
                        break;

                    case 2:
                        performSelectedAction();
                        break;

                    case 4:
                        openVideoTool();
                        break;

                }
            }
        }
    }

    /**
     * Builds and shows the rating dialog; any failure while building it is printed and the dialog
     * is skipped.
     */
    public final void showRatingDialog() {
        ObLogger.error(TAG, "Show Rating Dialog");
        try {
            // Last selected rating, sent along with the feedback mail
            final float[] getRating = {0.00f};
            RatingDialog.Builder builder = new RatingDialog.Builder(this);
            builder.a(ContextCompat.getDrawable(this, R.drawable.app_logo_with_shadow));
            builder.a(4.0F);
            builder.j(String.format(getString(R.string.rating_dialog_experience), getString(R.string.display_name)));
            builder.e(R.color.black);
            builder.h("Not Now");
            builder.a("Send Feedback");
            builder.i("Rate Now!");
            builder.f("Never");
            builder.c(R.color.colorPrimary);
            builder.b(R.color.grey_500);
            builder.a(R.color.black);
            builder.e("Submit Feedback");
            builder.c("Tell us where we can improve");
            builder.d("Submit");
            builder.b("Cancel");
            builder.a(false);
            builder.d(R.color.colorPrimary);
            builder.g("http://play.google.com/store/apps/details?id=" + getPackageName());
            // Opening the store marks feedback as given, which stops the automatic prompt in
            // onResume.
            builder.a(new RatingDialog.Builder.d() {
                @Override
                public void a(RatingDialog ratingDialog, float rating, boolean thanksShown) {
                    AppIntentUtils.openPlayStoreApp(ShareImgActivity.this, getPackageName());
                    SessionManager.getInstance().setFeedbackGiven(true);
                    ratingDialog.dismiss();
                }
            });

            // Keeps the most recent rating so the feedback callback can send it.
            builder.a(new RatingDialog.Builder.b() {
                @Override
                public void a(float rating, boolean canceledOnTouchOutside) {
                    getRating[0] = rating;
                    ObLogger.info(TAG, "RatingChanged :" + getRating);
                }
            });

            // Sends the feedback text with the last rating and marks feedback as given.
            builder.a(new RatingDialog.Builder.a() {
                @Override
                public void a(String starValue) {
                    AppIntentUtils.sendFeedbackEmail(ShareImgActivity.this, "info@app.example",
                            "FeedBack (" + getString(R.string.app_name) + ")", starValue, getRating[0]);
                    SessionManager.getInstance().setFeedbackGiven(true);
                }
            });

            ratingDialog = builder.a();
            ratingDialog.show();
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    /**
     * Only starts the countdown; the ad itself is shown from the timer's onFinish two seconds
     * later.
     */
    public final void showInterstitialAd() {
        if (countdownTimer != null) {
            countdownTimer.start();
        }
    }

    /**
     * Acts on videoOption: 2 opens the trimmer, 1 makes a GIF, 5 opens the editor; other values
     * start nothing.
     */
    public final void performVideoEdit(String path) {
        ObLogger.info(TAG, "performVideoEdit: " + path + "\nIs Media File Exist ? " + new File(path).exists());
        Intent intent;
        switch (videoOption) {

            case 2:
                startTrimActivity(path);
                break;

            case 1:
                // Duration is in whole seconds, so 30,999 ms counts as 30 and goes straight to the
                // editor, while 45,000 ms opens the trimmer capped at 29 s, whose result returns
                // under 888.
                long duration = FileUtils.getMediaDuration(ShareImgActivity.this, FileUtils.newFileFromPath(path)) / 1000;
                ObLogger.info(TAG, "performVideoEdit: duration: " + duration);
                // GIFs are limited to 30 seconds, longer videos get trimmed first
                if (duration > 30) {
                    intent = new Intent(ShareImgActivity.this, TrimmerActivity.class);
                    intent.putExtra("selected_video", path);
                    intent.putExtra("selected_trim_video", SlideShowUtility.newTrimFilePath(ShareImgActivity.this));
                    intent.putExtra("max_trim_video_duration", 29);
                    intent.putExtra("is_from_gif", true);
                    startActivityForResult(intent, 888);
                } else {
                    // Start the video editor activity.
                    intent = new Intent(ShareImgActivity.this, BaseActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("video_opt", videoOption);
                    bundle.putString("img_path", path);
                    bundle.putLong("video_duration", videoDuration);
                    bundle.putBoolean("is_from_share", true);
                    intent.putExtra("EXTRA_FRAGMENT_SIGNUP", 10);
                    intent.putExtra("bundle", bundle);
                    startActivityForResult(intent, 323);
                }
                break;

            // Compress goes to the same editor as a short GIF, told apart only by video_opt 5.
            case 5:
                // Start the video editor activity.
                intent = new Intent(ShareImgActivity.this, BaseActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("video_opt", videoOption);
                bundle.putString("img_path", path);
                bundle.putLong("video_duration", videoDuration);
                bundle.putBoolean("is_from_share", true);
                intent.putExtra("EXTRA_FRAGMENT_SIGNUP", 10);
                intent.putExtra("bundle", bundle);
                startActivityForResult(intent, 323);
                break;

        }
    }

    /**
     * Requires a non-empty path to an existing file; otherwise shows the cannot-retrieve message.
     */
    public final void startTrimActivity(String path) {
        ObLogger.info(TAG, "startTrimActivity Path : " + path);
        if (path != null && !path.isEmpty() && FileUtils.newFileFromPath(path).exists()) {
            File videoFile = FileUtils.newFileFromPath(path);
            long videoDuration = FileUtils.getMediaDuration(this, videoFile) / 1000;
            long videoSizeInKb = videoFile.length() / 1024;
            ObLogger.info(TAG, "Selected Video Duration : " + videoDuration);
            ObLogger.info(TAG, "Selected Video Size : " + videoSizeInKb);
            // Only a clip both shorter than 3 s and smaller than 10 KB is refused: 2 s and 8 KB is
            // refused, 2 s and 500 KB opens the trimmer.
            if (videoDuration < 3 && videoSizeInKb < 10) {
                Snackbar.make(imageViewTest, R.string.err_edit_video_already_trimmed, Snackbar.LENGTH_LONG).show();
            } else {
                Intent intent = new Intent(ShareImgActivity.this, TrimmerActivity.class);
                intent.putExtra("selected_video", path);
                intent.putExtra("selected_trim_video", SlideShowUtility.newDefaultTrimFilePath());
                // The trim limit is the whole clip length in seconds; the result returns under
                // 777.
                intent.putExtra("max_trim_video_duration", videoDuration);
                startActivityForResult(intent, 777);
            }
        } else {
            Snackbar.make(imageViewTest, R.string.toast_cannot_retrieve_selected_video, Snackbar.LENGTH_LONG).show();
        }
    }

    /**
     * Returns true only for a non-empty path with an mp4 extension, showing a message anchored on
     * the preview for each rejection: one for a missing path, another for a different format.
     */
    public final boolean validateVideoFile(String path) {
        if (path != null && !path.isEmpty()) {
            ObLogger.info(TAG, "Content Provider Path : " + path);
            if (!FileUtils.hasExtension(path, "mp4")) {
                Snackbar.make(imageViewTest, R.string.err_edit_video_mp4, Snackbar.LENGTH_LONG).show();
                return false;
            }
            return true;
        }
        Snackbar.make(imageViewTest, R.string.err_failed_to_pick_video, Snackbar.LENGTH_LONG).show();
        return false;
    }

    /**
     * Both screens get imgPath and the orientation; video_to_mp3_screen is true only for the music
     * screen.
     */
    public final void openFullScreen(boolean viaMusic) {
        Intent intent;
        if (viaMusic) {
            ObLogger.info(TAG, "gotoFullScreenMusic: kjglkfjgkf");
            intent = new Intent(this, FullScreenMusicActivity.class);
            intent.putExtra("orientation", orientation);
            intent.putExtra("img_path", imgPath);
            intent.putExtra("video_to_mp3_screen", true);
            startActivity(intent);
        } else {
            ObLogger.info(TAG, "gotoFullScreenImage: hoooooo");
            intent = new Intent(this, FullScreenActivity.class);
            intent.putExtra("orientation", orientation);
            intent.putExtra("img_path", imgPath);
            intent.putExtra("video_to_mp3_screen", false);
            startActivity(intent);
        }
    }

    /**
     * The message is set only when the dialog is first created, so later calls with a different
     * resId keep the first text. It cannot be cancelled and closes through dismissProgressDialog.
     */
    public void showProgressDialog(int resId) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getString(resId));
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.show();
        } else {
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        }
    }

    /**
     * Opens the full-screen screen only when the file exists; otherwise the call does nothing and
     * shows no message. The video path is sent under the img_path key with video_to_mp3_screen
     * true.
     */
    public final void openFullScreenVideo(String videoPath) {
        Intent intent;
        if (videoPath != null && videoPath.length() > 0) {
            File file = new File(videoPath);
            if (file != null && file.exists()) {
                ObLogger.info(TAG, "gotoFullScreenVideo: kjglkfjgkfhfghfhf");
                intent = new Intent(this, FullScreenActivity.class);
                intent.putExtra("orientation", orientation);
                intent.putExtra("img_path", videoPath);
                intent.putExtra("video_to_mp3_screen", true);
                startActivity(intent);
            }
        }
    }

}
