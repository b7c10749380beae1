/*
 * Builds an ordered list of video clips, lets the user preview any one of them, and merges them
 * into a single MP4 with FFmpeg. The list arrives in the arguments bundle as movieList, grows
 * through the video picker callbacks, and is reordered or shortened by drag and swipe in a
 * horizontal RecyclerView whose adapter receives that list. Merging builds one filter_complex
 * command that scales every clip to 480x640 and concatenates their video and audio, then runs it
 * asynchronously. Progress is parsed from FFmpeg log lines into a cancellable dialog, and on
 * success the output path goes to the share screen and the activity finishes. A separate ExoPlayer
 * instance is set up for background music, which mutes the preview whenever it plays.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.arthenica.mobileffmpeg.Config;
import com.devbrackets.android.exomedia.ui.widget.VideoView;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.ClippingMediaSource;
import com.google.android.exoplayer2.source.ConcatenatingMediaSource;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.material.snackbar.Snackbar;
import com.ui.activity.BaseActivity;
import com.ui.activity.BaseFragmentActivity;
import com.ui.activity.ShareImgActivity;
import com.ui.obLogger.ObLogger;
import com.ui.view.MyCardView;
import com.video.editor.converter.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;
import java.util.regex.Pattern;

import pl.droidsonroids.gif.GifImageView;

/**
 * Acts as its own click listener for the add, merge and play/pause buttons, as the picker's
 * callback for chosen videos and errors, and as the event listener of the music player.
 */
public class VideoMergeFragment extends BaseFragment implements View.OnClickListener, VideoPickerCallback, Player.EventListener {

    public static final String TAG = "VideoMergeFragment";
    public static final int REQUEST_GET_SINGLE_FILE = 1;
    public static final int RQ_CODE_STORAGE_PERMISION = 1234;
    public static final int CROP_VIDEO_ACTIVITY_REQUEST_CODE = 234;
    public File file;
    public Bitmap bmThumbnail;
    public String title;
    public String path;
    public Long duration;
    public AppStorage storage;
    public CameraVideoPicker cameraVideoPicker;
    public String pickerPath;
    public int pickerType;
    public RelativeLayout linearview;
    public VideoView videoView;
    public ImageView ivPlayPause;
    public TextView textTime;
    public TextView textSize;
    public TextView textTimeSelection;
    public int vWidth, vHeight;
    public CardView layNativeView;
    public ProgressBar progressBar;
    public ImageView btnad;
    public Button mergebtn;
    public RecyclerView recyclerView;
    public EditImageAdapter mAdapter;
    /**
     * Loop counter of concatenate; its value is also the input index written into the filter
     * labels.
     */
    public int currentIndex;
    public Context mContext;
    public ProgressDialog progress;
    public AdvertiseHandler advertiseHandler;
    public Button btnApplyTool, btn, remove;
    public VideoPicker videoPicker;
    public VideoPickerCallback videoPickerCallback;
    public VideoPicker videoPickerMerge;
    public Context mBase;
    public ImageView btnRemove, btnList, empty_video;
    /**
     * Total duration in milliseconds, taken from the time argument and increased by each picked
     * clip's duration in onVideosChosen.
     */
    public long time;
    public GifImageView imageViewTest;
    public TextView emptyView;
    public MediaController mediaControls;
    public AlertDialog dialog;
    public ProgressBar exportProgressBar;
    public TextView exportProgressText;
    public String OutPath = "";
    public ImageLoader imageLoader;
    public boolean isFail = false;
    /**
     * Highest progress percent shown so far; log lines reporting less are ignored, so the bar
     * never moves backwards.
     */
    public int tempProgress = 0;
    /**
     * Wall-clock bounds of one export, used only to log how many seconds it took.
     */
    public long startTime = 0, endTime = 0;
    /**
     * True while an FFmpeg export runs; startMerge and performAction return early while it is set,
     * so repeated taps start no second export.
     */
    public boolean isSaveProcessStart = false;
    public ExtractorMediaSource.Factory audioSource;
    public SimpleExoPlayer exoPlayer;
    /**
     * Duration base for music clipping, FFmpeg progress and the share screen's video_duration
     * extra.
     */
    public long videoDurationInMillis = 0;
    /**
     * Ordered clip list; concatenate passes the clips to FFmpeg in this order, so dragging rows
     * changes the order of the merged video.
     */
    public ArrayList<MediaItem> movieList = new ArrayList<>();
    public List<MediaItem> movieList1 = new ArrayList<>();
    /**
     * selectedOpt holds the video_opt argument; the value 3 turns on merge mode (title, multiple
     * picking, performAction).
     */
    public int SelectedOpt = -1, selectedOpt;
    /**
     * Command fragments rebuilt by concatenate: the input list, the per-clip scale filters and the
     * stream labels fed to concat.
     */
    public String part1Cmd = "", part2Cmd = "", part3cmd = "", part4cmd = "", originalSound = "", originalSound1 = "", musicFilePath = "";

    public String VIDEO_PATH = null, VIDEO_PATH1 = null, img = null, EXT = "";
    public LinearLayout merge_empty_video_view;
    public String internal_path = "";
    public FrameLayout frameLayout;
    public float audioDuration = 0.0f;
    public String audioPath = "";
    public String audio_list = "";
    /**
     * When true the share intent is returned to the caller through setResult instead of being
     * started.
     */
    public boolean isFromShare = false;
    public final int position = 0;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Only request code 5333 is handled; results for any other request code are ignored.
            case 5333:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        if (data != null) {
                            ObLogger.info(TAG, "[onActivityResult] RESULT_OK");
                            // Rebuilds the picker when none is held and the activity is alive,
                            // registering this fragment as its callback before the result is
                            // handed over.
                            if ((videoPicker == null) && AppIntentUtils.isActivityAlive(getActivity())) {
                                ObLogger.info(TAG, "[onActivityResult] videoPicker null");
                                videoPicker = new VideoPicker(getActivity());
                                videoPicker.setCallback(this);
                            }
                            ObLogger.info(TAG, "[onActivityResult] submit data" + data);
                            videoPicker.handleResult(data);
                        } else {
                            ObLogger.info(TAG, "[onActivityResult] Data null");
                            // Without data no picker callback runs, so the spinner opened by
                            // pickMultipleVideos is hidden here.
                            hideProgressBar();
                        }
                        break;
                    // A cancelled pick also gets no callback, so the spinner is hidden here as
                    // well.
                    case Activity.RESULT_CANCELED: {
                        ObLogger.info(TAG, "[onActivityResult] Result Null");
                        hideProgressBar();
                    }
                }
                break;
        }

    }

    /**
     * The music player's listener callbacks are all empty; playback is driven only by playMusic,
     * pauseMusic and the lifecycle methods.
     */
    @Override
    public void onLoadingChanged(boolean isLoading) {

    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {

    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

    }

    @Override
    public void onPositionDiscontinuity(int reason) {

    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {

    }

    @Override
    public void onSeekProcessed() {

    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

    }

    /**
     * Set from the reverse_screen argument in onCreate.
     */
    public boolean isReverse;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The handler is made on attach so that it already exists when onViewCreated calls
        // loadBanner.
        advertiseHandler = new AdvertiseHandler(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imageLoader = new ConfigManager(baseActivity);
        // The audio file path is computed here and logged.
        audio_list = SlideShowUtility.getAudioFile(baseActivity).getAbsolutePath();


        ObLogger.info(TAG, "[onCreate]audio_list:--> " + audio_list);
        Bundle bundle = getArguments();
        if (bundle != null) {
            ObLogger.info(TAG, "onCreate: bundle====");
            selectedOpt = bundle.getInt("video_opt");
            time = bundle.getLong("time");
            img = bundle.getString("image_path");
            // Replaces the empty initial list with the one passed as video_path; onViewCreated
            // reads entry 0, so at least one clip is expected.
            movieList = (ArrayList<MediaItem>) bundle.getSerializable("video_path");
            isReverse = bundle.getBoolean("reverse_screen");
            ObLogger.info(TAG, "onCreate: selectedOpt" + selectedOpt);
            ObLogger.info(TAG, "onCreate: Video Path " + movieList);
            ObLogger.info(TAG, "onCreate: ArrayList === " + movieList.size());
            if (VIDEO_PATH != null && !VIDEO_PATH.isEmpty() && movieList != null && (img != null && !img.isEmpty())) {
                EXT = MediaUtils.getFileExtension(VIDEO_PATH);

                ObLogger.info(TAG, "onCreate: Video path is ===>> " + VIDEO_PATH);
            }
            // Merge mode also switches the add button to multiple selection and enables
            // performAction.
            if (selectedOpt == 3) {
                ObLogger.info(TAG, "[onCreate] Mrege Video::::::: " + selectedOpt);
                setToolbarTitle("Merge Video");
            }
        } else {
            ObLogger.info(TAG, "onCreate: bundle null ====");
        }
        // Sets the shared static flag and asks the activity to rebuild its options menu, so the
        // host reads the new flag value.
        BaseFragmentActivity.showSaveMenu = true;
        baseActivity.invalidateOptionsMenu();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // In merge mode several clips can be picked at once; any other mode picks a single
            // clip.
            case R.id.btnadd:
                if (selectedOpt == 3) {
                    pickMultipleVideos();
                    ObLogger.info(TAG, " Multiple Image is ==>>");
                } else {
                    pickVideo();
                    ObLogger.info(TAG, "Single on Image ==>>");

                }
                break;
            case R.id.btnmerge:
                ObLogger.info(TAG, "onClick: Click to ====");
                // The developer setting is checked on every tap; while it is on, the warning
                // dialog shows and no merge starts.
                isDontActivity = isDontKeepActivitiesEnabled();
                if (isDontActivity) {
                    showDeveloperOptionsScreen();
                } else {
                    startMerge();
                }
                break;
            case R.id.ivPlay_Pause:

                // Toggles the preview by its current state, which also starts or pauses the music.
                if (videoView.isPlaying()) {
                    ObLogger.info(TAG, "onClick: video pause ===");
                    pauseVideo();
                } else {
                    ObLogger.info(TAG, "onClick: video play ===");
                    playVideo();
                }
                break;
        }
    }

    /**
     * Routes by clip count: 2 or 3 clips merge at once, 4 or more merge only for ad-free users and
     * otherwise show the purchase dialog, and fewer than 2 (or no adapter) show a snackbar.
     */
    public final void startMerge() {
        if (isSaveProcessStart)
            return;

        // Covers exactly two and three clips.
        if (movieList != null && movieList.size() >= 2 && mAdapter != null && movieList.size() <= 3) {
            ObLogger.info(TAG, "onClick: Movie List ====" + movieList.size());
            concatenate(movieList);
        } else if (movieList != null && mAdapter != null && (movieList.size() >= 2 && movieList.size() >= 3)) {
            if (SessionManager.getInstance().isPurchasedAdFree()) {
                concatenate(movieList);
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder((Activity) getContext());
                builder.setTitle("Purchase");
                builder.setMessage("Upgrade to merge 3+ video files.");
                builder.setCancelable(false);

                builder.setPositiveButton("Purchase", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Passes 4 as the EXTRA_FRAGMENT_SIGNUP extra to BaseActivity.
                        openSignUpScreen(4);
                    }
                });

                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Do nothing
                    }
                });

                AlertDialog alert = builder.show();
            }

        } else {
            ObLogger.info(TAG, "onClick: Arraylist is null." + movieList);
            // Reached with a null list, a missing adapter, or fewer than two clips.
            Snackbar.make(mergebtn, "please  select atlist 2 Video.", Snackbar.LENGTH_LONG).show();

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootview = inflater.inflate(R.layout.activity_video_merge_view, container, false);
        storage = new AppStorage(getActivity());
        // Folder under app storage where picked clips are copied and where onVideosChosen resolves
        // each clip's stored copy.
        internal_path = storage.getStoragePath() + "/audiovideotool";
        textTime = (TextView) rootview.findViewById(R.id.textTime);
        textTimeSelection = (TextView) rootview.findViewById(R.id.textTimeSelection);
        textSize = (TextView) rootview.findViewById(R.id.textSize);
        merge_empty_video_view = (LinearLayout) rootview.findViewById(R.id.emptyView1);
        frameLayout = (FrameLayout) rootview.findViewById(R.id.bannerAdView);
        // The music player is built before the views are read, so prepareExoPlayer has a player to
        // prepare.
        initMusicPlayer();
        videoView = (VideoView) rootview.findViewById(R.id.videoView);
        ivPlayPause = rootview.findViewById(R.id.ivPlay_Pause);
        // Captured by the size listener below, which sets this card's ratio to the video's.
        MyCardView layoutFHostFront = rootview.findViewById(R.id.layoutFHostFront);
        progressBar = (ProgressBar) rootview.findViewById(R.id.progressBar);
        recyclerView = (RecyclerView) rootview.findViewById(R.id.recyclerView);
        linearview = (RelativeLayout) rootview.findViewById(R.id.linearview);
        btnad = (ImageView) rootview.findViewById(R.id.btnadd);

        mergebtn = (Button) rootview.findViewById(R.id.btnmerge);
        // Loops the preview clip.
        videoView.setRepeatMode(Player.REPEAT_MODE_ALL);
        // Clip selection and clearing come back from the adapter through the ClipListener set
        // below.
        mAdapter = new EditImageAdapter(getActivity(), movieList);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(baseActivity);
        mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter);
        mAdapter.setListener(new ClipListener()
        {
            @Override
            public void onClipSelected(String clipPath) {
                videoView.setVisibility(View.VISIBLE);
                merge_empty_video_view.setVisibility(View.GONE);
                // A tapped clip is shown in the preview, loaded paused.
                loadVideo(clipPath, false);
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onClipCleared() {
                // Guards against the view being gone when the callback arrives.
                if (recyclerView == null || mAdapter == null)
                    return;
                merge_empty_video_view.setVisibility(View.VISIBLE);
                videoView.setVisibility(View.GONE);
                // Resetting empties the player; the size, resolution and time labels are blanked
                // to match.
                videoView.reset();
                mAdapter.notifyDataSetChanged();

                textSize.setText("");
                textTimeSelection.setText("");
                textTime.setText("");

            }
        });
        // Both drag and swipe use left and right because the list scrolls horizontally: dragging
        // reorders clips and swiping removes one.
        ItemTouchHelper touchHelper = new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) {
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                // Returning true accepts the move so the helper keeps dragging the row through
                // further positions.
                moveItem(viewHolder.getAdapterPosition(), target.getAdapterPosition());
                return true;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                //Remove item
                int position = viewHolder.getAdapterPosition();
                deleteItem(position);
            }
        });
        touchHelper.attachToRecyclerView(recyclerView);
        // Scaling and aspect measurement are turned off; the card's ratio is set from the video's
        // own size instead.
        videoView.setScaleType(VideoScaleType.NONE);
        videoView.setMeasureBasedOnAspectRatioEnabled(false);
        videoView.setOnVideoSizedChangedListener(new OnVideoSizeChangedListener()
        {
            @Override
            public void onVideoSizeChanged(int intrinsicWidth, int intrinsicHeight, float pixelWidthHeightRatio)
            {
                ObLogger.info(TAG, "onVideoSizeChanged: intrinsicWidth: " + intrinsicWidth + "\tintrinsicHeight: " + intrinsicHeight);

                try {
                    // Width over height, for example 1920 by 1080 gives about 1.78.
                    float videoRatio = (float) intrinsicWidth / intrinsicHeight;
                    layoutFHostFront.setCollageViewRatio(videoRatio);
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }

            }
        });
        return rootview;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Shows the first clip paused; an empty list throws here, so the bundle must supply at
        // least one clip.
        loadVideo(movieList.get(0).getPath(), false);
        ObLogger.info(TAG, "onViewCreated: Selected Video === >>> 0");
        // The total duration passed in drives the music clipping length. concatenate sums the
        // clips again for the export progress percentage.
        videoDurationInMillis = time;
        // Listeners are attached only after the views exist.
        ivPlayPause.setOnClickListener(this);
        mergebtn.setOnClickListener(this);
        btnad.setOnClickListener(this);
        if (!SessionManager.getInstance().isPurchasedAdFree()) {
            // Ad-free users get no banner.
            loadBanner();
        }
    }

    /**
     * Removes the clip from the list the merge reads, then refreshes all rows so their positions
     * match the list again.
     */
    public void deleteItem(int position) {
        movieList.remove(position);
        mAdapter.notifyItemRemoved(position);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Removes and reinserts, e.g. [A,B,C] moving 0 to 2 gives [B,C] then [B,C,A]; the helper calls
     * this for each row crossed during one drag.
     */
    public void moveItem(int oldPos, int newPos) {
        MediaItem item = movieList.get(oldPos);

        movieList.remove(oldPos);
        movieList.add(newPos, item);

        mAdapter.notifyItemMoved(oldPos, newPos);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPause() {
        super.onPause();
        ObLogger.info(TAG, "[onPause] ");
        pauseVideo();
    }

    @Override
    public void onResume() {
        // Hides the banner and the export card's ad area once the user is ad-free, then restarts
        // the preview with the music paused.
        super.onResume();
        ObLogger.info(TAG, "[onResume] ");
        if (SessionManager.getInstance().isPurchasedAdFree()) {
            hideBanner();
            if (layNativeView != null) {
                layNativeView.setVisibility(View.GONE);
            }
        }
        restartVideo();
    }

    @Override
    public void onDestroy() {
        // Dismisses both dialogs, releases the preview and music players, and removes the FFmpeg
        // log callback so no further progress lines reach this fragment.
        super.onDestroy();
        dismissExportingDialog();
        hideProgressBar();
        releaseResources();
        Config.enableLogCallback(null);
    }

    /**
     * The save menu merges through startMerge, so more than three clips need the ad-free purchase
     * here too.
     */
    public void performAction() {
        // Only merge mode acts, and nothing happens while an export is running.
        ObLogger.info(TAG, "performAction for: " + selectedOpt + "\tisSaveProcessStart: " + isSaveProcessStart);

        if (selectedOpt == 3) {
            if (!isSaveProcessStart) {
                if (movieList != null && movieList.size() >= 2 && mAdapter != null) {
                    ObLogger.info(TAG, "onClick: Movie List ====" + movieList.size());
                    startMerge();
                } else {

                    ObLogger.info(TAG, "onClick: Arraylist is null." + movieList);
                    Snackbar.make(mergebtn, "please  select atlist 2 Video.", Snackbar.LENGTH_LONG).show();

                }
            }
        }
    }

    /**
     * Builds one command for all clips; for clips A and B it is "-y -i A -i B -filter_complex
     * [0:v]scale=480x640,setsar=1:1[v0];[1:v]scale=480x640,setsar=1:1[v1];[v0][0:a][v1][1:a]concat=n=2:v=1:a=1
     * -ab 48000 -ac 2 -ar 22050 -s 480x640 -crf 27 -q 4 -preset ultrafast out.mp4".
     */
    public void concatenate(ArrayList<MediaItem> params) {
        part1Cmd = "";
        part2Cmd = "";
        part4cmd = "";
        // Counts clips without an audio stream: concat with a=1 needs an [i:a] stream from every
        // input, so one silent clip stops the merge.
        int hasNoAudio = 0;
        // Starts the duration sum from zero; the new total is also what the share screen receives
        // as video_duration.
        videoDurationInMillis = 0;

        // The current time in milliseconds gives each export a new file name.
        String output1 = SlideShowUtility.getVideoFolder() + File.separator + "Merge_" + System.currentTimeMillis() + ".mp4";
        for (currentIndex = 0; currentIndex < params.size(); currentIndex++) {
            // Each clip is opened once for its audio check and again for its duration.
            if (!hasAudioTrack(params.get(currentIndex).getPath())) {
                hasNoAudio++;
            }
            videoDurationInMillis += FileUtils.getMediaDuration(baseActivity, Uri.fromFile(FileUtils.getFile(params.get(currentIndex).getPath())));
            // Spaces inside a path are held as NUL (never part of a path) until the command is split.
            String temp = " -i " + params.get(currentIndex).getPath().replace(' ', '\0');
            part1Cmd += temp;
            // Every clip is scaled to the same 480x640 with square pixels, since concat joins
            // segments only when their video parameters match.
            String t2 = "[" + currentIndex + ":v]scale=480x640,setsar=1:1[v" + currentIndex + "];";
            part2Cmd += t2;
            // Labels are written video then audio per clip, the segment order concat reads with
            // v=1:a=1.
            String t3 = "[v" + currentIndex + "][" + currentIndex + ":a]";
            part4cmd += t3;
            int listSize = params.size();
            // The full command is rebuilt on every pass; the one left after the last pass includes
            // every clip and n equals the list size.
            maincmg = "-y" + part1Cmd + " -filter_complex " + part2Cmd + part4cmd + "concat=n=" + listSize + ":v=1:a=1 -ab 48000 -ac 2 -ar 22050 -s 480x640 -crf 27 -q 4 -preset ultrafast " + output1;
            part1Cmd.replace(part1Cmd, "");
        }

        // The check runs after the loop, so when a clip has no audio the error shows and FFmpeg is
        // never started.
        if (hasNoAudio > 0) {
            Snackbar.make(videoView, R.string.err_process_video, Snackbar.LENGTH_LONG).show();
            return;
        }

        String emdcmd = "===" + maincmg;
        // The command is split on single spaces; each path then gets its own spaces back and reaches
        // FFmpeg as a single argument.
        runFFmpegCommand(VideoToolsFragment.splitCommand(maincmg), output1);

    }

    /**
     * The last command built by concatenate.
     */
    public String maincmg;
    public boolean isDontActivity = false;

    /**
     * Copies the list into an array and wraps it in one ConcatenatingMediaSource, which ExoPlayer
     * plays back to back; the return type is Object, so callers must cast.
     */
    public Object CreateListSource(List<MediaSource> inputlist) {
        MediaSource[] mediaSource = new MediaSource[inputlist.size()];
        for (int i = 0; i < inputlist.size(); i++)
            mediaSource[i] = inputlist.get(i);
        return new ConcatenatingMediaSource(mediaSource);
    }

    @Override
    public void onVideosChosen(List<PickedVideo> files) {
        ObLogger.info(TAG, "[onVideosChosen] Inline Fragments == >> ");

        try {
            // An empty pick only hides the spinner.
            if (files.size() != 0) {
                hideProgressBar();
                ObLogger.info(TAG, "[onVideosChosen] choosen Video: " + files.size());
                File video;

                // Each MediaItem gets the picked path, the path of its copy under internal_path
                // (resolved before the copy is made) and its duration.
                for (PickedVideo videomedia : files) {
                    video = storage.getFileAt(internal_path + "/" + videomedia.getFileName());
                    time = time + videomedia.getDuration();
                    movieList.add(new MediaItem(videomedia.getPath(), video.getAbsolutePath(), videomedia.getDuration(), false));
                    ObLogger.info(TAG, "onVideosChosen: video duration Tome is === >>> " + files);
                    ObLogger.info(TAG, "onVideosChosen: video duration Tome is === >>> " + videomedia.getDuration());
                }

                mAdapter.notifyDataSetChanged();

                // The format check and the logged details use only the first picked clip.
                PickedVideo v = files.get(0);
                String displayName1 = v.getFileName();
                long time1 = v.getDuration();
                ObLogger.info(TAG, "[onVideosChosen] time: " + time1);

                String time = MediaUtils.formatTimestamp(time1);
                String videopath = "";
                originalSound = v.getOriginalPath();
                originalSound1 = v.getPath();
                videopath = originalSound;
                ObLogger.info(TAG, "onVideosChosen() origina path:" + videopath);
                ObLogger.info(TAG, "onVideosChosen() origina path1 ==:" + originalSound1);
                ObLogger.info(TAG, "onVideosChosen() display name:" + displayName1);

                ObLogger.info(TAG, "onVideosChosen() time: " + time);
                String videoextention = "";
                // The picker's extension is preferred; without one it is taken from the original
                // path.
                if (v.getExtension() != null)
                    videoextention = v.getExtension();
                else
                    videoextention = MediaUtils.getFileExtension(videopath);
                ObLogger.info(TAG, "onVideosChosen() extention " + videoextention);

                // Accepts mp4, mkv and 3gp in any letter case, the same set isSupportedVideo
                // checks.
                if (videoextention.equalsIgnoreCase("mp4") || videoextention.equalsIgnoreCase("MKV") || videoextention.equalsIgnoreCase("3GP")) {
                    if (selectedOpt == 3) {
                        copyMultipleImages(files);
                        ObLogger.info(TAG, "checkPermission: Multiple Image is ==>>");
                    } else {
                        copySingleImage(files);
                        ObLogger.info(TAG, "checkPermission: Single on Image ==>>");
                    }
                    hideProgressBar();

                    copyMultipleImages(files);
                } else {
                    hideProgressBar();
                    // The refused clips were added above: they leave the list again.
                    movieList.subList(movieList.size() - files.size(), movieList.size()).clear();
                    mAdapter.notifyDataSetChanged();
                    // Deletes the file at the first picked video's path.
                    MediaUtils.deleteFile(originalSound1);
                    Snackbar.make(mergebtn, "please select mp4, mkv, 3gp videos", Snackbar.LENGTH_LONG).show();

                }
            } else {
                hideProgressBar();
                ObLogger.info(TAG, "[onVideosChosen] No video Choose ");

            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    @Override
    public void showProgressBarWithoutHide() {
        if (progress == null) {
            progress = new ProgressDialog(getActivity());
            progress.setMessage(getString(R.string.please_wait));
            progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progress.setIndeterminate(true);
            progress.setCancelable(false);
            progress.show();
        } else {
            if (!progress.isShowing())
                progress.show();
        }
    }

    @Override
    public void hideProgressBar() {
        if (progress != null) {
            progress.dismiss();
        }
    }

    @Override
    public void onError(String error) {
        ObLogger.info(TAG, "[onError] Murilpicker call back on Error ");
        hideProgressBar();
    }

    /**
     * Single pick with the camera off and no spinner.
     */
    public final void pickVideo() {
        ObLogger.debug(TAG, "pickVideo: is CameraOptionAction Is True");
        videoPicker = new VideoPicker(this);
        videoPicker.setCallback(this);
        videoPicker.setMultiple(false);
        videoPicker.setCameraEnabled(false);
        videoPicker.pick();
    }

    /**
     * Shows the spinner before the picker opens. It is hidden in onVideosChosen, onError or in the
     * cancelled result.
     */
    public final void pickMultipleVideos() {
        showProgressBarWithoutHide();
        ObLogger.info(TAG, "pickVideoMultiple: is CameraOptionAction Is True");
        // A new picker replaces any earlier one, and it is this instance onActivityResult hands
        // the result to.
        videoPicker = new VideoPicker(this);
        videoPicker.setCallback(this);
        videoPicker.setMultiple(true);
        videoPicker.setCameraEnabled(true);
        videoPicker.prepareMultipleSelection();
        videoPicker.pick();
    }

    /**
     * Shows size and duration of the file, then prepares it in the preview; the prepared listener
     * decides play or pause and the size listener fills the resolution label.
     */
    public final void loadVideo(String videoPath, final boolean videoautoplay) {
        ObLogger.info(TAG, "setVideoView: " + videoPath);
        progressBar.setVisibility(View.VISIBLE);
        try {
            // Bytes over 1024 give kilobytes; above 1000 KB the value shows in megabytes, e.g.
            // 5,242,880 bytes is 5120 KB and shows "5.00 MB", while 512,000 bytes shows "500.00
            // KB".
            float fileSize = FileUtils.getFile(videoPath).length() / 1024.0f;
            if (fileSize > 1000) {
                textSize.setText(String.format("%1$.2f %2$s", (fileSize / 1024), baseActivity.getString(R.string.megabyte)));
            } else {
                textSize.setText(String.format("%1$.2f %2$s", fileSize, baseActivity.getString(R.string.kilobyte)));
            }

            long time = FileUtils.getMediaDuration(baseActivity, Uri.fromFile(FileUtils.getFile(videoPath)));

            textTime.setText(MediaUtils.formatTimestamp(time));

            videoView.setVideoURI(Uri.parse(String.valueOf(videoPath)));
            videoView.setOnPreparedListener(new OnPreparedListener() {
                @Override
                public void onPrepared() {
                    ObLogger.info(TAG, "onPrepared()");

                    // Both shown callers pass false, so the preview stays paused until the play
                    // button is pressed.
                    if (videoautoplay)
                        playVideo();
                    else
                        videoView.pause();

                    // The spinner shown at the start of loading is hidden only once the clip is
                    // prepared.
                    progressBar.setVisibility(View.GONE);

                }
            });

            videoView.setOnVideoSizedChangedListener(new OnVideoSizeChangedListener()
            {
                @Override
                public void onVideoSizeChanged(int intrinsicWidth, int intrinsicHeight, float pixelWidthHeightRatio)
                {
                    ObLogger.info(TAG, "onVideoSizeChanged: " + intrinsicWidth + "*" + intrinsicHeight + "\tRatio:" + pixelWidthHeightRatio);
                    // The intrinsic size fills the resolution label, e.g. "1280 X 720".
                    vWidth = intrinsicWidth;
                    vHeight = intrinsicHeight;
                    textTimeSelection.setText(vWidth + " X " + vHeight);
                    // getView is null once the view is destroyed; the catch keeps that from
                    // crashing the callback.
                    try {
                        ((MyCardView) getView().findViewById(R.id.layoutFHostFront)).setCollageViewRatio((float) intrinsicWidth / intrinsicHeight);
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                    }
                }
            });
        }
        catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * Starts the preview and then the music; when music is set, playMusic mutes the video.
     */
    public final void playVideo() {
        ObLogger.info(TAG, "playVideo: ");

        if (videoView != null) {
            videoView.start();
            ivPlayPause.setImageResource(R.drawable.exo_controls_pause);
        }

        playMusic();
    }

    /**
     * Pauses the preview and the music together and shows the play icon.
     */
    public final void pauseVideo() {
        ObLogger.info(TAG, "pauseVideo: ");

        if (videoView != null) {
            videoView.pause();
            ivPlayPause.setImageResource(R.drawable.exo_controls_play);
        }
        pauseMusic();
    }

    /**
     * Restarts the preview but keeps the music paused.
     */
    public final void restartVideo() {
        ObLogger.info(TAG, "restartVideo: ");

        if (videoView != null) {
            videoView.restart();
        }
        pauseMusic();
    }

    public final void muteVideoPlayer() {
        if (videoView != null) {
            ObLogger.info(TAG, "[muteVideoPlayer] ");
            // Zero volume leaves only the music audible.
            videoView.setVolume(0.0f);
        }
    }

    /**
     * Releases the preview, then stops, resets and releases the music player.
     */
    public final void releaseResources() {
        if (videoView != null) {
            videoView.release();
        }
        stopExoPlayer();
        releaseMusic();
    }

    public final void loadBanner() {
        ObLogger.info(TAG, "[loadBanner] ");
        // Re-checks the purchase so a banner never loads for ad-free users.
        if (!SessionManager.getInstance().isPurchasedAdFree()) {
            if (advertiseHandler != null) {
                ObLogger.info(TAG, "onViewCreated: advertiseHandler ");
                advertiseHandler.loadAdaptiveBanner(frameLayout,

                        baseActivity,
                        getString(R.string.banner_ad1),
                        true, true, null);
            }
        }
    }

    public final void hideBanner() {
        ObLogger.info(TAG, "[hideBanner] ");
        // Only hides the container; the loaded ad is kept.
        if (frameLayout != null)
            frameLayout.setVisibility(View.GONE);
    }

    /**
     * Initializes the audio player to load the selected music file.
     */
    public final void initMusicPlayer() {
        ObLogger.info(TAG, "-------------------initMusicPlayer:1------------------");
        // The player uses default track selection, load control and renderers, loops its content,
        // and reports to this fragment.
        DefaultTrackSelector trackSelector = new DefaultTrackSelector();
        ObLogger.info(TAG, "initMusicPlayer: trackSelector" + trackSelector);

        DefaultLoadControl loadControl = new DefaultLoadControl();
        ObLogger.info(TAG, "initMusicPlayer: loadControl" + loadControl);

        DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(baseActivity);
        exoPlayer = ExoPlayerFactory.newSimpleInstance(baseActivity, renderersFactory, trackSelector, loadControl);
        exoPlayer.addListener(this);
        exoPlayer.setRepeatMode(Player.REPEAT_MODE_ALL);

        ObLogger.info(TAG, "initMusicPlayer: renderersFactory" + renderersFactory);

        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(baseActivity, "AudioPicker");
        // The source factory is kept in audioSource so prepareExoPlayer can build sources later.
        audioSource = new ExtractorMediaSource.Factory(dataSourceFactory);

        prepareExoPlayer("");

    }

    /**
     * Clips the music to the video length when the video is shorter: the end is in microseconds,
     * so 30,000 ms becomes 30,000,000. When called from initMusicPlayer both durations are still
     * 0, so the unclipped branch runs.
     */
    public final void prepareExoPlayer(String url) {

        ObLogger.info(TAG, "[prepareExoPlayerFromURL] " + url);
        ObLogger.info(TAG, "[prepareExoPlayerFromURL] " + FileUtils.getFile(url));
        ObLogger.info(TAG, "[prepareExoPlayerFromURL] " + FileUtils.getFileInfo(url));
        ExtractorMediaSource audioCard = audioSource.createMediaSource(Uri.parse(url));

        if (videoDurationInMillis < audioDuration) {
            ObLogger.info(TAG, "prepareExoPlayerFromURL: clippingSource");
            MediaSource clippingSource = new ClippingMediaSource(audioCard, 0
                    , 1000 * videoDurationInMillis);
            exoPlayer.prepare(clippingSource);
            // Both branches leave playback off; music starts only through playMusic.
            exoPlayer.setPlayWhenReady(false);
        } else {
            exoPlayer.prepare(audioCard);
            exoPlayer.setPlayWhenReady(false);
        }

    }

    /**
     * True only when the metadata reports "yes" for audio; a missing value or any error while
     * reading gives false, and the retriever is released in every case.
     */
    public final boolean hasAudioTrack(String filePath) {
        boolean isVideoHaveAudioTrack = false;
        //---this will allow us to retrieve the metadata of a video file---
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            //---set the data source (i.e. path to the movie file)---
            retriever.setDataSource(filePath);
            //---extract the video's audio data---
            String isAudioAvailable = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO);
            ObLogger.info(TAG, "[isVideoHaveAudioTrack] " + isAudioAvailable);
            if (isAudioAvailable != null && isAudioAvailable.equals("yes")) {
                isVideoHaveAudioTrack = true;
            } else {
                isVideoHaveAudioTrack = false;
            }


        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        } catch (Throwable th) {
            th.printStackTrace();
        } finally {
            try {
                retriever.release();
            } catch (Throwable th) {
                th.printStackTrace();
            }
        }
        return isVideoHaveAudioTrack;
    }

    public final void playMusic() {
        ObLogger.info(TAG, "playMusic: ");
        // Music plays only when musicFilePath is set; the video is muted only then.
        if (!musicFilePath.isEmpty()) {
            if (exoPlayer != null) {
                ObLogger.info(TAG, "playMusic: TRUE");
                exoPlayer.setPlayWhenReady(true);
                muteVideoPlayer();
            }
        }
    }

    public final void pauseMusic() {
        ObLogger.info(TAG, "pauseMusic: ");
        // Only stops playback; the prepared source stays loaded.
        if (exoPlayer != null) {
            ObLogger.info(TAG, "pauseMusic: " + exoPlayer.isLoading());
            exoPlayer.setPlayWhenReady(false);
        }
    }

    public final void releaseMusic() {
        ObLogger.info(TAG, "releaseMusic: ");
        // After release the player cannot be used again.
        if (exoPlayer != null) {
            ObLogger.info(TAG, "pauseMusic: " + exoPlayer.isLoading());
            exoPlayer.release();
        }
    }

    public final void stopExoPlayer() {
        if (exoPlayer != null) {
            // Passing true also clears the prepared source and playlist.
            exoPlayer.stop(true);
        }
    }

    /**
     * Sends the merged file with its duration, orientation and option; the result goes back to the
     * caller when isFromShare is set, otherwise the share screen starts, and the activity finishes
     * either way.
     */
    public final void goToShareScreen(String videoPath) {
        try {
            Intent intent = new Intent(baseActivity, ShareImgActivity.class);
            intent.putExtra("img_path", videoPath);
            intent.putExtra("orientation", getResources().getConfiguration().orientation);
            intent.putExtra("video_duration", videoDurationInMillis);
            intent.putExtra("video_type", selectedOpt);
            intent.putExtra("is_from_video", 0);
            // Cleared first so the guard is lifted even if starting the screen fails.
            isSaveProcessStart = false;

            ObLogger.info(TAG, "goToShareScreen: " + isFromShare);
            if (isFromShare) {
                baseActivity.setResult(Activity.RESULT_OK, intent);
            } else {
                startActivity(intent);
            }

            baseActivity.finish();

        } catch (Throwable throwable) {
            // On failure the activity stays, the export flag is cleared and a retry message shows.
            throwable.printStackTrace();
            isSaveProcessStart = false;
            Snackbar.make(videoView, "Please try again.", Snackbar.LENGTH_LONG).show();
        }
    }

    /**
     * Extension match ignoring case, e.g. "clip.MKV" is true and "clip.avi" is false.
     */
    public final boolean isSupportedVideo(String filePath) {

        String ext = MediaUtils.getFileExtension(filePath);

        if (ext.equalsIgnoreCase("MP4"))
            return true;
        else if (ext.equalsIgnoreCase("MKV"))
            return true;
        else return ext.equalsIgnoreCase("3GP");

    }

    /**
     * Copies each supported picked copy into internal_path under its picked file name. Entries
     * with no path or an unsupported extension are skipped.
     */
    public final void copyMultipleImages(List<PickedVideo> pickedMediaList) {
        // A null or empty list, or no storage, shows a failure message instead of copying.
        if (pickedMediaList == null || pickedMediaList.size() <= 0 || storage == null) {
            hideProgressBar();
            Snackbar.make(mergebtn, "Failed to choose image", Snackbar.LENGTH_LONG).show();
            ObLogger.error(TAG, "Failed to choose image");
            return;
        }
        // The folder is created before copying so the target directory exists.
        ObLogger.info(TAG, "copyAllImages: isMyArtFolderCreate : " + storage.createFolder(internal_path));
        ObLogger.info(TAG, "copyAllImages: dirExists : " + storage.folderExists(internal_path));

        for (PickedMedia image : pickedMediaList) {
            if (image.getPath() == null || image.getPath().isEmpty() || !isSupportedVideo(image.getPath())) {

                ObLogger.error(TAG, "copyAllImages: THIS IS NOT IMAGE : " + image.getPath());
                continue;
            }
            boolean isFileCopied = storage.copyFile(image.getPath(), internal_path + "/" + image.getFileName());
        }

        List<File> images = storage.listFiles(internal_path);
        if (images != null && images.size() > 0) {
            ObLogger.info(TAG, "My Art Collection Size : " + images.size());
            Collections.reverse(images);
        }

    }

    /**
     * Copies only the first picked clip, then checks that its copy exists; the spinner is hidden
     * in both outcomes.
     */
    public final void copySingleImage(List<PickedVideo> pickedMediaList) {
        if (pickedMediaList == null || pickedMediaList.size() <= 0 || storage == null) {
            hideProgressBar();
            Snackbar.make(mergebtn, "Failed to choose image", Snackbar.LENGTH_LONG).show();
            ObLogger.error(TAG, "Failed to choose image");
            return;
        }
        boolean isMyArtFolderCreate = storage.createFolder(internal_path);
        ObLogger.info(TAG, "[copyAllImages] internal_[ath:" + internal_path);

        ObLogger.info(TAG, "copyAllImages: isMyArtFolderCreate : " + isMyArtFolderCreate);
        ObLogger.info(TAG, "copyAllImages: dirExists : " + storage.folderExists(internal_path));


        PickedVideo pickedVideo = pickedMediaList.get(0);
        boolean isFileCopied = storage.copyFile(pickedVideo.getPath(), internal_path + "/" + pickedVideo.getFileName());
        File file = new File(internal_path + "/" + pickedVideo.getFileName());

        ObLogger.info(TAG, "[copyAllImages] is Exits or not: " + file.exists());

        // Existence is checked again through storage, and that result decides the message.
        file = storage.getFileAt(internal_path + "/" + pickedVideo.getFileName());
        if (file.exists()) {
            hideProgressBar();
            ObLogger.info(TAG, "[copyAllImages] Files: " + file.getAbsolutePath());
        } else {
            hideProgressBar();
            ObLogger.error(TAG, "[copyAllImages] File Not Found !!");
            Snackbar.make(mergebtn, "File Not Found !!", Snackbar.LENGTH_SHORT).show();
        }

    }

    /**
     * Stores the output path in output1 for the completion callback, shows the export dialog,
     * starts parsing log lines for progress and runs the command asynchronously; an empty command
     * array does nothing.
     */
    public final void runFFmpegCommand(String[] cmds, String outputPath) {
        output1 = outputPath;
        if (cmds.length == 0) {
            return;
        }

        try {
            isSaveProcessStart = true;
            hideProgressBar();
            tempProgress = 0;
            showExportingDialog();
            startTime = System.currentTimeMillis();

            // ENABLE STATISTICS CALLBACK TO TRACK VIDEO EXPORTING PROGRESS
            Config.enableLogCallback(new StatisticsCallback() {
                @Override
                public void apply(final ExecutionLogMessage statistics) {
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            isSaveProcessStart = true;
                            int progress = parseProgress(statistics.getText());
                            ObLogger.info(TAG, "onProgress: " + progress + "/" + videoDurationInMillis / 1000 + "s");
                            // Lines without a time value parse to 0 and are skipped once any
                            // progress has been shown.
                            if (progress >= tempProgress) {
                                tempProgress = progress;
                                updateExportProgress(progress > 99 ? 99 : progress);
                            }
                        }
                    });
                }
            });
            ObLogger.info(TAG, "Cmd Start:-3 ");
            FFmpegExecutor.execute(cmds, new LongIntCallback() {
                @Override
                public void onEvent(long id, int rc) {
                    ObLogger.info(TAG, "apply:- ");

                    // Return code 0: the bar is set to 100, the dialog closes and the output goes
                    // to the share screen.
                    if (rc == 0) {
                        ObLogger.info(TAG, "Command execution completed successfully.");
                        isSaveProcessStart = false;
                        tempProgress = 0;
                        updateExportProgress(100);
                        dismissExportingDialog();
                        goToShareScreen(output1);
                        endTime = System.currentTimeMillis();
                        ObLogger.info(TAG, "Time elapsed: " + (endTime - startTime) / 1000 + " seconds");
                    } else if (rc == 255) {
                        ObLogger.info(TAG, "Command execution cancelled by user.");
                        tempProgress = 0;
                        isSaveProcessStart = false;

                        MediaUtils.deleteFile(output1);
                    } else {
                        ObLogger.info("mobile-ffmpeg", String.format("Async command execution failed with rc=%d.", rc));
                        dismissExportingDialog();
                        isSaveProcessStart = false;
                        Snackbar.make(mergebtn, R.string.err_process_video, Snackbar.LENGTH_LONG).show();
                    }
                }
            });

        } catch (Throwable th) {
            th.printStackTrace();
            hideProgressBar();
        }

    }

    public String output1 = "";

    /**
     * The bar starts indeterminate until real progress arrives; non-ad-free users also see a
     * native ad in the dialog.
     */
    public final void showExportingDialog() {
        ObLogger.info(TAG, "showExportingDialog: hiiiiiii");
        if (!AppIntentUtils.isActivityAlive(baseActivity)) {
            return;
        }
        try {
            ObLogger.info(TAG, "showExportingDialog: explorting dialog ===");
            @SuppressLint("InflateParams")
            View view = getLayoutInflater().inflate(R.layout.obaudiopicker_dialog_download, null);

            ObLogger.info(TAG, "showExportingDialog: explorting dialog ===");
            layNativeView = (CardView) view.findViewById(R.id.layNativeView);
            exportProgressBar = (ProgressBar) view.findViewById(R.id.progressBar);

            exportProgressText = (TextView) view.findViewById(R.id.txtProgress);

            exportProgressBar.setIndeterminate(true);

            AlertDialog.Builder builder;

            ObLogger.info(TAG, "showExportingDialog: Progress Text ====>>>");
            exportProgressBar.setIndeterminate(true);

            // From Lollipop on, the dialog uses the Material light alert theme.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                builder = new AlertDialog.Builder(baseActivity, android.R.style.Theme_Material_Light_Dialog_Alert);
            } else {
                builder = new AlertDialog.Builder(baseActivity);
            }

            if (!SessionManager.getInstance().isPurchasedAdFree()) {
                if (layNativeView != null)
                    layNativeView.setVisibility(View.VISIBLE);
                AdvertiseHandler advertiseHandler = new AdvertiseHandler(baseActivity);
                FrameLayout frameLayout = view.findViewById(R.id.adView_F);
                advertiseHandler.loadNativeAd(frameLayout, R.string.native_ad1_video_export, 3, false, false);
            } else {
                if (layNativeView != null)
                    layNativeView.setVisibility(View.GONE);
            }

            builder.setCancelable(false);
            builder.setView(view);
            // Cancel closes the dialog, clears the export flag, cancels FFmpeg and resumes the
            // preview if it is paused.
            builder.setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface di, int which) {
                    di.dismiss();
                    isSaveProcessStart = false;
                    FFmpegExecutor.cancel();
                    if (!videoView.isPlaying()) {
                        ObLogger.info(TAG, "onClick:btn_cancel video play ===");
                        playVideo();
                    }
                }
            });
            dialog = builder.show();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * 0 keeps the bar indeterminate; any other value, e.g. 42, sets the bar to 42 and the label to
     * "42%".
     */
    public final void updateExportProgress(int progress) {
        ObLogger.info(TAG, "updateExportProgress: Progress ===" + progress);
        ObLogger.info(TAG, "updateExportProgress: exportProgressBar not null");
        ObLogger.info(TAG, "updateExportProgress: exportProgressText not null");
        if (exportProgressBar != null && exportProgressText != null) {
            if (progress == 0)
                exportProgressBar.setIndeterminate(true);
            else
                exportProgressBar.setIndeterminate(false);

            exportProgressBar.setProgress(progress);
            ObLogger.info(TAG, "updateExportProgress: exporting time start...." + progress);
            exportProgressText.setText(progress + "%");

        } else {
            ObLogger.info(TAG, "updateExportProgress: exportProgressText is null");
        }
    }

    public final void dismissExportingDialog() {
        // Only a showing dialog is dismissed; a failure is logged instead of thrown.
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
                ObLogger.info(TAG, "completeExporting: ");
            } catch (Throwable throwable) {
                AppIntentUtils.logException(throwable);
            }
        }
    }

    /**
     * Reads the text after "time=", e.g. "time=00:01:30.50" gives 0*3600 + 1*60 + 30.5 = 90.5 s;
     * with 181,500 ms the integer division gives 181 s, so the result is 90.5/181*100 = 50.
     */
    public final int parseProgress(String logMessage) {
        float progress = 0;
        Pattern pattern = Pattern.compile("(?<=time=)[\\d:.]*");
        Scanner sc = new Scanner(logMessage);
        try {
            String matchedWord = sc.findWithinHorizon(pattern, 0);
            if (matchedWord != null) {
                String[] matchedWordArr = matchedWord.split(":");
                // A zero total duration returns 0, as do lines with no time value or a malformed
                // one.
                if (videoDurationInMillis != 0) {
                    float progressInSec = Integer.parseInt(matchedWordArr[0]) * 60 * 60 +
                            Integer.parseInt(matchedWordArr[1]) * 60 + Float.parseFloat
                            (matchedWordArr[2]);
                    progress = (progressInSec / (videoDurationInMillis / 1000)) * 100.0f;
                    int temp = (int) progress;
                    ObLogger.info(TAG, "=======PROGRESS========" + temp);
                    return temp;
                }
            }
        } catch (Throwable th) {
            th.printStackTrace();
            return (int) progress;
        }

        return (int) progress;
    }

    /**
     * Reads the Don't keep activities flag with 0 as default; 1 means it is on.
     */
    public final boolean isDontKeepActivitiesEnabled() {
        int value = 0;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            value = Settings.System.getInt(baseActivity.getContentResolver(), Settings.Global.ALWAYS_FINISH_ACTIVITIES, 0);
        } else {
            value = Settings.System.getInt(baseActivity.getContentResolver(), Settings.Global.ALWAYS_FINISH_ACTIVITIES, 0);
        }

        return (value == 1);
    }

    /**
     * Shows a dialog asking the user to disable the "Don't keep activities" developer option.
     */
    public void showDeveloperOptionsScreen() {
        // MODIFY NOW opens the developer settings without keeping them in history and finishes
        // this activity; the negative button only closes the dialog.
        AlertDialog dialog = new AlertDialog.Builder(baseActivity)
                .setTitle("Developer Options Detected!")
                .setMessage("To avoid app malfunction, please disable option [Don't keep activities]")

                .setNegativeButton(android.R.string.no, null)

                .setCancelable(false)

                .setPositiveButton("MODIFY NOW", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface di, int which) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        startActivity(intent);

                        baseActivity.finish();
                    }
                })
                .show();
    }

    /**
     * Opens BaseActivity with the given value in EXTRA_FRAGMENT_SIGNUP.
     */
    public final void openSignUpScreen(int signUpFragment) {
        Intent intent = new Intent(baseActivity, BaseActivity.class);
        intent.putExtra("EXTRA_FRAGMENT_SIGNUP", signUpFragment);
        startActivity(intent);
    }
}
